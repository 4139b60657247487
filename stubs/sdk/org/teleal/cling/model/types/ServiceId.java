/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.types;

/** urn:&lt;namespace&gt;:serviceId:&lt;id&gt; */
public class ServiceId {
	private final String namespace, id;

	public ServiceId(String namespace, String id) {
		this.namespace = namespace;
		this.id = id;
	}

	public static ServiceId valueOf(String s) {
		String[] p = s.split(":", 4);
		if (p.length == 4 && p[0].equals("urn") && p[2].equals("serviceId")) return new ServiceId(p[1], p[3]);
		throw new InvalidValueException("Can't parse service ID string: " + s);
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ServiceId && o.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public String toString() {
		return "urn:" + namespace + ":serviceId:" + id;
	}
}
