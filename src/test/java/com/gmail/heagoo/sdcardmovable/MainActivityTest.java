/*
 * Robolectric tests of the main screen's three tabs, driven through Device: fake apps are
 * installed into the shadow package manager with chosen flags, install locations and APK sizes,
 * and each tab's count, rows and order are read back. The first test checks where each app lands,
 * its size text and the selected label's colour; the second checks the three stored sort orders.
 */
package com.gmail.heagoo.sdcardmovable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tabsListUserAppsByWhereTheyMayLive() throws Exception {
        Device.preinstallApp();
        // One app per tab plus a system app that must appear in none, which the counts of 1
        // confirm.
        Device.install("com.example.auto", "Auto", 0, PackageInfo.INSTALL_LOCATION_AUTO, folder.getRoot(), 2048);
        Device.install("com.example.moved", "Moved", ApplicationInfo.FLAG_EXTERNAL_STORAGE,
                PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL, folder.getRoot(), 10);
        Device.install("com.example.internal", "Internal", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY,
                folder.getRoot(), 3 << 20);
        Device.install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM,
                PackageInfo.INSTALL_LOCATION_AUTO, folder.getRoot(), 10);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait loop runs main-thread work until the unmovable tab shows its count.
        Device.waitUntil(() -> Device.count(activity, 2).equals("1 Apps"));

        // Example: 2048 bytes show as 2.00 K, 10 as 10 B and 3 << 20 as 3.00 M.
        String[][] expected = {{"Auto", "2.00 K"}, {"Moved", "10 B"}, {"Internal", "3.00 M"}};
        for (int tab = 0; tab < 3; tab++) {
            assertEquals("1 Apps", Device.count(activity, tab));
            ListView list = Device.list(activity, tab);
            assertEquals(1, list.getCount());
            View row = list.getChildAt(0);
            assertEquals(expected[tab][0], ((TextView) row.findViewById(R.id.app_name)).getText().toString());
            assertEquals(expected[tab][1], ((TextView) row.findViewById(R.id.app_desc1)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
        }

        int[] labels = Device.LABELS;
        // Tabs are visited last to first so each click moves the pager, and only the selected
        // label takes the highlight colour.
        for (int tab : new int[] {2, 1, 0}) {
            activity.findViewById(labels[tab]).performClick();
            android.support.v4.view.ViewPager pager = activity.findViewById(R.id.pagerView);
            assertEquals(tab, pager.getCurrentItem());
            for (int other = 0; other < 3; other++) {
                int colour = ((TextView) activity.findViewById(labels[other])).getCurrentTextColor();
                assertEquals(other == tab ? 0xff04aeda : 0xff333333, colour);
            }
        }
    }

    @Test
    public void tabsSortByTheStoredOrder() throws Exception {
        Device.preinstallApp();
        // Names, times and sizes differ so each order gives its own sequence: name ascending,
        // install time newest first, size largest first.
        Device.install("com.example.beta", "Beta", 0, PackageInfo.INSTALL_LOCATION_AUTO, folder.getRoot(), 300)
                .firstInstallTime = 1000;
        Device.install("com.example.alpha", "Alpha", 0, PackageInfo.INSTALL_LOCATION_AUTO, folder.getRoot(), 100)
                .firstInstallTime = 3000;
        Device.install("com.example.gamma", "Gamma", 0, PackageInfo.INSTALL_LOCATION_AUTO, folder.getRoot(), 200)
                .firstInstallTime = 2000;
        String[][] orders = {{"Name", "Alpha", "Beta", "Gamma"}, {"InstallTime", "Alpha", "Gamma", "Beta"},
                {"Size", "Beta", "Gamma", "Alpha"}};
        for (String[] order : orders) {
            // The order is committed before each new activity is built.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("AppListOrder", order[0]).commit();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Device.waitUntil(() -> Device.count(activity, 0).equals("3 Apps"));
            ListView list = Device.list(activity, 0);
            for (int row = 0; row < 3; row++) {
                // The order name is the failure message, naming the order that broke.
                assertEquals(order[0], order[row + 1],
                        ((TextView) list.getChildAt(row).findViewById(R.id.app_name)).getText().toString());
            }
        }
    }
}
