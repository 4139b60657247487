/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.types;

/** urn:&lt;namespace&gt;:service:&lt;type&gt;:&lt;version&gt; */
public class ServiceType {
	private final String namespace, type;
	private final int version;

	public ServiceType(String namespace, String type, int version) {
		this.namespace = namespace;
		this.type = type;
		this.version = version;
	}

	public static ServiceType valueOf(String s) {
		String[] p = s.split(":");
		// Malformed strings become type s, version 1, here; Cling throws InvalidValueException.
		if (p.length < 5) return new ServiceType("", s, 1);
		return new ServiceType(p[1], p[3], Integer.parseInt(p[4].trim()));
	}

	public String getNamespace() {
		return namespace;
	}

	public String getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	/** Same namespace and type, and the given version at least this one's. */
	public boolean implementsVersion(ServiceType that) {
		return that != null && namespace.equals(that.namespace) && type.equals(that.type) && that.version >= version;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ServiceType && o.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return "urn:" + namespace + ":service:" + type + ":" + version;
	}
}
