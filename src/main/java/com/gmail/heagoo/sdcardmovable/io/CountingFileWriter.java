package com.gmail.heagoo.sdcardmovable.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Encapsulates an RandomAccessFile and counts how much bytes have been written to it.
 */
final class CountingFileWriter {

	private RandomAccessFile file;
	private int written = 0;

	public CountingFileWriter(RandomAccessFile file) {
		this.file = file;
	}

	public final int getWritten() {
		return written;
	}

	public final void writeInt(int value) throws IOException {
		byte[] buf = new byte[4];
		ManifestDecoder.putInt(buf, 0, value);
		// Writes at the current file position and advances it; written grows by 4 whatever the
		// position was.
		file.write(buf);
		written += 4;
	}

	// Always writes at file position 4, then restores the previous position
	public final void writeIntAt(int offset, int value) throws IOException {
		// The offset argument is not used; the current position is saved so later writes continue
		// where they left off.
		long current = file.getFilePointer();
		file.seek(4);
		writeInt(value);
		file.seek(current);
	}

	public final void writeBytes(byte[] sequence) throws IOException {
		file.write(sequence);
		written += sequence.length;
	}

	// Always writes from the start of the array
	public final void writeBytes(byte[] sequence, int offset, int length) throws IOException {
		file.write(sequence, 0, length);
		written += length;
	}

	public final void writeInts(int[] values) throws IOException {
		// Packs all values into one buffer so the file gets a single write call; three values give
		// a 12-byte buffer.
		byte[] buf = new byte[values.length * 4];
		for (int i = 0; i < values.length; i++) {
			ManifestDecoder.putInt(buf, i * 4, values[i]);
		}
		writeBytes(buf);
	}

	// Always writes a zero short
	public final void writeShort(int value) throws IOException {
		byte[] buf = new byte[2];
		ManifestDecoder.putShort(buf, 0, 0);
		// Only the 2 bytes from putShort are written, so written grows by 2.
		file.write(buf);
		written += 2;
	}
}
