package com.gmail.heagoo.sdcardmovable;

import java.util.ArrayList;

/**
 * Builds the three tab lists off the UI thread, then signals the handler.
 */
final class LoadAppsThread extends Thread
{
    private MainActivity activity;

    LoadAppsThread(MainActivity mainactivity)
    {
        super();
        activity = mainactivity;
    }

    @Override
    public final void run()
    {
        ArrayList arraylist = new ArrayList();
        ArrayList arraylist1 = new ArrayList();
        ArrayList arraylist2 = new ArrayList();
        // Which apps go into which of the three lists is decided by classifyApps.
        activity.classifyApps(arraylist, arraylist1, arraylist2);
        // Indices 0 to 2 must match the tabs and AppListHandler's array of 3.
        activity.helper.setList(arraylist, 0);
        activity.helper.setList(arraylist1, 1);
        activity.helper.setList(arraylist2, 2);
        // Sent after all three setList calls, so the handler sees complete lists.
        activity.helper.sendEmptyMessage(0);
    }
}
