/* Stand-in for Cling support (org.teleal.cling.support, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/** An entry of a DIDL-Lite document: item or container. */
public abstract class DIDLObject {
	protected String id, parentID, title, creator;
	protected boolean restricted = true;
	protected WriteStatus writeStatus;
	protected Class clazz;
	protected List<Res> resources = new ArrayList<Res>();
	protected List<Property> properties = new ArrayList<Property>();
	protected List<DescMeta> descMetadata = new ArrayList<DescMeta>();

	protected DIDLObject(String id, String parentID, String title, String creator, Class clazz) {
		this.id = id;
		this.parentID = parentID;
		this.title = title;
		this.creator = creator;
		this.clazz = clazz;
	}

	public String getId() {
		return id;
	}

	public String getParentID() {
		return parentID;
	}

	public String getTitle() {
		return title;
	}

	public String getCreator() {
		return creator;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public WriteStatus getWriteStatus() {
		return writeStatus;
	}

	public void setWriteStatus(WriteStatus writeStatus) {
		this.writeStatus = writeStatus;
	}

	public Class getClazz() {
		return clazz;
	}

	public List<Res> getResources() {
		return resources;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public List<DescMeta> getDescMetadata() {
		return descMetadata;
	}

	public DIDLObject addProperty(Property property) {
		properties.add(property);
		return this;
	}

	/** Replaces the first property of the same kind, or adds it. */
	public DIDLObject replaceFirstProperty(Property property) {
		for (int i = 0; i < properties.size(); i++) {
			if (properties.get(i).getClass() == property.getClass()) {
				properties.set(i, property);
				return this;
			}
		}
		return addProperty(property);
	}

	/**
	 * Looks up by descriptor name alone and ignores the prefix, while Cling's getFirstProperty
	 * takes a property class; the first match in insertion order is returned, and no match gives
	 * null.
	 */
	public Property getFirstProperty(String descriptorName) {
		for (Property p : properties)
			if (p.getDescriptorName().equals(descriptorName)) return p;
		return null;
	}

	/** A upnp:class value such as "object.item.audioItem.musicTrack". */
	public static class Class {
		private final String value, friendlyName;

		public Class(String value) {
			this(value, null);
		}

		public Class(String value, String friendlyName) {
			this.value = value;
			this.friendlyName = friendlyName;
		}

		public String getValue() {
			return value;
		}

		public String getFriendlyName() {
			return friendlyName;
		}
	}

	/** A metadata element: namespace prefix, local name (the descriptor name) and value. */
	public static class Property<V> {
		private final String prefix, descriptorName;
		private final V value;

		public Property(String prefix, String descriptorName, V value) {
			this.prefix = prefix;
			this.descriptorName = descriptorName;
			this.value = value;
		}

		public String getPrefix() {
			return prefix;
		}

		public String getDescriptorName() {
			return descriptorName;
		}

		public V getValue() {
			return value;
		}

		public static class UPNP {
			public static class ALBUM_ART_URI extends Property<URI> {
				public ALBUM_ART_URI(URI value) {
					super("upnp", "albumArtURI", value);
				}
			}

			public static class ALBUM extends Property<String> {
				public ALBUM(String value) {
					super("upnp", "album", value);
				}
			}

			public static class ARTIST extends Property<PersonWithRole> {
				public ARTIST(PersonWithRole value) {
					super("upnp", "artist", value);
				}
			}
		}
	}
}
