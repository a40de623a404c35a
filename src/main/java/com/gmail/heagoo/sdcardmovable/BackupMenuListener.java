/*
 * Menu click handler that starts a BackupTask copying the entry's APK into the AppsMovable folder,
 * named after its label. Returning false leaves the click unconsumed.
 */
package com.gmail.heagoo.sdcardmovable;

import android.view.MenuItem;

final class BackupMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    private MainActivity activity;
    private final InstalledApp appInfo;

    BackupMenuListener(MainActivity mainactivity, InstalledApp appinfo)
    {
        activity = mainactivity;
        appInfo = appinfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        (new BackupTask(activity, appInfo.applicationInfo.sourceDir, appInfo.label, "AppsMovable")).startBackup();
        return false;
    }
}
