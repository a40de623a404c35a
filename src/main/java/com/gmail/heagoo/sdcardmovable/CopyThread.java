package com.gmail.heagoo.sdcardmovable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Runs the file copy off the UI thread and reports the outcome to its BackupTask.
 */
final class CopyThread extends Thread
{
    private BackupTask owner;
    private final String sourcePath;
    private final String destPath;

    CopyThread(BackupTask backuptask, String sourcePath, String destPath)
    {
        super();
        owner = backuptask;
        this.sourcePath = sourcePath;
        this.destPath = destPath;
    }

    @Override
    public final void run()
    {
        try
        {
            // Any IOException, including one from opening either file, goes to the failure
            // callback; the source is closed when the destination can't be opened.
            FileInputStream in = new FileInputStream(sourcePath);
            try
            {
                Helper.copy(in, new FileOutputStream(destPath));
            }
            finally
            {
                in.close();
            }
            owner.onBackupSucceeded();
            return;
        }
        catch(IOException ioexception)
        {
            // The exception message may be null, which would show as "Failed: null".
            owner.onBackupFailed(ioexception.getMessage());
        }
    }
}
