package com.gmail.heagoo.sdcardmovable;

import android.view.MenuItem;

import com.google.android.gms.ads.a.a;

/**
 * Starts a backup of the entry's APK into AppsMovable/backup.
 */
final class BackupMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    private MainActivity activity;
    private final a appInfo;

    BackupMenuListener(MainActivity mainactivity, a appinfo)
    {
        activity = mainactivity;
        appInfo = appinfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        MainActivity mainactivity = activity;
        a appinfo = appInfo;
        (new BackupTask(mainactivity, appinfo.a.sourceDir, appinfo.c, "AppsMovable")).startBackup();
        return false;
    }
}
