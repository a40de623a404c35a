package com.gmail.heagoo.apk.signer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkSignerTest {

    static final String KEY = "src/main/assets/testkey";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void sign(String in, File out, HashMap<String, byte[]> replacements) throws Exception {
        ApkSigner.sign(new FileInputStream(KEY + ".x509.pem"), new FileInputStream(KEY + ".pk8"), in, out.getPath(),
                replacements);
    }

    /** An APK that is signed already is signed again: its old signature goes, its entries verify. */
    @Test
    public void signedCopyVerifiesWithTheTestKey() throws Exception {
        File signedOnce = folder.newFile();
        sign("target/resources.ap_", signedOnce, new HashMap<>());
        File revised = folder.newFile("revised.apk");
        HashMap<String, byte[]> replacements = new HashMap<>();
        byte[] manifest = {3, 0, 8, 0};
        replacements.put("AndroidManifest.xml", manifest);
        sign(signedOnce.getPath(), revised, replacements);

        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream(KEY + ".x509.pem"));
        List<String> names = new ArrayList<>();
        try (JarFile jar = new JarFile(revised, true)) {
            for (JarEntry entry : Collections.list(jar.entries())) {
                names.add(entry.getName());
                try (InputStream in = jar.getInputStream(entry)) {
                    byte[] content = in.readAllBytes();
                    if (entry.getName().equals("AndroidManifest.xml")) {
                        assertArrayEquals(manifest, content);
                    }
                }
                if (!entry.getName().startsWith("META-INF/")) {
                    assertEquals(cert, entry.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0));
                }
            }
        }
        List<String> expected = new ArrayList<>(List.of("META-INF/MANIFEST.MF", "META-INF/CERT.SF", "META-INF/CERT.RSA"));
        try (JarFile source = new JarFile("target/resources.ap_")) {
            Collections.list(source.entries()).forEach(entry -> expected.add(entry.getName()));
        }
        assertEquals(expected, names);

        Process jarsigner = new ProcessBuilder(System.getProperty("java.home") + "/bin/jarsigner",
                "-J-Djava.security.properties=src/test/data/java.security", "-verify", revised.getPath())
                .redirectErrorStream(true).start();
        String output = new String(jarsigner.getInputStream().readAllBytes());
        assertEquals(output, 0, jarsigner.waitFor());
        assertTrue(output, output.contains("jar verified."));
    }
}
