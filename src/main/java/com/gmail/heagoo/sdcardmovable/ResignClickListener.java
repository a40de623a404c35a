/*
 * Button click handler that starts a ResignDialog for one app entry, writing into the AppsMovable
 * folder. The adapter's context must be an Activity, or the cast throws ClassCastException.
 */
package com.gmail.heagoo.sdcardmovable;

import android.app.Activity;
import android.view.View;

final class ResignClickListener implements android.view.View.OnClickListener
{
    private InstalledAppAdapter adapter;
    private final InstalledApp appInfo;

    ResignClickListener(InstalledAppAdapter installedappadapter, InstalledApp appinfo)
    {
        adapter = installedappadapter;
        appInfo = appinfo;
    }

    @Override
    public final void onClick(View view)
    {
        (new ResignDialog((Activity)adapter.context, appInfo, "AppsMovable")).startResign();
    }
}
