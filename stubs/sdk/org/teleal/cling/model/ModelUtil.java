/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model;

public class ModelUtil {
	/** "H+:MM:SS[.fraction]" to seconds; null or blank gives 0. */
	public static long fromTimeString(String s) {
		if (s == null || s.trim().length() == 0) return 0;
		String[] p = s.trim().split(":");
		if (p.length != 3) throw new IllegalArgumentException("Can't parse time string: " + s);
		return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + (long) Double.parseDouble(p[2]);
	}

	public static String toTimeString(long seconds) {
		return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
	}
}
