package com.selrovel.protocol.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

public class StringUtils {

	/**
	 * Null elements become empty strings but keep their separators, e.g. [a, null, b] with ','
	 * gives "a,,b". A null iterator gives null.
	 */
	public static String join(Iterator iterator, char separator) {

		// handle null, zero and one elements before building a buffer
		if (iterator == null) {
			return null;
		}
		if (!iterator.hasNext()) {
			return "";
		}
		Object first = iterator.next();
		if (!iterator.hasNext()) {
			return first == null ? "" : first.toString();
		}

		// two or more elements
		StringBuffer buf = new StringBuffer(256);
		if (first != null) {
			buf.append(first);
		}

		while (iterator.hasNext()) {
			buf.append(separator);
			Object obj = iterator.next();
			if (obj != null) {
				buf.append(obj);
			}
		}

		return buf.toString();
	}

	/**
	 * The output has the same text printStackTrace prints, causes included.
	 */
	public static String getStackTraceAsString(Throwable error) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		error.printStackTrace(pw);
		return sw.toString();
	}

	/**
	 * Whitespace-only strings count as not empty. Use isNullOrBlank to treat them as empty.
	 */
	public static boolean isEmpty(String value) {
		return (value == null || value.length() == 0);
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static boolean isNullOrBlank(String string) {
		// The literal text "null" also counts as blank, along with null and whitespace-only
		// strings.
		return (string == null || string.trim().length() == 0 || "null".equals(string));
	}

	/**
	 * Accepts hex such as "0x1F" or "-0xff" (only a lowercase 'x'), and decimals such as "1.5e-3",
	 * "2." or "3f". Also accepts "10L". Rejects "0x", "1e", "-" and "1e5L".
	 */
	public static boolean isNumber(final String valueParam) {
		// Check for valid zero, int or real float.
		if (isEmpty(valueParam)) {
			return false;
		}

		final char[] value = valueParam.toCharArray();

		// check for hex
		int len = value.length;

		int i = 0;
		if (value[0] == '-') {
			i = 1;
		}

		if (len > i + 1 && value[i] == '0' && value[i + 1] == 'x') {
			i = i + 2;
			if (i == value.length) {
				return false; // str == "0x"
			}

			// checking hex (it can't be anything else)
			for (; i < value.length; i++) {
				if ((value[i] < '0' || value[i] > '9') && (value[i] < 'a' || value[i] > 'f') && (value[i] < 'A' || value[i] > 'F')) {
					return false;
				}
			}
			return true;
		}

		// The last char is left out of the loop so that the checks after it can accept a type
		// suffix or a trailing '.'.
		len--;

		boolean seenDot = false;
		boolean seenE = false;
		boolean sawDigit = false;
		boolean allowSigns = false;

		while (i < len || (i < len + 1 && allowSigns && !sawDigit)) {
			if (value[i] >= '0' && value[i] <= '9') {
				sawDigit = true;
				allowSigns = false;
			} else if (value[i] == '.') {
				if (seenDot || seenE) {
					return false;
				}
				seenDot = true;
			} else if (value[i] == 'e' || value[i] == 'E') {
				if (seenE) {
					return false;
				}
				if (!sawDigit) {
					return false;
				}
				seenE = true;
				allowSigns = true;
			} else if (value[i] == '-' || value[i] == '+') {
				if (!allowSigns) {
					return false;
				}
				allowSigns = false;
				sawDigit = false; // we need a digit after the E
			} else {
				return false;
			}
			i++;
		}
		// This is the final char, checked separately from the loop.
		if (i < value.length) {
			if (value[i] >= '0' && value[i] <= '9') {
				// no type qualifier, OK
				return true;
			}
			if (value[i] == 'e' || value[i] == 'E') {
				// can't have an E at the last byte
				return false;
			}
			if (value[i] == '.') {
				if (seenDot || seenE) {
					return false;
				}
				// single trailing '.' is OK
				return sawDigit;
			}
			if (!allowSigns && (value[i] == 'd' || value[i] == 'D' || value[i] == 'f' || value[i] == 'F')) {
				return sawDigit;
			}
			if (value[i] == 'l' || value[i] == 'L') {
				// not allowing L with an exponent
				return sawDigit && !seenE;
			}
			return false;
		}
		// Reached when the loop consumed every char. The input must not end right after 'e' or a
		// sign, and must contain a digit.
		return (!allowSigns && sawDigit);
	}
}
