/*
 * Checks the signer against the JDK's own verification. An APK assembled from a built resources
 * package plus one long-named asset is signed; the signed copy is signed again with its manifest
 * rewritten by ManifestDecoder, and the result is read through a verifying JarFile and checked by
 * the jarsigner tool. A second test pins the DER encoding of a small integer.
 */
package com.gmail.heagoo.apk.signer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gmail.heagoo.asn1.Asn1Integer;
import com.gmail.heagoo.sdcardmovable.io.ManifestDecoder;
import com.gmail.heagoo.sdcardmovable.io.ManifestDecoderTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ApkSignerTest {

    /**
     * Base path of the test key pair; .x509.pem and .pk8 are appended.
     */
    static final String KEY = "src/main/assets/testkey";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void sign(String in, File out, HashMap<String, byte[]> replacements) throws Exception {
        ApkSigner.sign(new FileInputStream(KEY + ".x509.pem"), new FileInputStream(KEY + ".pk8"), in, out.getPath(),
                replacements);
    }

    /**
     * An APK that aapt built, with an entry whose name takes more than one manifest line, is signed
     * once; its signed copy is signed again with a decoded manifest in place: the old signature
     * goes and every entry verifies.
     */
    @Test
    public void signedCopyVerifiesWithTheTestKey() throws Exception {
        File input = folder.newFile();
        File manifest = folder.newFile();
        // The signature entries are expected first, then the source entries in order, then the
        // asset, the order sign writes them.
        List<String> expected = new ArrayList<>(List.of("META-INF/MANIFEST.MF", "META-INF/CERT.SF", "META-INF/CERT.RSA"));
        try (ZipFile source = new ZipFile("target/resources.ap_");
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(input))) {
            for (ZipEntry entry : Collections.list(source.entries())) {
                byte[] content = source.getInputStream(entry).readAllBytes();
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(content);
                expected.add(entry.getName());
                if (entry.getName().equals("AndroidManifest.xml")) {
                    Files.write(manifest.toPath(), content);
                }
            }
            // Its Name: line is 129 bytes, so it wraps into 72 and 57 and both digests cover a
            // continuation line.
            expected.add("assets/" + "a-name-longer-than-one-line/".repeat(4) + "file");
            out.putNextEntry(new ZipEntry(expected.get(expected.size() - 1)));
            out.write(1);
        }
        File signedOnce = folder.newFile();
        // The first signing leaves a manifest and signature files that the second must drop.
        sign(input.getPath(), signedOnce, new HashMap<>());

        File decoded = folder.newFile();
        new ManifestDecoder(manifest.getPath(), decoded.getPath()).decode();
        HashMap<String, byte[]> replacements = new HashMap<>();
        replacements.put("AndroidManifest.xml", Files.readAllBytes(decoded.toPath()));
        File revised = folder.newFile("revised.apk");
        // The second signing replaces AndroidManifest.xml by name while copying everything else.
        sign(signedOnce.getPath(), revised, replacements);

        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new FileInputStream(KEY + ".x509.pem"));
        List<String> names = new ArrayList<>();
        // With verify true, digests are checked as each entry is read, and getCodeSigners gives
        // signers only after the entry is read to its end.
        try (JarFile jar = new JarFile(revised, true)) {
            for (JarEntry entry : Collections.list(jar.entries())) {
                names.add(entry.getName());
                try (InputStream in = jar.getInputStream(entry)) {
                    in.readAllBytes();
                }
                if (!entry.getName().startsWith("META-INF/")) {
                    assertEquals(cert, entry.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0));
                }
            }
        }
        // An exact match, so a surviving old signature file would fail here.
        assertEquals(expected, names);
        assertTrue(ManifestDecoderTest.dump(revised).contains(ManifestDecoderTest.AUTO));

        // The security properties file is passed to the JVM jarsigner runs in; its output becomes
        // the failure message.
        Process jarsigner = new ProcessBuilder(System.getProperty("java.home") + "/bin/jarsigner",
                "-J-Djava.security.properties=src/test/data/java.security", "-verify", revised.getPath())
                .redirectErrorStream(true).start();
        String output = new String(jarsigner.getInputStream().readAllBytes());
        assertEquals(output, 0, jarsigner.waitFor());
        assertTrue(output, output.contains("jar verified."));
    }

    @Test
    public void anIntegerEncodesItsOwnValue() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Asn1Integer(2).encode(out);
        // Tag 2, length 1, content 2.
        assertArrayEquals(new byte[] {2, 1, 2}, out.toByteArray());
    }
}
