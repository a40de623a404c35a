/*
 * Menu click handler that opens the system uninstall screen for one app entry by starting an
 * ACTION_DELETE intent on that entry's package URI. Returning false marks the click as not
 * consumed, so normal menu dispatch continues after the intent is sent.
 */
package com.gmail.heagoo.sdcardmovable;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

final class DeleteAppMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    private MainActivity activity;
    private final InstalledApp appInfo;

    DeleteAppMenuListener(MainActivity mainactivity, InstalledApp appinfo)
    {
        activity = mainactivity;
        appInfo = appinfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // Builds a "package:<packageName>" URI, for example "package:com.example.app".
        Uri uri = Uri.parse((new StringBuilder("package:")).append(appInfo.packageName).toString());
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        activity.startActivity(intent);
        return false;
    }
}
