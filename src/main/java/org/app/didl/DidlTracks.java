/*
 * Converts a single DIDL-Lite music track to and from XML through one shared static parser, and
 * builds MusicTrack objects either from separate fields or from an AlbumInfo. Parsing keeps only
 * the first item of the content, and only if it is a MusicTrack. Both builders wrap the duration
 * and play URI in one Res, attach the artist with the role "Performer", and set the album art URI
 * as a property.
 */
package org.app.didl;

import com.bravevan.library.model.AlbumInfo;

import java.net.URI;
import java.util.List;

import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.Item;
import org.teleal.cling.support.model.item.MusicTrack;
import org.teleal.common.util.MimeType;

public final class DidlTracks {
	
	/**
	 * The same parser instance serves both toXml and fromXml.
	 */
	private static org.teleal.cling.support.contentdirectory.DIDLParser parser= new org.teleal.cling.support.contentdirectory.DIDLParser();
	
	private static String toXml(MusicTrack track)throws Exception {
		DIDLContent didlContent= new DIDLContent();
		didlContent.addItem(track);		
		String xmlTrack= parser.generate(didlContent,true);
		
		return xmlTrack;
	}
	
	/**
	 * Returns null in three cases: parsing throws, the content has no items, or the first item is
	 * not a MusicTrack. Any items after the first are ignored.
	 */
	public static MusicTrack fromXml(String xml){
		DIDLContent contentInRemote=null;	
		try {
			contentInRemote = parser.parse(xml);
		} catch (Exception e1) {
			e1.printStackTrace();
		} 				
		if(contentInRemote!= null){
			List<Item> items= contentInRemote.getItems();
			if(items!=null){
				if(items.size()>0){					
					Item it= items.get(0);
					
					if (it instanceof MusicTrack) {
						return MusicTrack.class.cast(it);					
					}
				}
			}
		}
		
		return null;
	}

	private static MusicTrack nullTrack() {
		return null;
	}
	
	private static MusicTrack createTrack(long duration ,String playUri,String title,String creator,String album, String artist,String albumArtURI) {
		Res res = new Res(new MimeType("a","a"),Long.valueOf(duration),playUri);
		MusicTrack musicTrack = new MusicTrack("100","100",title, creator,album,new PersonWithRole(artist,"Performer"),res);
		// URI.create throws IllegalArgumentException on a malformed albumArtURI and
		// NullPointerException on null, so the track is never returned in those cases.
		musicTrack.replaceFirstProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(URI.create(albumArtURI)));     
		return musicTrack;
	}
	
	private static MusicTrack createTrackFromAlbumInfo(AlbumInfo albumInfo) {
		// This is the same construction as createTrack, with every value read from AlbumInfo
		// fields instead of parameters.
		Res res = new Res(new MimeType("a","a"),Long.valueOf(albumInfo.duration),albumInfo.playUri);
		MusicTrack musicTrack = new MusicTrack("100","100", albumInfo.title,albumInfo.creator,albumInfo.album,new PersonWithRole(albumInfo.artist,"Performer"),  res);
		musicTrack.replaceFirstProperty(new DIDLObject.Property.UPNP.ALBUM_ART_URI(URI.create(albumInfo.albumArtURI)));
		return musicTrack;
	}

}
