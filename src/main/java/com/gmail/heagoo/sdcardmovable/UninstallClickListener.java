package com.gmail.heagoo.sdcardmovable;

import android.view.View;

import com.google.android.gms.ads.a.a;

/**
 * Passes the entry's package name b, together with the adapter's context, to the helper c.
 */
final class UninstallClickListener implements android.view.View.OnClickListener
{
    private InstalledAppAdapter activity;
    private final a appInfo;

    UninstallClickListener(InstalledAppAdapter installedappadapter, a appinfo)
    {
        activity = installedappadapter;
        appInfo = appinfo;
    }

    @Override
    public final void onClick(View view)
    {
        // The context comes from the adapter when clicked, so it reflects whatever the adapter
        // holds at that moment.
        android.support.v4.a.a.c(activity.context, appInfo.b);
    }
}
