package com.gmail.heagoo.sdcardmovable;

import android.view.MenuItem;

import com.google.android.gms.ads.a.a;

/**
 * Passes the entry's package b to helper b with the activity.
 */
final class LaunchMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    private MainActivity activity;
    private final a appInfo;

    LaunchMenuListener(MainActivity mainactivity, a appinfo)
    {
        activity = mainactivity;
        appInfo = appinfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        android.support.v4.a.a.b(activity, appInfo.b);
        // Returning false lets other menu handling continue.
        return false;
    }
}
