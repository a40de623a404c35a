/*
 * Declares an empty abstract class that can serve only as a supertype.
 */
package android.support.v7.c;

public abstract class a {
}
