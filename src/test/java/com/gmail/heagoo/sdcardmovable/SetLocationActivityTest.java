/*
 * Exercises the default install location that the pm command holds, run through ShellRunner.
 * SetLocationActivity reads and sets it with its radio buttons, and MainActivity places an app
 * that declares no location by it. runAsRoot reports whether a command ended within its limit. The
 * tests need a pm on the PATH that keeps its setting between calls.
 */
package com.gmail.heagoo.sdcardmovable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.widget.RadioGroup;

import com.gmail.heagoo.sdcardmovable.io.ShellRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetLocationActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void screenShowsAndSetsTheDefaultInstallLocation() {
        // Presets location 1 so the screen must open with the internal button checked.
        ShellRunner.runCommand("pm set-install-location 1");
        SetLocationActivity activity = Robolectric.buildActivity(SetLocationActivity.class).setup().get();
        assertEquals(R.id.radio_internal,
                ((RadioGroup) activity.findViewById(R.id.radiogroup_location)).getCheckedRadioButtonId());

        activity.findViewById(R.id.radio_external).performClick();
        activity.findViewById(R.id.button_apply).performClick();
        assertEquals("Succeed!", ShadowToast.getTextOfLatestToast());
        // After Apply, pm itself reports the external setting, proving the screen wrote it.
        assertEquals("2[external]\n", ShellRunner.runCommand("pm get-install-location"));

        activity.findViewById(R.id.button_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appThatDeclaresNoLocationIsMovableOnlyWhenTheDefaultIsExternal() throws Exception {
        Device.preinstallApp();
        Device.install("com.example.plain", "Plain", 0, PackageInfo.INSTALL_LOCATION_UNSPECIFIED, folder.getRoot(), 10);
        // Default 2 (external) puts the plain app on tab 0; default 0 puts it on tab 2.
        String[] locations = {"2", "0"};
        for (int i = 0; i < 2; i++) {
            ShellRunner.runCommand("pm set-install-location " + locations[i]);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            int tab = i == 0 ? 0 : 2;
            Device.waitUntil(() -> Device.count(activity, tab).equals("1 Apps"));
            // 2 - tab picks the other tab, which must then be empty.
            assertEquals("0 Apps", Device.count(activity, 2 - tab));
        }
    }

    @Test(timeout = 20000)
    public void rootCommandSucceedsOnlyWhenItEnds() {
        ShellRunner runner = new ShellRunner();
        // A command with long output that ends returns true; sleep 5 with 200 as the third
        // argument does not end in time and returns false, and the 20-second test timeout catches
        // a hang.
        assertTrue(runner.runAsRoot("seq 1 100000", null, null));
        assertFalse(runner.runAsRoot("sleep 5", null, 200));
    }
}
