package com.gmail.heagoo.sdcardmovable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The device that the tests run the app on: its installed apps and its main thread. */
final class Device {

    /** Makes the app under test a system app, so that the tabs hold only the apps a test installs. */
    static void preinstallApp() {
        // A system app is left off the tabs, so they show only the apps a test installs.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
    }

    /** Installs a user app whose APK is a file of the given size. */
    static PackageInfo install(String packageName, String label, int flags, int installLocation, File dir, int size)
            throws IOException {
        File apk = new File(dir, packageName + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Zero bytes of the given length, so the APK size read from the file is exactly size.
            out.write(new byte[size]);
        }
        return install(packageName, label, flags, installLocation, apk);
    }

    static PackageInfo install(String packageName, String label, int flags, int installLocation, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.installLocation = installLocation;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** Runs the main thread's work until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 1000 rounds 10 ms apart: about 10 seconds before timing out. The sleep gives other
        // threads time to post their results.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static final int[] LABELS = {R.id.movable_label, R.id.moved_label, R.id.unmovable_label};

    /** The tab's page, shown by tapping its label: 0 movable, 1 moved, 2 unmovable. */
    static View page(MainActivity activity, int tab) {
        activity.findViewById(LABELS[tab]).performClick();
        // Runs the main-thread work due within a second, so the page switch settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.pagerView);
        // Pager children need not be in tab order. Each list's tag holds its tab number as an
        // Integer, which is how the page is found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.application_list);
            if ((Integer) list.getTag() == tab) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    static String count(MainActivity activity, int tab) {
        return ((TextView) page(activity, tab).findViewById(R.id.title2)).getText().toString();
    }

    static ListView list(MainActivity activity, int tab) {
        return page(activity, tab).findViewById(R.id.application_list);
    }
}
