/*
 * Runs the re-sign flow for one installed APK and then drives the result dialog. startResign
 * creates <external storage>/<folderName>/working/, shows the non-cancelable dlg_edit dialog and
 * starts a ResignThread. The thread sets resignedApkPath and then calls onResignSucceeded or
 * onResignFailed from its own thread. Success posts a SetupDialogRunnable that wires the dialog's
 * three buttons to onClick; failure posts a toast and the dialog's dismissal. Both callbacks post
 * only while the weakly held activity is still alive.
 */
package com.gmail.heagoo.sdcardmovable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;

public final class ResignDialog
    implements android.view.View.OnClickListener
{
    /**
     * Package-visible for the runnables. It is null if the activity was gone at start; because a
     * cleared weak reference stays cleared, no callback ever reaches it then.
     */
    AlertDialog dialog;
    String packageName;
    WeakReference activityRef;
    /**
     * ResignThread writes this before signing, and the install button reads it.
     */
    protected String resignedApkPath;
    String sourceApkPath;
    private String appLabel;
    private String folderName;

    /**
     * Reads the source path, label and package name from the entry. folderName names the folder
     * under external storage.
     */
    public ResignDialog(Activity activity, InstalledApp appinfo, String folderName)
    {
        activityRef = new WeakReference(activity);
        sourceApkPath = appinfo.applicationInfo.sourceDir;
        appLabel = appinfo.label;
        packageName = appinfo.packageName;
        this.folderName = folderName;
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.uninstall_button:
            // The weak reference may be cleared, in which case null is passed to Helper.uninstall.
            Helper.uninstall((Context)activityRef.get(), packageName);
            break;

        case R.id.install_button:
            Context context = (Context)activityRef.get();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Builds a file URI from the absolute resignedApkPath and tags it with the APK MIME
            // type, so the view intent goes to a package installer.
            intent.setDataAndType(Uri.parse((new StringBuilder("file://")).append(resignedApkPath).toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
            break;

        case R.id.close_button:
            dialog.cancel();
            break;
        }
    }

    protected final void onResignFailed(String message)
    {
        message = (new StringBuilder("Failed: ")).append(message).toString();
        Activity activity = (Activity)activityRef.get();
        if(activity != null)
            activity.runOnUiThread(new ResignToastRunnable(this, activity, message));
        // The reference is read again for the second post, and each post checks it on its own.
        activity = (Activity)activityRef.get();
        if(activity != null)
            activity.runOnUiThread(new DismissResignDialogRunnable(this));
    }

    protected final void onResignSucceeded()
    {
        Activity activity = (Activity)activityRef.get();
        if(activity != null)
            activity.runOnUiThread(new SetupDialogRunnable(this));
    }

    public final void startResign()
    {
        if(Helper.isSdCardMounted())
        {
            String workDir = Environment.getExternalStorageDirectory().getPath();
            workDir = (new StringBuilder(String.valueOf(workDir))).append("/").append(folderName).append("/").append("working").append("/").toString();
            File file = new File(workDir);
            if(!file.exists())
                file.mkdirs();
            Activity activity = (Activity)activityRef.get();
            if(activity != null)
            {
                View view = activity.getLayoutInflater().inflate(R.layout.dlg_edit, null);
                // The dialog is non-cancelable while the thread works; SetupDialogRunnable makes
                // it cancelable once the result is shown.
                dialog = (new android.app.AlertDialog.Builder(activity)).setTitle(appLabel).setView(view).setCancelable(false).create();
                dialog.show();
            }
            (new ResignThread(this, workDir)).start();
            return;
        }
        Activity activity = (Activity)activityRef.get();
        if(activity != null)
            Toast.makeText(activity, "Cannot find SD card to save file.", Toast.LENGTH_SHORT).show();
        return;
    }
}
