/*
 * Reads the binary XML as a list of chunks after its file header, then either edits the manifest
 * element's existing installLocation value in place or adds the attribute. Adding puts a new
 * string into the pool at the index equal to the resource map's length, passes that index and the
 * id to the map's insertEntry, moves every tree node's string reference at or above that index up
 * by one, and only then splices the attribute in. Chunks keep their order and are written back
 * with the file size patched into the header.
 */
package com.gmail.heagoo.sdcardmovable.io;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites a binary AndroidManifest.xml so that its manifest element declares
 * android:installLocation="auto", adding the attribute where it is absent.
 */
public final class ManifestDecoder {

	/**
	 * Chunk types matched by find against ChunkBlock.type.
	 */
	private static final int XML_TYPE = 0x00080003;
	private static final int STRING_POOL_TYPE = 0x001C0001;
	private static final int RESOURCE_MAP_TYPE = 0x00080180;
	private static final int START_ELEMENT_TYPE = 0x00100102;
	private static final int CDATA_TYPE = 0x00100104;
	/**
	 * Value types sit in the top byte of a typed value's header word; its low half is the value's
	 * size.
	 */
	private static final int TYPE_STRING = 0x03;
	private static final int TYPE_INT_DEC = 0x10;
	/**
	 * Bit of the pool's flags word, data[2], that selects UTF-8 strings over UTF-16.
	 */
	private static final int UTF8_FLAG = 0x100;
	private static final int INSTALL_LOCATION = 0x010102b7;

	private final String inPath;
	private final String outPath;

	/** Index of the string added to the pool; references from here on move up by one. */
	private int insertedString;

	public ManifestDecoder(String inPath, String outPath) {
		this.inPath = inPath;
		this.outPath = outPath;
	}

	/**
	 * Little-endian, the byte order of the whole file.
	 */
	public static int getInt(byte[] buf, int offset) {
		return (buf[offset] & 0xff) | (buf[offset + 1] & 0xff) << 8 | (buf[offset + 2] & 0xff) << 16
				| (buf[offset + 3] & 0xff) << 24;
	}

	public static void putInt(byte[] buf, int offset, int value) {
		putShort(buf, offset, value);
		putShort(buf, offset + 2, value >>> 16);
	}

	public static void putShort(byte[] buf, int offset, int value) {
		buf[offset] = (byte) value;
		buf[offset + 1] = (byte) (value >>> 8);
	}

	public static void log(String message) {
		Log.d("ManifestDecoder", message);
	}

