/*
 * Shows a short toast with a fixed message in a fixed activity. BackupTask posts it through
 * runOnUiThread because the copy thread reports the results.
 */
package com.gmail.heagoo.sdcardmovable;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable
    implements Runnable
    {
        private final Activity activity;
        private final String message;

        ToastRunnable(BackupTask backuptask, Activity activity, String message)
        {
            this.activity = activity;
            this.message = message;
        }

        @Override
        public final void run()
        {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
