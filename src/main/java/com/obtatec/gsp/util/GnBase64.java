/*
 * Converts between bytes and a 64-symbol text form. decode maps each letter, digit, plus or slash
 * to a 6-bit value and packs every four values into three bytes. encode does the reverse through
 * the map table, breaking lines as it goes. All methods are static and keep no state.
 */
package com.obtatec.gsp.util;

import java.io.UnsupportedEncodingException;

public class GnBase64 {

	/**
	 * Indexed by a 6-bit value from 0 to 63 to get the output byte for encode.
	 */
	private final static byte[] map = new byte[] { 65, 66, 67, 68, 69, 70, 71,
			72, 73, 74, 75, 76, 77, 78, 79, 80, // 0 to 15
			81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, // 16-31
			103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115,
			116, 117, 118, // 32-47
			119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47, };

	public static byte[] decode(byte[] data) {

		return decode(data, data.length);

	}
	/**
	 * Returns null for any byte outside the accepted set, including an '=' before the trailing
	 * run, and returns an empty array when len is below 4. Example: eight significant characters
	 * ending in == give len 8, so 6 bytes are allocated. Trimming leaves 6 characters; the first
	 * four give 3 bytes and the last two give one more, so 4 bytes are returned.
	 */
	public static byte[] decode(byte[] data, int len) {

		// output size is taken from the untrimmed length
		byte[] rc = new byte[len / 4 * 3];
		if ((rc.length) == 0) {
			return new byte[0];
		}

		int padding = 0;

		// Trailing whitespace and '=' are stripped together, and each '=' is counted as padding.
		while (len > 0 && (data[len - 1] == '\n' || data[len - 1] == '\r'
				|| data[len - 1] == ' ' || data[len - 1] == '\t'
				|| data[len - 1] == '=')) {
			if (data[len - 1] == '=') {
				padding++;
			}
			len--;
		}
		int index = 0;
		int lastVal = 0;
		// number of significant (non-whitespace) characters seen
		int count = 0;
		for (int i = 0; i < len; i++) {
			int bVal = data[i];
			if (bVal == '\n' || bVal == '\r' || bVal == ' ' || bVal == '\t') {
				continue;
			}
			if (bVal >= 'A' && bVal <= 'Z') {
				bVal -= 'A';
			} else if (bVal >= 'a' && bVal <= 'z') {
				bVal -= 'a' - 26;
			} else if (bVal >= '0' && bVal <= '9') {
				bVal -= '0' - 52;
			} else if (bVal == '+') {
				bVal = 62;
			} else if (bVal == '/') {
				bVal = 63;
			} else {
				return null;
			}
			// Older bits shift out of the int; the masks below take only the low 24 bits, which
			// hold the last four values.
			lastVal = (lastVal << 6) | (byte) bVal;

			if (count % 4 == 3) {
				rc[index++] = (byte) ((lastVal & 0x00FF0000) >> 16);
				rc[index++] = (byte) ((lastVal & 0x0000FF00) >> 8);
				rc[index++] = (byte) ((lastVal & 0x000000FF));
			}
			count++;
		}

		if (padding > 0 && count > 0) {
			// Shifting by 6 per '=' fills the missing values with zero bits so the same masks
			// apply; one '=' yields two bytes, two yield one.
			lastVal <<= 6 * padding;
			rc[index++] = (byte) ((lastVal & 0x00FF0000) >> 16);
			if (padding == 1) {
				rc[index++] = (byte) ((lastVal & 0x0000FF00) >> 8);
			}
		}
		// Trims the buffer to the bytes actually written, which is fewer when padding or
		// whitespace was present.
		byte[] out = new byte[index];
		System.arraycopy(rc, 0, out, 0, index);
		return out;
	}

	public static String encode(byte[] data) throws UnsupportedEncodingException {
		return encode(data, "utf-8");
	}

	/**
	 * charset turns the output bytes into a String; an unsupported name throws
	 * UnsupportedEncodingException.
	 */
	public static String encode(byte[] data, String charset) throws UnsupportedEncodingException {

		// Leaves room for the output characters, one newline per 76 of them, and slack for the
		// final group; for 3 input bytes this is 4 + 3 = 7, of which 4 are used.
		byte[] rc = new byte[(data.length * 4) / 3
				+ ((data.length * 4) / 3 / 76 + 3)];
		int index = 0;
		int line = 0;
		for (int i = 0; i < data.length - data.length % 3; i += 3) {
			rc[index++] = map[(data[i] & 0xff) >> 2];

			int bVal = ((data[i] & 0x03) << 4) | ((data[i + 1] & 0xFF) >> 4);
			rc[index++] = map[bVal];

			bVal = ((data[i + 1] & 0x0F) << 2) | ((data[i + 2] & 0xFF) >> 6);
			rc[index++] = map[bVal];
			rc[index++] = map[data[i + 2] & 0x3F];

			// index - line counts characters without the inserted newlines, so a newline follows
			// every 76 output characters, which is every 19 full groups.
			if ((index - line) % 76 == 0 && index != 0) {
				rc[index++] = '\n';
				line++;
			}
		}
		// One or two leftover bytes become a final group padded with '=' to four characters.
		switch (data.length % 3) {
		case 2:
			rc[index++] = map[(data[data.length - 2] & 0xff) >> 2];
			rc[index++] = map[((data[data.length - 2] & 0x03) << 4)
					| ((data[data.length - 1] & 0xFF) >> 4)];
			rc[index++] = map[(data[data.length - 1] & 0x0F) << 2];
			rc[index++] = '=';
			break;
		case 1:
			rc[index++] = map[(data[data.length - 1] & 0xff) >> 2];
			rc[index++] = map[(data[data.length - 1] & 0x03) << 4];
			rc[index++] = '=';
			rc[index++] = '=';
			break;
		}
		return new String(rc, 0, index, charset);
	}
}
