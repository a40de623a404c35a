/*
 * Maps the popup row position to a MainActivity action: 0 openSettings, 1 openSetLocation, 2
 * openRecommendApps, 3 killApp.
 */
package com.gmail.heagoo.sdcardmovable;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener
    implements AdapterView.OnItemClickListener
{
    private MainActivity activity;

    PopupItemClickListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        switch(position)
        {
        case 1:
            MainActivity.openSetLocation(activity);
            break;

        case 2:
            MainActivity.openRecommendApps(activity);
            break;

        case 3:
            MainActivity.killApp(activity);
            break;

        case 0:
            activity.openSettings();
            break;
        }
        // This runs for every position, including ones with no action, so any click closes the
        // popup when one exists.
        if(activity.morePopup != null)
            activity.morePopup.dismiss();
    }
}
