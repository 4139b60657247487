/*
 * Adds song, station and like string fields to AlbumInfo, each starting empty, and toString prints
 * only these three.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.douban;

import com.bravevan.library.model.AlbumInfo;

public final class DoubanAlbumInfo extends AlbumInfo {
	public String songid = "";
	public String stationid = "";
	public String songlike = "";

	@Override
	public String toString() {

		return "DoubanAlbumInfo [SongID=" + songid + ", StationID=" + stationid + ", Songlike=" + songlike + "]";
	}

}
