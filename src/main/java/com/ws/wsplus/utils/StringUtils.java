/*
 * True for null or the empty string; whitespace-only input counts as not empty.
 */
package com.ws.wsplus.utils;

public class StringUtils {
	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input))
			return true;
		return false;
	}
}
