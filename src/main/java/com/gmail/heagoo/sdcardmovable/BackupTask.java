/*
 * Copies an APK to <external storage>/<folderName>/backup/<appName>.apk on a CopyThread while a
 * non-cancelable progress dialog is shown. CopyThread reports back from its own thread through
 * onBackupSucceeded or onBackupFailed. Each of these posts a toast and the dialog's dismissal onto
 * the UI thread. The activity is held weakly, so once it is gone no dialog, toast or dismissal is
 * attempted.
 */
package com.gmail.heagoo.sdcardmovable;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;

public final class BackupTask
{
    /**
     * Package-visible so DismissProgressRunnable can cancel it. It stays null when the activity
     * was already gone at start, and a cleared weak reference never returns, so no dismissal is
     * posted in that case.
     */
    AlertDialog progressDialog;
    private WeakReference activityRef;
    private String appName;
    private String folderName;
    private String sourcePath;

    /**
     * appName is the output file name without ".apk", and folderName the folder under external
     * storage.
     */
    public BackupTask(Activity activity, String sourcePath, String appName, String folderName)
    {
        activityRef = new WeakReference(activity);
        this.sourcePath = sourcePath;
        this.appName = appName;
        this.folderName = folderName;
    }

    private void dismissProgress()
    {
        Activity activity = (Activity)activityRef.get();
        if(activity != null)
            activity.runOnUiThread(new DismissProgressRunnable(this));
    }

    private void showToast(String message)
    {
        Activity activity = (Activity)activityRef.get();
        if(activity != null)
            activity.runOnUiThread(new ToastRunnable(this, activity, message));
    }

    protected final void onBackupFailed(String message)
    {
        // A null exception message still yields text, because StringBuilder appends "null", giving
        // "Failed: null".
        showToast((new StringBuilder("Failed: ")).append(message).toString());
        dismissProgress();
    }

    protected final void onBackupSucceeded()
    {
        // For folderName "AppsMovable" and appName "Foo", the toast names
        // AppsMovable/backup/Foo.apk.
        showToast((new StringBuilder("Succeed! Backup saved to SD card: \n")).append(folderName).append("/").append("backup").append("/").append(appName).append(".apk").toString());
        dismissProgress();
    }

    public final void startBackup()
    {
        // Only proceeds when the SD card is mounted. Otherwise the user only sees a toast.
        if(Helper.isSdCardMounted())
        {
            String dir = Environment.getExternalStorageDirectory().getPath();
            dir = (new StringBuilder(String.valueOf(dir))).append("/").append(folderName).append("/").append("backup").append("/").toString();
            File file = new File(dir);
            if(!file.exists())
                file.mkdirs();
            String destPath = (new StringBuilder(String.valueOf(dir))).append(appName).append(".apk").toString();
            Activity activity = (Activity)activityRef.get();
            if(activity != null)
            {
                View view = activity.getLayoutInflater().inflate(R.layout.dlg_backup, null);
                // The dialog is non-cancelable, so it stays open until the copy's callback
                // dismisses it.
                progressDialog = (new android.app.AlertDialog.Builder(activity)).setTitle(appName).setView(view).setCancelable(false).create();
                progressDialog.show();
            }
            (new CopyThread(this, sourcePath, destPath)).start();
            return;
        }
        Activity activity = (Activity)activityRef.get();
        if(activity != null)
            Toast.makeText(activity, "Cannot find SD card to backup.", Toast.LENGTH_SHORT).show();
        return;
    }
}
