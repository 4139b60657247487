/*
 * Adds a list of AlbumInfo entries, starting empty, to the fields of BrowseQueueInfo.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.album;

import com.bravevan.library.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.BrowseQueueInfo;

/**
 * 专辑信息列表
 *
 */
public final class AlbumListQueueInfo extends BrowseQueueInfo {
	
	public List<AlbumInfo> albums=new ArrayList<AlbumInfo>();
}
