/*
 * Cancels a BackupTask's progress dialog; BackupTask posts it through runOnUiThread because the
 * copy finishes on a worker thread.
 */
package com.gmail.heagoo.sdcardmovable;

final class DismissProgressRunnable
    implements Runnable
    {
        private BackupTask task;

        DismissProgressRunnable(BackupTask backuptask)
        {
            task = backuptask;
        }

        @Override
        public final void run()
        {
            task.progressDialog.cancel();
        }
    }
