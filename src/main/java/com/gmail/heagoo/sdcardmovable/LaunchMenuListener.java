/*
 * Menu click handler bound to one app entry at creation. It returns false, so the click is
 * reported as not consumed and normal menu dispatch continues.
 */
package com.gmail.heagoo.sdcardmovable;

import android.view.MenuItem;

/**
 * Passes the entry's package name to Helper.showAppDetails with the activity.
 */
final class LaunchMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    private MainActivity activity;
    private final InstalledApp appInfo;

    LaunchMenuListener(MainActivity mainactivity, InstalledApp appinfo)
    {
        activity = mainactivity;
        appInfo = appinfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        Helper.showAppDetails(activity, appInfo.packageName);
        return false;
    }
}