	public final void decode() throws IOException {
		List<ChunkBlock> chunks = new ArrayList<ChunkBlock>();
		CountingReader reader = new CountingReader(new BufferedInputStream(new FileInputStream(inPath)));
		try {
			// Any other first word stops before the output file is touched.
			if (reader.readInt() != XML_TYPE) {
				throw new IOException("Not a binary XML file: " + inPath);
			}
			// The second header word is the total file size; chunks are read until the reader's
			// count reaches it.
			int fileSize = reader.readInt();
			while (reader.bytesRead < fileSize) {
				ChunkBlock chunk = new ChunkBlock();
				chunk.read(reader);
				chunks.add(chunk);
			}
		} finally {
			reader.stream.close();
		}

		// find returns the first chunk of a type, so the first start element is taken as the
		// manifest element.
		ChunkBlock pool = find(chunks, STRING_POOL_TYPE);
		ChunkBlock resourceMap = find(chunks, RESOURCE_MAP_TYPE);
		ChunkBlock manifest = find(chunks, START_ELEMENT_TYPE);
		// ids[i] is the resource id of string i, for the first ids.length strings only.
		int[] ids = resourceMap.data;
		int attrCount = manifest.data[5] & 0xffff;

		// aapt writes the attributes with resource ids first, in ascending order, then the others.
		int position = attrCount;
		// Scanning backwards leaves position at the first attribute with no id or a larger one,
		// keeping ids ascending; if none, it stays attrCount. Example: ids below, above, then none
		// give position 1.
		for (int i = attrCount - 1; i >= 0; i--) {
			int at = attribute(manifest.data, i);
			int name = manifest.data[at + 1];
			int id = name < ids.length ? ids[name] : 0;
			if (id == INSTALL_LOCATION) {
				// An existing attribute only gets a new typed value, an integer of 0; the pool is
				// untouched.
				manifest.data[at + 3] = 8 | TYPE_INT_DEC << 24;
				manifest.data[at + 4] = 0;
				write(chunks);
				return;
			}
			if (id == 0 || id > INSTALL_LOCATION) {
				position = i;
			}
		}

		// Looked up before any shifting; fails when no start element has an attribute whose
		// resource id's top byte is 1.
		int androidNamespace = androidNamespace(chunks, ids);
		// The new string goes right after the strings that have ids, so its string index equals
		// its map index.
		insertedString = ids.length;
		addString(pool, "installLocation");
		resourceMap.insertEntry(INSTALL_LOCATION, insertedString);
		// Shifting comes after the pool and map change and before the new attribute exists, so its
		// own indexes are not shifted.
		for (ChunkBlock chunk : chunks) {
			if (chunk.type >>> 16 == 0x10) { // a tree node: its header is 16 bytes
				shiftReferences(chunk);
			}
		}

		// The new attribute is as long as the element's attribute size; unset words stay 0, and
		// raw value -1 shifts as below any index.
		int[] attr = new int[(manifest.data[4] >>> 16) / 4];
		attr[0] = androidNamespace;
		attr[1] = insertedString;
		attr[2] = -1;
		attr[3] = 8 | TYPE_INT_DEC << 24;
		// Splices at the chosen slot's word index, pushing later attributes back; size grows by
		// the added bytes and the count in data[5] by one.
		manifest.data = splice(manifest.data, attribute(manifest.data, position), attr);
		manifest.size += attr.length * 4;
		manifest.data[5]++;
		write(chunks);
	}

	/** Index of a start element's attribute in its data; attribute start and size count bytes from data[2]. */
	private static int attribute(int[] element, int index) {
		// Example: start 20 and size 20 put attribute 1 at 2 + (20 + 20) / 4 = 12.
		return 2 + ((element[4] & 0xffff) + index * (element[4] >>> 16)) / 4;
	}

	private static ChunkBlock find(List<ChunkBlock> chunks, int type) throws IOException {
		for (ChunkBlock chunk : chunks) {
			if (chunk.type == type) {
				return chunk;
			}
		}
		throw new IOException("Missing chunk " + Integer.toHexString(type));
	}

	/** The namespace of an attribute that has a platform resource id. */
	private static int androidNamespace(List<ChunkBlock> chunks, int[] ids) throws IOException {
		for (ChunkBlock chunk : chunks) {
			if (chunk.type != START_ELEMENT_TYPE) {
				continue;
			}
			int[] d = chunk.data;
			for (int i = 0; i < (d[5] & 0xffff); i++) {
				int at = attribute(d, i);
				if (d[at + 1] < ids.length && ids[d[at + 1]] >>> 24 == 1) {
					return d[at];
				}
			}
		}
		throw new IOException("No android attribute");
	}

