/* Stand-in for teleal-common (org.teleal.common, outside code that is not served): only the members the tree calls. */
package org.teleal.common.util;

public class MimeType {
	private final String type, subtype;

	public MimeType(String type, String subtype) {
		this.type = type;
		this.subtype = subtype;
	}

	public static MimeType valueOf(String s) {
		int i = s.indexOf('/');
		return i < 0 ? new MimeType(s, "*") : new MimeType(s.substring(0, i).trim(), s.substring(i + 1).trim());
	}

	public String getType() {
		return type;
	}

	public String getSubtype() {
		return subtype;
	}

	@Override
	public String toString() {
		return type + "/" + subtype;
	}
}
