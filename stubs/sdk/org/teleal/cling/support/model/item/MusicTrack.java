/* Stand-in for Cling support (org.teleal.cling.support, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;

public class MusicTrack extends Item {
	public static final DIDLObject.Class CLASS = new DIDLObject.Class("object.item.audioItem.musicTrack");

	public MusicTrack(String id, String parentID, String title, String creator, String album, PersonWithRole artist,
			Res... resources) {
		super(id, parentID, title, creator, CLASS, resources);
		if (album != null) addProperty(new DIDLObject.Property.UPNP.ALBUM(album));
		if (artist != null) addProperty(new DIDLObject.Property.UPNP.ARTIST(artist));
	}

	public String getAlbum() {
		Property p = getFirstProperty("album");
		return p == null ? null : (String) p.getValue();
	}

	public PersonWithRole getFirstArtist() {
		Property p = getFirstProperty("artist");
		return p == null ? null : (PersonWithRole) p.getValue();
	}
}
