/*
 * Produces a signed copy of an APK in two passes over the input zip. The first pass builds the
 * manifest, with a digest of each copied entry's content (its replacement when one is given), and
 * alongside it a digest of each manifest section. The signature file is the whole manifest's
 * digest followed by those section digests, and its RSA signature goes into an ASN.1 signed-data
 * block. The second pass writes the three signature entries and then re-reads and copies every
 * kept entry, so both passes must see the same entries and replacements.
 */
package com.gmail.heagoo.apk.signer;

import com.gmail.heagoo.asn1.Asn1Integer;
import com.gmail.heagoo.asn1.Asn1Null;
import com.gmail.heagoo.asn1.Asn1Object;
import com.gmail.heagoo.asn1.Ia5String;
import com.gmail.heagoo.asn1.ObjectIdentifier;
import com.gmail.heagoo.asn1.OctetString;
import com.gmail.heagoo.asn1.PrintableString;
import com.gmail.heagoo.asn1.Sequence;
import com.gmail.heagoo.asn1.Set;
import com.gmail.heagoo.asn1.TaggedObject;
import com.gmail.heagoo.base64.Record;
import com.gmail.heagoo.sdcardmovable.Helper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Signs a copy of an APK with v1 JAR signing: META-INF/MANIFEST.MF, CERT.SF and a PKCS#7
 * CERT.RSA.
 */
public final class ApkSigner {

	/**
	 * Dotted identifiers written into the signature block; algorithm pairs the digest and key ones
	 * with a NULL parameter.
	 */
	private static final String SHA1 = "1.3.14.3.2.26";
	private static final String RSA = "1.2.840.113549.1.1.1";
	private static final String DATA = "1.2.840.113549.1.7.1";
	private static final String SIGNED_DATA = "1.2.840.113549.1.7.2";

