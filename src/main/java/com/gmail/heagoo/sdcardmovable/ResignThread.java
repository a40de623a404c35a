/*
 * Worker that rebuilds and re-signs one APK for a ResignDialog. It copies the binary
 * AndroidManifest.xml out of the source APK and decodes it with ManifestDecoder. It then passes
 * the decoded text as the manifest replacement to ApkSigner.sign, together with the testkey
 * certificate and key from the app assets. The result is written to workDir plus "revised.apk".
 * Any exception along the way goes to onResignFailed with its message.
 */
package com.gmail.heagoo.sdcardmovable;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import com.gmail.heagoo.apk.signer.ApkSigner;
import com.gmail.heagoo.sdcardmovable.io.ManifestDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.jar.JarFile;

final class ResignThread extends Thread
{
    private ResignDialog owner;
    /**
     * Ends with "/", as ResignDialog builds it, so file names are appended directly.
     */
    private final String workDir;

    ResignThread(ResignDialog resigndialog, String workDir)
    {
        super();
        owner = resigndialog;
        this.workDir = workDir;
    }

    @Override
    public final void run()
    {
        // The extracted binary manifest is written to binaryManifestPath and decoded into
        // manifestPath.
        String binaryManifestPath = (new StringBuilder(String.valueOf(workDir))).append("o.xml").toString();
        String manifestPath = (new StringBuilder(String.valueOf(workDir))).append("AndroidManifest.xml").toString();
        try
        {
            // The false argument opens the APK without verifying its signatures.
            JarFile jarfile = new JarFile(new File(owner.sourceApkPath), false);
            try
            {
                // For an APK with no manifest entry, getJarEntry returns null and getInputStream
                // throws, which also ends in the failure callback.
                InputStream inputstream = jarfile.getInputStream(jarfile.getJarEntry("AndroidManifest.xml"));
                FileOutputStream fileoutputstream = new FileOutputStream(binaryManifestPath);
                Helper.copy(inputstream, fileoutputstream);
                fileoutputstream.close();
            }
            finally
            {
                jarfile.close();
            }
            (new ManifestDecoder(binaryManifestPath, manifestPath)).decode();
            // If the activity has been collected, get() returns null and this call throws
            // NullPointerException, which lands in the failure callback.
            AssetManager assetmanager = ((Activity)owner.activityRef.get()).getAssets();
            HashMap hashmap = new HashMap();
            // The map goes to ApkSigner as entry-name to replacement content, built from the
            // decoded manifest.
            hashmap.put("AndroidManifest.xml", Helper.readFile((Context)owner.activityRef.get(), manifestPath));
            InputStream certificate = assetmanager.open((new StringBuilder("testkey")).append(".x509.pem").toString());
            InputStream privateKey = assetmanager.open((new StringBuilder("testkey")).append(".pk8").toString());
            // This is set before signing, so it holds the path even when signing fails.
            owner.resignedApkPath = (new StringBuilder(String.valueOf(workDir))).append("revised.apk").toString();
            try
            {
                ApkSigner.sign(certificate, privateKey, owner.sourceApkPath, owner.resignedApkPath, hashmap);
            }
            finally
            {
                certificate.close();
                privateKey.close();
            }
            owner.onResignSucceeded();
            return;
        }
        catch(Exception exception)
        {
            owner.onResignFailed(exception.getMessage());
        }
    }
}
