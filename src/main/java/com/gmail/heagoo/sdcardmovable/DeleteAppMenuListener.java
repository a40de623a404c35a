package com.gmail.heagoo.sdcardmovable;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.google.android.gms.ads.a.a;

/**
 * Starts the system uninstall screen for the entry's package.
 */
final class DeleteAppMenuListener
    implements android.view.MenuItem.OnMenuItemClickListener
{
    private MainActivity activity;
    private final a appInfo;

    DeleteAppMenuListener(MainActivity mainactivity, a appinfo)
    {
        activity = mainactivity;
        appInfo = appinfo;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // Builds a "package:<b>" URI, for example "package:com.example.app".
        Uri uri = Uri.parse((new StringBuilder("package:")).append(appInfo.b).toString());
        Intent intent = new Intent("android.intent.action.DELETE", uri);
        activity.startActivity(intent);
        // Returning false lets other menu handling continue.
        return false;
    }
}
