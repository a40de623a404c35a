package com.gmail.heagoo.sdcardmovable.io;

import java.io.IOException;

/**
 * Contains all data from a chunk
 */
final class ChunkBlock {
	public int type;
	public int size;
	public int[] data;
	
	public ChunkBlock() {
		super();
	}

	public final void insertEntry(int attrId, int index) {
		// Grows the chunk by one 4-byte entry, matching the single int added to data.
		size += 4;	// chunk size
		
		// Requires 0 <= index <= data.length; the entries from index onward move up by one.
		int[] newData = new int[data.length + 1];
		int i;
		// All data before the inserted attr
		for (i = 0; i < index; i++) {
			newData[i] = data[i];
		}
		
		// The inserted attribute (always android:installLocation)
		newData[index] = android.R.attr.installLocation;
		
		// All data after the inserted attribute
		for (i = index + 1; i < newData.length; i++) {
			newData[i] = data[i-1];
		}
		
		data = newData;
	}

	public final void read(CountingReader reader) throws IOException {
		type = reader.readInt();
		size = reader.readInt();
		// The 8-byte header holds type and size, so anything smaller cannot be a chunk.
		if (size < 8) {
			throw new IOException("Invalid chunk size: " + size);
		}
		
		// Payload length in ints; a size of 20 gives 3 entries, and leftover bytes short of 4 are
		// not read.
		data = new int[(size-8)/4];
		for (int i = 0; i < data.length; i++) {
			data[i] = reader.readInt();
		}
	}
}
