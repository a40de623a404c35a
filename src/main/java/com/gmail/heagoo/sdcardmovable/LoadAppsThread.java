/*
 * Sorts installed apps into three lists off the UI thread through MainActivity.classifyApps and
 * stores them in the handler as tabs 0, 1 and 2. It then sends message 0 so the handler passes all
 * three lists to the activity.
 */
package com.gmail.heagoo.sdcardmovable;

import java.util.ArrayList;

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
        ArrayList movableList = new ArrayList();
        ArrayList movedList = new ArrayList();
        ArrayList unmovableList = new ArrayList();
        activity.classifyApps(movableList, movedList, unmovableList);
        activity.handler.setList(movableList, 0);
        activity.handler.setList(movedList, 1);
        activity.handler.setList(unmovableList, 2);
        activity.handler.sendEmptyMessage(0);
    }
}
