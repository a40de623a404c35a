package com.google.android.gms.ads.a;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One installed app as the tabs show it.
 */
public final class a {
    /** The app's ApplicationInfo. */
    public ApplicationInfo a;
    /** Package name. */
    public String b;
    /** Label. */
    public String c;
    /** Size in bytes of its APK. */
    public long d;
    /** Icon. */
    public Drawable e;
    /** Install time in ms. */
    public long f_2;

    public static a a(PackageManager packageManager, ApplicationInfo applicationInfo) {
        a app = new a();
        app.a = applicationInfo;
        app.b = applicationInfo.packageName;
        app.c = applicationInfo.loadLabel(packageManager).toString();
        app.d = new File(applicationInfo.sourceDir).length();
        app.e = applicationInfo.loadIcon(packageManager);
        try {
            app.f_2 = packageManager.getPackageInfo(app.b, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed any more: no install time.
        }
        return app;
    }
}
