/*
 * Declares an interface whose implementers must supply both overloads of a, one taking an Android
 * Bundle.
 */
package com.google.android.gms.common.a;

import android.os.Bundle;

public interface a
{
    public void a();

    public void a(Bundle bundle);
}
