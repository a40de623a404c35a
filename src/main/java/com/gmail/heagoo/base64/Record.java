/*
 * Holds four public fields for an entry: an icon resource id, a name, a package name and a
 * description. It also offers a static Base64 encoder that uses the standard alphabet with '='
 * padding.
 */
package com.gmail.heagoo.base64;

public class Record {

	// variables of class Record
	public int iconResId;
	public String name;
	public String packageName;
	public String description;

	// constructor for class Record
	public Record(int iconResId, String name, String packageName, String description) {
		this.iconResId = iconResId;
		this.name = name;
		this.packageName = packageName;
		this.description = description;
	}

	// Base64-encode the given bytes
	public static String encode(byte[] paramInput) {
		StringBuffer localStringBuffer = new StringBuffer();
		int i = 0;
		// Each pass turns three input bytes into four characters, so empty input gives an empty
		// string.
		while (i < paramInput.length) {
			localStringBuffer.append(encodeGroup(paramInput, i));
			i += 3;
		}
		return localStringBuffer.toString();
	}

	// encode a group of up to three bytes into four characters
	private static char[] encodeGroup(byte[] paramInput, int index)
	{
		// len becomes the index of the last byte in this group, 0, 1 or 2, because only one or two
		// bytes may remain at the end.
		int len = paramInput.length - index - 1;
		int temp;
		if(len >= 2)
			len = 2;
		temp = 0;
		for (int i = 0; i <= len; i++) {
			int original = paramInput[index + i];
			if (original < 0)
				original += 256;
			temp += original << (2 - i) * 8;
		}
		char[] chars = new char[4];
		for (int i = 0; i < 4; i++) {
				int j = temp >>> (3 - i) * 6 & 0x3F;
				char mchar;
				if ((j >= 0) && (j <= 25))
					mchar = (char)(j + 65);
				else {
					if ((j >= 26) && (j <= 51))
						mchar = (char)(j - 26 + 97);
					else  {
						if ((j >= 52) && (j <= 61))
							mchar = (char)(j - 52 + 48);
						else
						{
							if (j == 62) {
								mchar = '+';
							} else if (j == 63) {
								mchar = '/';
							} else {
								mchar = '?';
							}
						}
					}
				}
				chars[i] = mchar;
			}
			// One remaining byte pads two characters and two remaining bytes pad one: "Ma" packs
			// to 0x4D6100, which gives indices 19, 22, 4, 0 and the result TWE=.
			if (len <= 0)
				chars[2] = '=';
			if (len < 2) {
				chars[3] = '=';
			}
			return chars;
	}

}
