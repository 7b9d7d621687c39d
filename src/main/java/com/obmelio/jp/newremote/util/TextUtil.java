/*
 * Offers byte-level text helpers: sanitizeUtf8 overwrites malformed UTF-8 with spaces in place,
 * toDisplayString maps each byte to one character, showing some control bytes as arrows and a bar,
 * and decodeUtf8 wraps standard UTF-8 decoding, returning null if the charset is unsupported.
 */
package com.obmelio.jp.newremote.util;

import java.io.UnsupportedEncodingException;

public class TextUtil {

	/**
	 * Sanitize UTF stream by simple garbage substitution.
	 * 
	 * @param buffer
	 *            Source byte array
	 * @param offset
	 *            Starting offset in byte array
	 * @param size
	 *            Length of data in byte array
	 */
	public static void sanitizeUtf8(byte[] buffer, int offset, int size) {

		int fragoff;
		int fraglen;
		boolean fragval;
		int max = offset + size;

		while (offset < max) {
			if ((buffer[offset] & 0x80) == 0) {
				offset++;
				continue;
			}

			// The lead byte's high bits give the sequence length, up to 6 bytes; a bare
			// continuation byte or 0xFE/0xFF leaves fraglen 0 and is blanked.
			fraglen = 0;

			if ((buffer[offset] & 0xe0) == 0xc0)
				fraglen = 2;
			else if ((buffer[offset] & 0xf0) == 0xe0)
				fraglen = 3;
			else if ((buffer[offset] & 0xf8) == 0xf0)
				fraglen = 4;
			else if ((buffer[offset] & 0xfc) == 0xf8)
				fraglen = 5;
			else if ((buffer[offset] & 0xfe) == 0xfc)
				fraglen = 6;

			if (fraglen == 0) {
				buffer[offset] = 0x20;
				offset++;
			} else if (offset + fraglen > max) {
				while (offset != max) {
					buffer[offset] = 0x20;
					offset++;
				}
			} else {
				fragval = true;
				for (fragoff = 1; fragoff < fraglen; fragoff++) {
					if ((buffer[offset + fragoff] & 0xc0) != 0x80) {
						// Only the lead byte and the valid continuations before the bad byte are
						// blanked; scanning resumes at the bad byte as a new lead, so C3 41
						// becomes a space then 41.
						for (int blank = 0; blank < fragoff; blank++) {
							buffer[offset] = 0x20;
							offset++;
						}
						fragval = false;
						break;
					}
				}
				if (fragval) {
					offset += fraglen;
				}
			}
		}
	}

	public static String toDisplayString(byte[] buffer, int offset, int size) {

		String ret = "";
		StringBuilder sb = new StringBuilder(size);
		int max = offset + size;
		int c = 0;
		while (offset < max) {
			// Each byte becomes one char by its unsigned value, not UTF-8 decoding; bytes below
			// 0x20 other than 0x02 to 0x06, and 0x7F to 0xA0, become spaces.
			c = buffer[offset] & 0xff;
			if (c < 0x20) {
				if (c == 0x02) {
					ret = "←";
				} else if (c == 0x03) {
					ret = "↑";
				} else if (c == 0x04) {
					ret = "→";
				} else if (c == 0x05) {
					ret = "↓";
				} else if (c == 0x06) {
					ret = "║";
				} else {
					ret = " ";
				}
			} else {
				if (c >= 0x7f && c <= 0xa0) {
					ret = " ";
				} else {
					ret = Character.toString((char) c);
				}
			}
			sb.append(ret);

			offset++;
		}

		return sb.toString();
	}

	public static String decodeUtf8(byte[] buffer, int offset, int size) {

		String ret = null;

		try {
			ret = new String(buffer, offset, size, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ret = null;
		}

		return ret;
	}

}
