/*
 * Robolectric tests of the recommendation list: its row count, the first row's texts and icon, the
 * store link a click starts, and the web page started when only a browser can open it.
 */
package com.gmail.heagoo.recommendapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gmail.heagoo.sdcardmovable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    private static ListView start(RecommendActivity activity) {
        // Runs pending main-thread work so the list has its rows before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.app_list);
    }

    @Test
    public void listsFiveAppsAndOpensTheirStorePage() {
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        ListView list = start(activity);
        assertEquals(5, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("APK Editor", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals("Professional tool to edit APK files! I use it for ad removing!",
                ((TextView) row.findViewById(R.id.app_desc1)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());

        // The click must start a view intent for the store scheme with that app's id.
        list.performItemClick(row, 0, 0);
        assertEquals("market://details?id=com.gmail.heagoo.apkeditor",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() {
        String page = "http://play.google.com/store/apps/details?id=com.gmail.heagoo.sdcardmovable";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With activity checking on, starting an intent that nothing resolves throws, so only the
        // web page, registered to a browser, can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        ListView list = start(activity);
        // The fifth row's click is expected to fall back to page.
        list.performItemClick(list.getChildAt(4), 4, 4);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
