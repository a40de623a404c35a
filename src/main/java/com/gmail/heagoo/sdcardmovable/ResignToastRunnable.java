/*
 * Shows a short toast with a fixed message in a fixed activity. ResignDialog posts it through
 * runOnUiThread because failures are reported from the worker thread.
 */
package com.gmail.heagoo.sdcardmovable;

import android.app.Activity;
import android.widget.Toast;

final class ResignToastRunnable
    implements Runnable
    {
        private final Activity activity;
        private final String message;

        ResignToastRunnable(ResignDialog resigndialog, Activity activity, String message)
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
