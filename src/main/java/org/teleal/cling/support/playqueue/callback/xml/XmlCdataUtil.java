package org.teleal.cling.support.playqueue.callback.xml;

/**
 * Text helpers for the queue XML: CDATA sections, entity escaping, and removal of characters XML 1.0
 * does not allow. Null is treated as the empty string.
 */
public final class XmlCdataUtil {

	private XmlCdataUtil() {
	}

	public static String wrapCdata(String s) {
		return "<![CDATA[" + (s == null ? "" : s) + "]]>";
	}

	public static String unwrapCdata(String s) {
		if (s == null)
			return "";
		String t = s.trim();
		// This unwraps only when the trimmed text is a single CDATA section. 9 and 3 are the
		// lengths of the two markers. Any other input is returned untrimmed.
		return t.startsWith("<![CDATA[") && t.endsWith("]]>") ? t.substring(9, t.length() - 3) : s;
	}

	/** Escapes the five XML entities. */
	public static String encode(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** Reverses encode. */
	public static String decode(String s) {
		if (s == null)
			return "";
		// &amp; is replaced last, so "&amp;lt;" decodes to "&lt;" and not to "<".
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/** Escapes character data for element text (&amp;, &lt;, &gt;). */
	public static String toXmlText(String s) {
		if (s == null)
			return "";
		// Quotes are left as they are, so the result fits element text but not attribute values.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * This is the same as decode, so it also undoes quote entities that toXmlText never writes.
	 */
	public static String fromXmlText(String s) {
		return decode(s);
	}

	/** Drops characters that XML 1.0 does not allow (control characters other than tab, newline, return). */
	public static String cleanXml(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
					|| Character.isSurrogate(c))
				sb.append(c);
		}
		return sb.toString();
	}
}
