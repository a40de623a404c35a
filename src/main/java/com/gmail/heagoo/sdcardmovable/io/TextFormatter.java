/*
 * Formats a byte count as B, K, M or G, dividing by powers of 1024.
 */
package com.gmail.heagoo.sdcardmovable.io;

/**
 * Contains helper functions for formatting text (e.g. file size in megabytes).
 */
public final class TextFormatter {

	private static long KILOBYTE = 1024;
	private static long MEGABYTE = KILOBYTE * KILOBYTE;
	private static long GIGABYTE = MEGABYTE * KILOBYTE;
	
	/**
	 * E.g. 1023 gives "1023 B" and 1536 gives "1.50 K"; String.format uses the default locale's
	 * decimal separator.
	 */
	public static String format(long value) {

		if (value < MEGABYTE) {
            return value < KILOBYTE ? value + " B" : 
            		String.format("%.2f K", (float)value / KILOBYTE);
        } else if (value < GIGABYTE) {
            return String.format("%.2f M", (float)value / MEGABYTE);
		} else {
            return String.format("%.2f G", (float)value / GIGABYTE);
		}
	}
}
