/* Stand-in for Cling support (org.teleal.cling.support, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.model;

/** A &lt;desc&gt; element of an entry; the metadata is its inner text. */
public class DescMeta {
	private final String id, type, nameSpace, metadata;

	public DescMeta(String id, String type, String nameSpace, String metadata) {
		this.id = id;
		this.type = type;
		this.nameSpace = nameSpace;
		this.metadata = metadata;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public String getMetadata() {
		return metadata;
	}
}
