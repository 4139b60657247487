/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.types;

/** urn:&lt;namespace&gt;:device:&lt;type&gt;:&lt;version&gt; */
public class DeviceType {
	private final String namespace, type;
	private final int version;

	public DeviceType(String namespace, String type, int version) {
		this.namespace = namespace;
		this.type = type;
		this.version = version;
	}

	public static DeviceType valueOf(String s) {
		String[] p = s.split(":");
		// Malformed strings are kept here; Cling throws InvalidValueException.
		if (p.length < 5) return new DeviceType("", s, 1);
		return new DeviceType(p[1], p[3], Integer.parseInt(p[4].trim()));
	}

	public String getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return "urn:" + namespace + ":device:" + type + ":" + version;
	}
}
