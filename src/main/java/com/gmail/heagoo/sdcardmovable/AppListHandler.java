/*
 * Takes three app lists from a loader thread and, on message 0, hands each one to
 * MainActivity.updateAppList with its tab index 0 to 2. The activity is held weakly, so a message
 * that arrives after the activity is gone is dropped.
 */
package com.gmail.heagoo.sdcardmovable;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

final class AppListHandler extends Handler
{
    /**
     * A slot stays null until setList fills it, and a null slot is passed on as null.
     */
    private List listsByTab[] = new List[3];
    private WeakReference activityRef;

    public AppListHandler(MainActivity mainactivity)
    {
        activityRef = new WeakReference(mainactivity);
    }

    @Override
    public final void handleMessage(Message message)
    {
        MainActivity mainactivity = (MainActivity)activityRef.get();
        if(mainactivity == null)
            return;
        switch(message.what)
        {
        default:
            return;

        case 0:
            for(int i = 0; i < 3; i++)
                mainactivity.updateAppList(listsByTab[i], i);
            break;
        }
    }

    public final void setList(List list, int i)
    {
        listsByTab[i] = list;
    }
}
