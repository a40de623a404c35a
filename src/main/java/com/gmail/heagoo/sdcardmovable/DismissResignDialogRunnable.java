/*
 * Cancels a ResignDialog's dialog; the failure callback posts it through runOnUiThread because
 * that callback runs on the resign worker thread.
 */
package com.gmail.heagoo.sdcardmovable;

final class DismissResignDialogRunnable
    implements Runnable
    {
        private ResignDialog owner;

        DismissResignDialogRunnable(ResignDialog resigndialog)
        {
            owner = resigndialog;
        }

        @Override
        public final void run()
        {
            owner.dialog.cancel();
        }
    }
