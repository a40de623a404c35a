package com.gmail.heagoo.sdcardmovable;

import android.view.View;

/**
 * Passes the entry's package name, together with the adapter's context, to Helper.uninstall.
 */
final class UninstallClickListener implements android.view.View.OnClickListener
{
    private InstalledAppAdapter adapter;
    private final InstalledApp appInfo;

    UninstallClickListener(InstalledAppAdapter installedappadapter, InstalledApp appinfo)
    {
        adapter = installedappadapter;
        appInfo = appinfo;
    }

    @Override
    public final void onClick(View view)
    {
        // The context comes from the adapter when clicked, so it reflects whatever the adapter
        // holds at that moment.
        Helper.uninstall(adapter.context, appInfo.packageName);
    }
}
