package com.gmail.heagoo.sdcardmovable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's helpers: storage, streams, reflection, signatures and system screens.
 */
public final class Helper {

    /** Whether external storage is mounted. */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Copies all bytes of in to out and closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int read;
            // read returns 0 only for an empty buffer, so the loop ends at end of stream.
            while ((read = in.read(buf)) > 0) {
                out.write(buf, 0, read);
            }
        } finally {
            // Both streams are closed even when copying fails.
            in.close();
            out.close();
        }
    }

    /** The field's value read by reflection, or null when it can't be read. */
    public static Object getFieldValue(String className, Object obj, String field) {
        try {
            // getField finds public fields only, inherited ones included; obj is ignored for a
            // static field. Any failure gives null, the same as a field whose value is null.
            return Class.forName(className).getField(field).get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /** The installed package's first signing certificate as hex text, or null when not found. */
    public static String getSignature(PackageManager packageManager, String packageName) {
        try {
            // A missing package or an empty signatures array also lands in the catch and gives
            // null.
            return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
        } catch (Exception e) {
            return null;
        }
    }

    /** All bytes of in, which is then closed. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copy closes the ByteArrayOutputStream, whose bytes can still be read after close.
        copy(in, out);
        return out.toByteArray();
    }

    /** The file's bytes. */
    public static byte[] readFile(Context context, String path) throws IOException {
        // readAll closes the stream.
        return readAll(new FileInputStream(path));
    }

    /** Opens the system app-details screen of the package. */
    public static void showAppDetails(Context context, String packageName) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
    }

    /** Starts the system uninstall of the package. */
    public static void uninstall(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }
}
