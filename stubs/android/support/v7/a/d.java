/*
 * Stand-in for the support library's activity base class, which no registry here serves:
 * a plain Activity that adds nothing.
 */
package android.support.v7.a;

import android.app.Activity;

public class d extends Activity {
}