	/** Puts the string at index insertedString, its bytes after the present strings. */
	private void addString(ChunkBlock pool, String text) {
		int[] d = pool.data;
		int stringCount = d[0];
		int styleCount = d[1];
		// Header offsets count bytes from the chunk start; minus the 8 header bytes read apart and
		// divided by 4 they index data.
		int stringsAt = (d[3] - 8) / 4;
		// Without styles the new string goes at the very end of data.
		int stylesAt = styleCount > 0 ? (d[4] - 8) / 4 : d.length;

		byte[] bytes;
		if ((d[2] & UTF8_FLAG) != 0) {
			byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
			// Two length bytes, the text and a zero, padded to four: "installLocation", 15 bytes,
			// takes (15 + 6) / 4 * 4 = 20.
			bytes = new byte[(utf8.length + 3 + 3) / 4 * 4];
			bytes[0] = (byte) text.length();
			bytes[1] = (byte) utf8.length;
			System.arraycopy(utf8, 0, bytes, 2, utf8.length);
		} else {
			// A 16-bit length, two bytes per char and a 16-bit zero, padded: 15 chars take (30 +
			// 7) / 4 * 4 = 36.
			bytes = new byte[(text.length() * 2 + 4 + 3) / 4 * 4];
			putShort(bytes, 0, text.length());
			for (int i = 0; i < text.length(); i++) {
				putShort(bytes, 2 + i * 2, text.charAt(i));
			}
		}
		int[] added = new int[bytes.length / 4];
		for (int i = 0; i < added.length; i++) {
			added[i] = getInt(bytes, i * 4);
		}

		// The bytes go in first because inserting the offset word shifts every later index by one;
		// the new offset is the old end of the string data, relative to its start.
		d = splice(d, stylesAt, added);
		d = splice(d, 5 + insertedString, new int[] { (stylesAt - stringsAt) * 4 });
		d[0] = stringCount + 1;
		// One more offset word moves the string data 4 bytes on; styles also move past the added
		// bytes.
		d[3] += 4;
		if (styleCount > 0) {
			d[4] += 4 + bytes.length;
		}
		pool.data = d;
		pool.size = 8 + d.length * 4;
	}

	private int shift(int reference) {
		// Example: with insertedString 30, 29 stays and 30 becomes 31; -1, no string, stays.
		return reference >= insertedString ? reference + 1 : reference;
	}

	/** Moves each string reference of a tree node to follow its string. */
	private void shiftReferences(ChunkBlock node) {
		int[] d = node.data;
		// Words 1 and 2 hold string indexes in every kind of tree node.
		d[1] = shift(d[1]);
		d[2] = shift(d[2]);
		// A CDATA node's typed value is shifted only when it is a string.
		if (node.type == CDATA_TYPE) {
			if (d[3] >>> 24 == TYPE_STRING) {
				d[4] = shift(d[4]);
			}
			return;
		}
		d[3] = shift(d[3]);
		if (node.type == START_ELEMENT_TYPE) {
			for (int i = 0; i < (d[5] & 0xffff); i++) {
				int at = attribute(d, i);
				d[at] = shift(d[at]);
				d[at + 1] = shift(d[at + 1]);
				d[at + 2] = shift(d[at + 2]);
				// Only string-typed values hold a pool index; integer values are left alone.
				if (d[at + 3] >>> 24 == TYPE_STRING) {
					d[at + 4] = shift(d[at + 4]);
				}
			}
		}
	}

	private static int[] splice(int[] data, int index, int[] inserted) {
		int[] result = new int[data.length + inserted.length];
		System.arraycopy(data, 0, result, 0, index);
		System.arraycopy(inserted, 0, result, index, inserted.length);
		System.arraycopy(data, index, result, index + inserted.length, data.length - index);
		return result;
	}

	private void write(List<ChunkBlock> chunks) throws IOException {
		// Truncating first means a shorter result leaves no old bytes behind.
		RandomAccessFile file = new RandomAccessFile(outPath, "rw");
		try {
			file.setLength(0);
			CountingFileWriter writer = new CountingFileWriter(file);
			writer.writeInt(XML_TYPE);
			// Size placeholder, patched once all chunks are written.
			writer.writeInt(0);
			for (ChunkBlock chunk : chunks) {
				writer.writeInt(chunk.type);
				// Each chunk's stored size is written as is, so any edit to data must update size
				// too.
				writer.writeInt(chunk.size);
				writer.writeInts(chunk.data);
			}
			writer.writeIntAt(4, writer.getWritten());
		} finally {
			file.close();
		}
	}
}
