/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.types;

import java.security.MessageDigest;

/** A unique device name, "uuid:&lt;identifier&gt;". */
public class UDN {
	private final String identifierString;

	public UDN(String identifierString) {
		this.identifierString = identifierString;
	}

	public String getIdentifierString() {
		return identifierString;
	}

	public static UDN valueOf(String s) {
		return new UDN(s.startsWith("uuid:") ? s.substring(5) : s);
	}

	/** A name-based UUID from the salt and this machine's host name, the same on every call. */
	public static UDN uniqueSystemIdentifier(String salt) {
		String host;
		try {
			host = java.net.InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			host = "localhost";
		}
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest((salt + host).getBytes("UTF-8"));
			return new UDN(java.util.UUID.nameUUIDFromBytes(h).toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UDN && ((UDN) o).identifierString.equals(identifierString);
	}

	@Override
	public int hashCode() {
		return identifierString.hashCode();
	}

	@Override
	public String toString() {
		return "uuid:" + identifierString;
	}
}
