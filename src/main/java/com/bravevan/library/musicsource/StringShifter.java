/*
 * Moves every char of a string by one code unit, forward or back, once or twice, and passes null
 * through as null. Char arithmetic wraps within the 16-bit range, so unshiftString exactly undoes
 * shiftString for any input.
 */
package com.bravevan.library.musicsource;

public final class StringShifter {

    private static char previousChar(final char ch) {
        return (char)(ch - 1);
    }

    private static char nextChar(final char ch) {
        return (char)(ch + 1);
    }

    private static String unshiftString(String s) {
        if (s != null) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i]--;
            }
            return new String(chars);
        }
        return null;
    }

    /**
     * to shift a string forward.
     */
    public static final String shiftString(String s) {
        if (s != null) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char goes up by one, so "ab" becomes "bc"; char 0xFFFF wraps round to
                // 0x0000.
                chars[i]++;
            }
            return new String(chars);
        }
        return null;
    }

    private static String unshiftTwice(String s) {
        return unshiftString(unshiftString(s));
    }

    /**
     * to shift a string for twice.
     */
    public static final String shiftTwice(String s) {
        // Two forward passes move each char by two, so "ab" gives "cd".
        return shiftString(shiftString(s));
    }

    static final class EmptyStrings {

        static final String emptyString() {
            return "";
        }
    }
}
