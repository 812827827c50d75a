/*
 * Small stand-in for the kobjects library (not served by any registry here), written from its
 * callers in this project. Only what they use is here.
 */
package org.kobjects.base64;

/**
 * Base64 as kobjects writes it: "\r\n" after every 60 output characters. Hands the coding on to
 * java.util.Base64.
 */
public class Base64 {

	/**
	 * Each 60-character line ends in "\r\n", the last one too unless it ends in padding; a
	 * shorter last line gets none.
	 */
	public static String encode(byte[] data) {
		String encoded = java.util.Base64.getEncoder().encodeToString(data);
		StringBuilder sb = new StringBuilder(encoded.length() + encoded.length() / 30 + 2);
		for (int start = 0; start < encoded.length(); start += 60) {
			int end = Math.min(start + 60, encoded.length());
			sb.append(encoded, start, end);
			if (end - start == 60 && encoded.charAt(end - 1) != '=') {
				sb.append("\r\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Whitespace (such as the line breaks encode writes) is ignored.
	 */
	public static byte[] decode(String string) {
		return java.util.Base64.getDecoder().decode(string.replaceAll("\\s", ""));
	}
}
