/*
 * Drives MainActivity under Robolectric to check what its main screen does: row taps, badges,
 * long-press menus, backup to external storage, the overflow popup, the options menu, the
 * list-order preference and the sort comparator. Every test starts from the same device: the
 * pre-installed app, a movable app shown on tab 0 whose APK holds known bytes, and an
 * internal-only app shown on tab 2. Started intents are popped one at a time from the activity's
 * shadow, and dialogs are read from the latest one shown. Each check must therefore come right
 * after the action it checks, before a later action replaces what it reads.
 */
package com.gmail.heagoo.sdcardmovable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gmail.heagoo.recommendapp.RecommendActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Gives each test a fresh directory for the APK files it installs; JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private File movableApk;

    @Before
    public void startWithAMovableAndAnUnmovableApp() throws Exception {
        Device.preinstallApp();
        // Install location AUTO is what puts this app on tab 0; its sourceDir points into the
        // temporary folder.
        movableApk = new File(Device.install("com.example.auto", "Auto", 0, PackageInfo.INSTALL_LOCATION_AUTO,
                folder.getRoot(), 2048).applicationInfo.sourceDir);
        // Known content lets the backup test compare the SD-card copy with the source byte for
        // byte.
        Files.write(movableApk.toPath(), "APK bytes".getBytes());
        Device.install("com.example.internal", "Internal", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY,
                folder.getRoot(), 10);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lists fill after setup returns, so this waits until each tab shows its single app;
        // without it getChildAt(0) in the tests could find no row yet.
        Device.waitUntil(() -> Device.count(activity, 0).equals("1 Apps") && Device.count(activity, 2).equals("1 Apps"));
    }

    /**
     * Pops the next queued started intent, so call it once per launch being checked; it returns
     * null when nothing else was started, which the options-menu test relies on.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Long-presses the tab's only row and returns the context menu's titles. */
    private List<String> contextMenu(int tab) {
        // Relies on the tab holding exactly one row, as the setup guarantees for tabs 0 and 2.
        Device.list(activity, tab).getChildAt(0).performLongClick();
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    /**
     * Opens a fresh context menu each time and clicks the entry whose index matches the title; an
     * unknown title gives index -1.
     */
    private void choose(int tab, String title) {
        List<String> titles = contextMenu(tab);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, titles.indexOf(title), 0);
    }

    @Test
    public void rowTapOpensAppInfoAndBadgeUninstalls() {
        ListView list = Device.list(activity, 0);
        // A plain tap on the row opens the system app-details screen for that package.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent info = started();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
        assertEquals("package:com.example.auto", info.getDataString());

        // On the movable tab the row's operation badge asks the system to uninstall the package.
        list.getChildAt(0).findViewById(R.id.operation_icon).performClick();
        Intent delete = started();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.auto", delete.getDataString());
    }

    @Test
    public void contextMenuUninstallsOpensInfoAndMakesMovableOnlyOnTheUnmovableTab() throws Exception {
        // The movable tab offers three entries; the unmovable tab below adds a fourth, "Make
        // movable".
        assertEquals(List.of("Uninstall", "Backup", "App info"), contextMenu(0));
        choose(0, "Uninstall");
        assertEquals(Intent.ACTION_DELETE, started().getAction());
        choose(0, "App info");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started().getAction());

        assertEquals(List.of("Uninstall", "Backup", "App info", "Make movable"), contextMenu(2));
        // Storage must be mounted, or making the app movable stops with a missing-SD-card toast
        // (see ResignTest) instead of showing a dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose(2, "Make movable");
        // The dialog is titled with the app's label, and the wait below lets its background work
        // finish before the test ends.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Internal", shadowOf(dialog).getTitle().toString());
        Device.waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void backupCopiesTheApkToTheSdCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose(0, "Backup");
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Auto", shadowOf(progress).getTitle().toString());
        Device.waitUntil(() -> !progress.isShowing());
        // The backup lands in AppsMovable/backup under external storage and is named after the
        // app's label, here "Auto".
        assertEquals("Succeed! Backup saved to SD card: \nAppsMovable/backup/Auto.apk", ShadowToast.getTextOfLatestToast());
        File copy = new File(Environment.getExternalStorageDirectory(), "AppsMovable/backup/Auto.apk");
        assertArrayEquals(Files.readAllBytes(movableApk.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void backupReportsWhatStopsIt() throws Exception {
        // With storage removed the backup stops before any progress dialog, with only a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        choose(0, "Backup");
        assertEquals("Cannot find SD card to backup.", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Deleting the source APK lets the job start and fail during the copy, so the failure
        // toast comes after the progress dialog closes.
        assertTrue(movableApk.delete());
        choose(0, "Backup");
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        Device.waitUntil(() -> !progress.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed: "));
    }

    @Test
    public void popupOpensEachScreenAndCloses() {
        Class<?>[] screens = {SettingActivity.class, SetLocationActivity.class, RecommendActivity.class};
        // The four popup entries in order: the first three each start one screen from the array,
        // and the fourth, Exit, starts nothing and kills the process, checked after the loop.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.more_iamge).performClick();
            assertTrue(activity.morePopup.isShowing());
            ListView items = activity.morePopup.getContentView().findViewById(R.id.lvGroup);
            assertEquals(List.of("Preferences", "Install Location", "More", "Exit").get(i), items.getAdapter().getItem(i));
            // Clicks position i with id i; each click also dismisses the popup, so the next pass
            // reopens it.
            items.performItemClick(null, i, i);
            assertFalse(activity.morePopup.isShowing());
            if (i < 3) {
                assertEquals(screens[i].getName(), started().getComponent().getClassName());
            }
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void optionsMenuOpensSettingsAndTheMenuKeyDoesNothing() {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        // The menu key is consumed (true) but opens nothing, so no further intent is queued.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(null, started());
    }

    @Test
    public void settingsStoreTheChosenListOrder() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListPreference order = (ListPreference) settings.getPreferenceManager().findPreference("AppListOrder");
        // With nothing stored, the order preference defaults to "Name".
        assertEquals("Name", order.getValue());
        assertArrayEquals(new CharSequence[] {"Name", "InstallTime", "Size"}, order.getEntryValues());
        // Idling the main looper around each click runs pending UI work, so the list dialog exists
        // before it is clicked and the choice is stored before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        settings.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 of the entry values is "Size"; the static getter below must read the same stored
        // value as the preference.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Size", SettingActivity.getAppListOrder(settings));
        assertEquals("Size", order.getValue());
    }

    @Test
    public void appsOfEqualSizeOrInstallTimeSortAsEqual() {
        InstalledApp app = new InstalledApp();
        // The same instance is compared with itself, so each order key must report equality (0)
        // even for a default InstalledApp.
        assertEquals(0, new AppSortComparator(null, "Size").compare(app, app));
        assertEquals(0, new AppSortComparator(null, "InstallTime").compare(app, app));
    }
}
