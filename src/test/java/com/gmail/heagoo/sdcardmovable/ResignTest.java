/*
 * Checks the edit badge on the unmovable tab (tab 2). It rewrites an internal-only app's APK to
 * declare install location auto, saves it as AppsMovable/working/revised.apk on external storage,
 * and shows a result dialog. The dialog's tip and its uninstall button depend on whether the app's
 * signature matches the bundled test key. Setup mounts storage and installs the app from
 * target/internalonly.ap_. Tests then change the signature, source path or storage state before
 * tapping, and also cover the failure toasts.
 */
package com.gmail.heagoo.sdcardmovable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.gmail.heagoo.sdcardmovable.io.ManifestDecoderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class ResignTest {

    private PackageInfo app;

    @Before
    public void installInternalOnlyApp() {
        Device.preinstallApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = Device.install("com.example.internalonly", "Internal Only", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY,
                new File("target/internalonly.ap_").getAbsoluteFile());
        // Replaced on the installed PackageInfo after install; the tests that change it later show
        // the activity reads this same object, so changes must come before tapEditBadge.
        app.signatures = new Signature[] {new Signature("3082")};
    }

    /** Taps the edit badge of the Unmovable tab's only row. */
    private static MainActivity tapEditBadge() throws Exception {
        // A new activity is built per call, so it sees whatever state the test set just before.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.waitUntil(() -> Device.count(activity, 2).equals("1 Apps"));
        Device.list(activity, 2).getChildAt(0).findViewById(R.id.operation_icon).performClick();
        return activity;
    }

    private static AlertDialog result() throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // result_layout turning visible marks the end of the background work; only then are the
        // tip and buttons final.
        Device.waitUntil(() -> dialog.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        return dialog;
    }

    @Test
    public void editBadgeMakesAMovableCopySignedWithTheTestKey() throws Exception {
        MainActivity activity = tapEditBadge();
        AlertDialog dialog = result();
        assertEquals("Internal Only", shadowOf(dialog).getTitle().toString());
        // With a signature that differs from the test key, the dialog shows reinstall_tip1.
        assertEquals(activity.getString(R.string.reinstall_tip1),
                ((TextView) dialog.findViewById(R.id.tip_textView)).getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.progress_layout).getVisibility());

        File revised = new File(Environment.getExternalStorageDirectory(), "AppsMovable/working/revised.apk");
        // The revised copy's manifest must contain the exact auto line that ManifestDecoderTest
        // expects.
        assertTrue(ManifestDecoderTest.dump(revised).contains(ManifestDecoderTest.AUTO));

        // Install opens the revised file with the APK MIME type, using a file: URI of its path.
        dialog.findViewById(R.id.install_button).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + revised.getPath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // With tip1 the uninstall button is visible and targets the original package; with the
        // test key (next test) it is GONE.
        View uninstall = dialog.findViewById(R.id.uninstall_button);
        assertEquals(View.VISIBLE, uninstall.getVisibility());
        uninstall.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.internalonly", delete.getDataString());

        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appSignedWithTheTestKeyIsReinstalledOverItself() throws Exception {
        // The test key's certificate, read from the app's assets and DER-encoded, becomes the
        // installed app's signature, so it matches the key the revised copy is signed with.
        try (FileInputStream pem = new FileInputStream("src/main/assets/testkey.x509.pem")) {
            app.signatures = new Signature[] {new Signature(java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(pem).getEncoded())};
        }
        MainActivity activity = tapEditBadge();
        AlertDialog dialog = result();
        assertEquals(activity.getString(R.string.reinstall_tip2),
                ((TextView) dialog.findViewById(R.id.tip_textView)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.uninstall_button).getVisibility());
    }

    @Test
    public void unreadableApkFailsAndClosesTheDialog() throws Exception {
        // A source path that cannot be read makes the job fail: the dialog closes and a "Failed: "
        // toast follows.
        app.applicationInfo.sourceDir = "/nonexistent/base.apk";
        tapEditBadge();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Device.waitUntil(() -> !dialog.isShowing());
        // The toast text is also the failure message, so a wrong toast shows what was actually
        // said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed: "));
    }

    @Test
    public void withoutStorageNothingIsMade() throws Exception {
        // Without mounted storage nothing is written and no result dialog appears, only this
        // toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tapEditBadge();
        assertEquals("Cannot find SD card to save file.", ShadowToast.getTextOfLatestToast());
    }
}
