/*
 * Menu click handler that starts a ResignDialog for one app entry, writing into the AppsMovable
 * folder. Returning false leaves the click unconsumed for normal menu handling.
 */
package com.gmail.heagoo.sdcardmovable;

import android.view.MenuItem;

final class ResignMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    private MainActivity activity;
    private final InstalledApp appInfo;

    ResignMenuListener(MainActivity mainactivity, InstalledApp appinfo)
    {
        activity = mainactivity;
        appInfo = appinfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        (new ResignDialog(activity, appInfo, "AppsMovable")).startResign();
        return false;
    }
}
