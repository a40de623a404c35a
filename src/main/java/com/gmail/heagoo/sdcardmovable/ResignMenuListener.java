package com.gmail.heagoo.sdcardmovable;

import android.view.MenuItem;

import com.google.android.gms.ads.a.a;

/**
 * Starts the re-sign flow for the entry under the AppsMovable folder.
 */
final class ResignMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    private MainActivity activity;
    private final a appInfo;

    ResignMenuListener(MainActivity mainactivity, a appinfo)
    {
        activity = mainactivity;
        appInfo = appinfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        (new ResignDialog(activity, appInfo, "AppsMovable")).startResign();
        // Returning false lets other menu handling continue.
        return false;
    }
}
