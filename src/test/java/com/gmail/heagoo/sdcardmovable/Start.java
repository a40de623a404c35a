/*
 * Launches the app through the launch intent the package manager resolves, as the launcher would.
 * It waits until the three tabs together list every non-system installed app. It then prints each
 * tab's label, title and count, and each row's name and first description line, to standard
 * output.
 */
package com.gmail.heagoo.sdcardmovable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, in Robolectric (its host here), and prints its three tabs.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The resolved class is cast to MainActivity on the next line, so the launch activity must
        // be MainActivity or a subclass.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Counts only apps without FLAG_SYSTEM; the wait below treats the tabs as loaded once
        // their rows add up to this number.
        long userApps = context.getPackageManager().getInstalledApplications(0).stream()
                .filter(app -> (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0).count();
        Device.waitUntil(() -> Device.list(activity, 0).getCount() + Device.list(activity, 1).getCount()
                + Device.list(activity, 2).getCount() == userApps);
        for (int tab = 0; tab < 3; tab++) {
            ListView list = Device.list(activity, tab);
            System.out.println(((TextView) activity.findViewById(Device.LABELS[tab])).getText() + ": "
                    + ((TextView) Device.page(activity, tab).findViewById(R.id.title1)).getText() + ", "
                    + Device.count(activity, tab));
            for (int row = 0; row < list.getCount(); row++) {
                // Passing no convertView builds a fresh row view for every position, so rows not
                // laid out on screen are printed too.
                View item = list.getAdapter().getView(row, null, list);
                System.out.println("    " + ((TextView) item.findViewById(R.id.app_name)).getText() + "  "
                        + ((TextView) item.findViewById(R.id.app_desc1)).getText());
            }
        }
    }
}