	/**
	 * Copies inApk to outApk, the replacements' contents in place of the entries they name and
	 * without the old signature, and signs it with the PEM certificate and PKCS#8 RSA key.
	 */
	public static void sign(InputStream certPem, InputStream pk8, String inApk, String outApk, HashMap replacements)
			throws Exception {
		// The certificate supplies the issuer and serial number for the signer info and is also
		// embedded whole in the block.
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(certPem);
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Helper.readAll(pk8)));

		ZipFile zip = new ZipFile(inApk);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outApk));
		// Both archives are closed in finally, output first, whether signing succeeds or throws; a
		// failed run can leave a partial outApk.
		try {
			// manifest collects the main header and one section per entry; sections collects, in
			// the same entry order, the signature-file sections, each hashing the exact bytes of
			// one manifest section.
			ByteArrayOutputStream manifest = new ByteArrayOutputStream();
			ByteArrayOutputStream sections = new ByteArrayOutputStream();
			writeLine(manifest, "Manifest-Version: 1.0");
			writeLine(manifest, "Created-By: 1.0 (Android)");
			writeLine(manifest, "");
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				// Directories and old signature files get no section, matching what the second
				// loop copies.
				if (isCopied(entry)) {
					ByteArrayOutputStream section = new ByteArrayOutputStream();
					writeLine(section, "Name: " + entry.getName());
					// The digest is of the bytes the output will hold, so a replaced entry is
					// hashed by its replacement.
					writeLine(section, "SHA1-Digest: " + digest(content(zip, entry, replacements)));
					writeLine(section, "");
					// The section, including its closing blank line, is copied into the manifest
					// and hashed as one unit, so the two must be byte-identical.
					section.writeTo(manifest);
					writeLine(sections, "Name: " + entry.getName());
					writeLine(sections, "SHA1-Digest: " + digest(section.toByteArray()));
					writeLine(sections, "");
				}
			}

			// Header lines, the digest of the whole manifest, a blank line, then the per-entry
			// sections; this, not the manifest, is what gets signed.
			ByteArrayOutputStream signatureFile = new ByteArrayOutputStream();
			writeLine(signatureFile, "Signature-Version: 1.0");
			writeLine(signatureFile, "Created-By: 1.0 (Android)");
			writeLine(signatureFile, "SHA1-Digest-Manifest: " + digest(manifest.toByteArray()));
			writeLine(signatureFile, "");
			sections.writeTo(signatureFile);

			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(signatureFile.toByteArray());
			ByteArrayOutputStream block = new ByteArrayOutputStream();
			// The signature and certificate are DER-encoded into block, which becomes CERT.RSA.
			signedData(cert, signature.sign()).encode(block);

			// The signature entries are written ahead of every copied entry, the order the test
			// expects.
			put(out, "META-INF/MANIFEST.MF", manifest.toByteArray());
			put(out, "META-INF/CERT.SF", signatureFile.toByteArray());
			put(out, "META-INF/CERT.RSA", block.toByteArray());
			// Each entry is read again rather than kept from the first pass, so only one entry's
			// bytes sit in memory beside the buffers.
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				if (isCopied(entry)) {
					put(out, entry.getName(), content(zip, entry, replacements));
				}
			}
		} finally {
			out.close();
			zip.close();
		}
	}

	/** Every file but an old signature. */
	private static boolean isCopied(ZipEntry entry) {
		// Names are compared in upper case, so meta-inf/cert.sf counts as a signature file too.
		String name = entry.getName().toUpperCase();
		if (entry.isDirectory()) {
			return false;
		}
		// Only files directly in META-INF can be dropped: indexOf from 9, just past "META-INF/",
		// finds any further slash, so META-INF/services/x is kept.
		if (!name.startsWith("META-INF/") || name.indexOf('/', 9) >= 0) {
			return true;
		}
		// Example: META-INF/CERT.SF and META-INF/FOO.RSA are dropped, META-INF/NOTICE is copied.
		return !(name.equals("META-INF/MANIFEST.MF") || name.endsWith(".SF") || name.endsWith(".RSA")
				|| name.endsWith(".DSA") || name.endsWith(".EC"));
	}

	private static byte[] content(ZipFile zip, ZipEntry entry, HashMap replacements) throws IOException {
		// Replacements are keyed by the exact entry name; a value that is not a byte array fails
		// the cast.
		byte[] replacement = (byte[]) replacements.get(entry.getName());
		// Helper.readAll closes the entry stream once it is read.
		return replacement != null ? replacement : Helper.readAll(zip.getInputStream(entry));
	}

	private static String digest(byte[] data) throws Exception {
		return Record.encode(MessageDigest.getInstance("SHA1").digest(data));
	}

	/** One manifest line, wrapped at 72 bytes with continuation lines that begin with a space. */
	private static void writeLine(ByteArrayOutputStream out, String line) {
		// Wrapping counts UTF-8 bytes, not chars.
		byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
		int pos = 0;
		// The first line holds 72 bytes and each continuation 71, its leading space making it 72.
		// Example: a 150-byte line becomes 72, then 71, then 7 bytes.
		for (int max = 72; bytes.length - pos > max; max = 71) {
			out.write(bytes, pos, max);
			out.write('\r');
			out.write('\n');
			out.write(' ');
			pos += max;
		}
		// The remainder, possibly empty, always ends with CRLF, so an empty line writes only CRLF,
		// which is how sections end.
		out.write(bytes, pos, bytes.length - pos);
		out.write('\r');
		out.write('\n');
	}

	private static void put(ZipOutputStream out, String name, byte[] data) throws IOException {
		// Each entry gets a fresh ZipEntry with only its name, so it is written with the stream's
		// default method, not the input's.
		out.putNextEntry(new ZipEntry(name));
		out.write(data);
		out.closeEntry();
	}

	private static Sequence algorithm(String oid) {
		return new Sequence().add(new ObjectIdentifier(oid)).add(new Asn1Null());
	}

	/** PKCS#7 SignedData holding the certificate and one SignerInfo. */
	private static Asn1Object signedData(X509Certificate cert, byte[] signature) throws Exception {
		// The signer is named by issuer and serial number, so issuer must rebuild the same name
		// the certificate holds.
		Sequence signerInfo = new Sequence()
				.add(new Asn1Integer(1))
				.add(new Sequence().add(issuer(cert)).add(new Asn1Integer(cert.getSerialNumber())))
				.add(algorithm(SHA1))
				.add(algorithm(RSA))
				.add(new OctetString(signature));
		// Version, digest algorithm set, content info without content, the certificate in a tagged
		// object, and the one signer info.
		Sequence signedData = new Sequence()
				.add(new Asn1Integer(1))
				.add(new Set().add(algorithm(SHA1)))
				.add(new Sequence().add(new ObjectIdentifier(DATA)))
				.add(new TaggedObject(cert.getEncoded()))
				.add(new Set().add(signerInfo));
		return new Sequence().add(new ObjectIdentifier(SIGNED_DATA)).add(new TaggedObject(signedData));
	}

	/**
	 * The certificate's issuer name rebuilt from its DER form: a SEQUENCE of SETs, each holding
	 * SEQUENCEs of an attribute type and an IA5 or printable string.
	 */
	private static Sequence issuer(X509Certificate cert) {
		// body returns an element's end while leaving the position at its content, so the loops
		// step into each SET and SEQUENCE.
		ByteBuffer der = ByteBuffer.wrap(cert.getIssuerX500Principal().getEncoded());
		Sequence name = new Sequence();
		int nameEnd = body(der);
		while (der.position() < nameEnd) {
			Set rdn = new Set();
			int rdnEnd = body(der);
			while (der.position() < rdnEnd) {
				// Enters the attribute's SEQUENCE; the next call reads the OID header, and its end
				// minus the position is the OID length.
				body(der);
				byte[] oid = new byte[body(der) - der.position()];
				der.get(oid);
				// The tag is peeked with an absolute get so body can still consume it; tag 22 is
				// rebuilt as an Ia5String and every other as a PrintableString.
				int tag = der.get(der.position());
				byte[] value = new byte[body(der) - der.position()];
				der.get(value);
				String text = new String(value, StandardCharsets.UTF_8);
				rdn.add(new Sequence().add(new ObjectIdentifier(oidText(oid)))
						.add(tag == 22 ? new Ia5String(text) : new PrintableString(text)));
			}
			name.add(rdn);
		}
		return name;
	}

	/** Reads a tag and its length; returns where the body ends. */
	private static int body(ByteBuffer der) {
		// The tag byte is skipped unread and is taken to be one byte.
		der.get();
		int length = der.get() & 0xff;
		// Long form: the low seven bits count the big-endian length bytes that follow. Example:
		// 0x82 0x01 0x2C gives 300.
		if (length > 127) {
			int count = length & 0x7f;
			length = 0;
			for (int i = 0; i < count; i++) {
				length = length << 8 | (der.get() & 0xff);
			}
		}
		return der.position() + length;
	}

	private static String oidText(byte[] oid) {
		// The first byte holds the first two arcs as 40*x+y; the rest are base-128 groups ending
		// at a byte with the top bit clear. Example: 0x2A 0x86 0x48 gives 1.2.840.
		StringBuilder text = new StringBuilder().append(oid[0] / 40).append('.').append(oid[0] % 40);
		long value = 0;
		for (int i = 1; i < oid.length; i++) {
			value = value << 7 | (oid[i] & 0x7f);
			if ((oid[i] & 0x80) == 0) {
				text.append('.').append(value);
				value = 0;
			}
		}
		return text.toString();
	}
}
