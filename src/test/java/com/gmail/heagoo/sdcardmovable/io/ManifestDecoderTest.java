package com.gmail.heagoo.sdcardmovable.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ManifestDecoderTest {

    /**
     * The exact dump line for install location auto; ResignTest also looks for it in the revised
     * APK.
     */
    public static final String AUTO = "    A: android:installLocation(0x010102b7)=(type 0x10)0x0";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What aapt dumps of the manifest that a zip holds. */
    public static List<String> dump(File zip) throws Exception {
        // Merging stderr into stdout keeps aapt's errors in the collected lines, which the next
        // assertion prints if aapt exits non-zero.
        Process aapt = new ProcessBuilder("aapt", "dump", "xmltree", zip.getPath(), "AndroidManifest.xml")
                .redirectErrorStream(true).start();
        List<String> lines = new BufferedReader(new InputStreamReader(aapt.getInputStream())).lines()
                .collect(Collectors.toList());
        assertEquals(lines.toString(), 0, aapt.waitFor());
        return lines;
    }

    /** The dumps of the APK's manifest before and after decoding. */
    private List<List<String>> decode(String apk) throws Exception {
        // The manifest is extracted to a plain file because the decoder reads and writes paths,
        // not zip entries.
        File in = folder.newFile();
        File out = folder.newFile();
        try (ZipFile zip = new ZipFile(apk)) {
            Files.copy(zip.getInputStream(zip.getEntry("AndroidManifest.xml")), in.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        new ManifestDecoder(in.getPath(), out.getPath()).decode();
        File zipped = folder.newFile();
        // aapt dumps manifests from zips, so the decoded file is wrapped as the single entry of a
        // new zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipped))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            Files.copy(out.toPath(), zip);
        }
        List<List<String>> dumps = new ArrayList<>();
        dumps.add(dump(new File(apk)));
        dumps.add(dump(zipped));
        return dumps;
    }

    @Test
    public void addsInstallLocationAutoInResourceIdOrder() throws Exception {
        List<List<String>> dumps = decode("target/resources.ap_");
        List<String> expected = new ArrayList<>(dumps.get(0));
        assertTrue(expected.stream().noneMatch(line -> line.contains("installLocation")));
        // The expected result is the original dump with the auto line inserted directly after the
        // versionName line.
        expected.add(expected.indexOf(expected.stream().filter(line -> line.contains("android:versionName"))
                .findFirst().get()) + 1, AUTO);
        assertEquals(expected, dumps.get(1));
    }

    @Test
    public void setsAPresentInstallLocationToAuto() throws Exception {
        List<List<String>> dumps = decode("target/internalonly.ap_");
        List<String> expected = new ArrayList<>(dumps.get(0));
        // The internal-only manifest carries value 0x1, which must become the auto line in place,
        // with nothing else changed.
        int internalOnly = expected.indexOf("    A: android:installLocation(0x010102b7)=(type 0x10)0x1");
        expected.set(internalOnly, AUTO);
        assertEquals(expected, dumps.get(1));
    }

    @Test(expected = IOException.class)
    public void refusesAFileThatIsNotBinaryXml() throws Exception {
        // A text XML manifest is not binary XML, so decode must throw IOException.
        new ManifestDecoder("src/test/data/internalonly/AndroidManifest.xml", folder.newFile().getPath()).decode();
    }

    @Test
    public void readsWholeIntsFromAStreamThatGivesOneByteAtATime() throws Exception {
        // The read override returns at most one byte per call, so readInt must keep reading until
        // it has all four bytes.
        ByteArrayInputStream bytes = new ByteArrayInputStream(new byte[] {3, 0, 8, 0}) {
            @Override
            public synchronized int read(byte[] buf, int off, int len) {
                return super.read(buf, off, Math.min(len, 1));
            }
        };
        // Bytes 3, 0, 8, 0 read little-endian give 0x03 + 0x08 << 16 = 0x00080003.
        assertEquals(0x00080003, new CountingReader(bytes).readInt());
    }
}
