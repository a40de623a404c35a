package com.gmail.heagoo.sdcardmovable.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class CountingReader {

	InputStream stream;
	int bytesRead = 0;
	
	public CountingReader(InputStream stream) {
		super();
		this.stream = stream;
	}

	public final int readInt() throws IOException {
		byte[] buf = new byte[4];
		// Reads until all 4 bytes are in; end of stream throws.
		new DataInputStream(stream).readFully(buf);
		bytesRead += 4;
		return ManifestDecoder.getInt(buf, 0);
	}
	
	public final void skipBytes(int amount) throws IOException {
		if (amount > 0) {
			// Reads the whole amount, so the count stays the stream's position; zero or negative
			// amounts are ignored.
			new DataInputStream(stream).readFully(new byte[amount]);
			bytesRead += amount;
			ManifestDecoder.log("########## skip detected (should not happen) ##########");
		}
	}
	
	public final void readBytes(byte[] buf) throws IOException {
		int read = stream.read(buf);
		// A result of -1 at end of stream leaves the count unchanged.
		if (read > 0) {
			bytesRead += read;
		}
	}
	
	public final void readInts(int[] dest) throws IOException {
		for (int i = 0; i < dest.length; i++) {
			dest[i] = readInt();
		}
	}
}
