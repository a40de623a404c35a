/*
 * Holds twelve public static int arrays, a through l. Arrays a to e are filled where they are
 * declared, and f to l in the static block, which runs once when the class is first loaded. Each
 * array lists its values in ascending order.
 */
package android.support.v7.b;

public final class a {
    /**
     * The final modifier fixes only the array reference, so elements stay writable, and a change
     * made through one reader is seen by every other.
     */
    public static final int[] a = new int[]{2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042,
            2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050,
            2130772051, 2130772052, 2130772053, 2130772054, 2130772055};
    public static final int[] b = new int[]{16842931};
    public static final int[] c = new int[]{2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005,
            2130772006};
    public static final int[] d = new int[]{16843071};
    /**
     * Every value in e also appears in a.
     */
    public static final int[] e = new int[]{2130772038, 2130772042, 2130772043, 2130772047, 2130772049};
    public static final int[] f;
    public static final int[] g;
    public static final int[] h;
    public static final int[] i;
    public static final int[] j;
    public static final int[] k;
    public static final int[] l;

    static {
        f = new int[]{2130772109};
        g = new int[]{2130772046, 2130772085, 2130772086};
        h = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        i = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130772077, 2130772078, 2130772079, 2130772080};
        j = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 16843829};
        k = new int[]{16842927, 16843125, 16843126, 16843362, 16843436, 16843437, 2130772081, 2130772082,
                2130772083, 2130772084};
        l = new int[]{2130772071, 2130772072, 2130772073, 2130772074, 2130772075, 2130772076};
    }
}
