/*
 * Private helpers that strip one leading and one trailing double quote from a string, or add each
 * one only where it is absent.
 */
package com.bravevan.library.utils;

public final class QuoteUtils {

	private static String stripQuotes(String str) {
		String ret = str;
		// The string must be non-empty, because both ends are read with charAt.
		if (ret.charAt(0) == '"')
			ret = ret.substring(1);

		if (ret.charAt(ret.length() - 1) == '"')
			ret = ret.substring(0, ret.length() - 1);

		return ret;
	}

	private static String addQuotes(String str) {
		StringBuffer sBuffer = new StringBuffer();

		if (str.charAt(0) != '"')
			sBuffer.append('"');

		sBuffer.append(str);

		if (str.charAt(str.length() - 1) != '"')
			sBuffer.append('"');

		return sBuffer.toString();
	}
}
