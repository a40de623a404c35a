package com.gmail.heagoo.sdcardmovable;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One installed app as the tabs show it.
 */
public final class InstalledApp {
    public ApplicationInfo applicationInfo;
    public String packageName;
    public String label;
    /** Size in bytes of its APK. */
    public long size;
    public Drawable icon;
    /** Install time in ms. */
    public long installTime;

    /**
     * Reads the label, icon, APK size and install time in one call, through the package manager
     * and the file system.
     */
    public static InstalledApp load(PackageManager packageManager, ApplicationInfo applicationInfo) {
        InstalledApp app = new InstalledApp();
        app.applicationInfo = applicationInfo;
        app.packageName = applicationInfo.packageName;
        app.label = applicationInfo.loadLabel(packageManager).toString();
        // File.length gives 0 when the APK is missing or unreadable.
        app.size = new File(applicationInfo.sourceDir).length();
        app.icon = applicationInfo.loadIcon(packageManager);
        try {
            // Stays 0 when the package has gone.
            app.installTime = packageManager.getPackageInfo(app.packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed any more: no install time.
        }
        return app;
    }
}
