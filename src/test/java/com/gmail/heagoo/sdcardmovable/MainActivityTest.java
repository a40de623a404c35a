package com.gmail.heagoo.sdcardmovable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tabsListUserAppsByWhereTheyMayLive() throws Exception {
        Device.preinstallApp();
        Device.install("com.example.auto", "Auto", 0, PackageInfo.INSTALL_LOCATION_AUTO, folder.getRoot(), 2048);
        Device.install("com.example.moved", "Moved", ApplicationInfo.FLAG_EXTERNAL_STORAGE,
                PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL, folder.getRoot(), 10);
        Device.install("com.example.internal", "Internal", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY,
                folder.getRoot(), 3 << 20);
        Device.install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM,
                PackageInfo.INSTALL_LOCATION_AUTO, folder.getRoot(), 10);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.waitUntil(() -> Device.count(activity, 2).equals("1 Apps"));

        String[][] expected = {{"Auto", "2.00 K"}, {"Moved", "10 B"}, {"Internal", "3.00 M"}};
        for (int tab = 0; tab < 3; tab++) {
            assertEquals("1 Apps", Device.count(activity, tab));
            ListView list = Device.list(activity, tab);
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(expected[tab][0], ((TextView) row.findViewById(R.id.app_name)).getText().toString());
            assertEquals(expected[tab][1], ((TextView) row.findViewById(R.id.app_desc1)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
        }

        int[] labels = Device.LABELS;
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
}
