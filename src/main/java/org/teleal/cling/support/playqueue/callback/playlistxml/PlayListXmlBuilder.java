/*
 * Builds playlist XML for a list. buildPlayListXml writes a PlayList with the list name and a
 * ListInfo block but no tracks. The two album helpers hand their ListInfoItem and AlbumInfo tracks
 * to the builder of the same simple name in the parent callback package.
 */
package org.teleal.cling.support.playqueue.callback.playlistxml;

import com.bravevan.library.model.AlbumInfo;

import java.util.List;

import org.teleal.cling.support.playqueue.callback.listinfo.ListInfoItem;
import org.teleal.cling.support.playqueue.callback.xml.XmlCdataUtil;

public final class PlayListXmlBuilder {
    /**
     * Name, source and search URL are passed through XmlCdataUtil.encode and wrapped in CDATA.
     * Quality, last play index, track number, current page and total pages are concatenated in
     * their plain string form.
     */
    private static String buildPlayListXml(ListInfoItem  infoItem)
    {
        StringBuffer  contextQueue = new StringBuffer();
        contextQueue.append("<?xml version=\"1.0\" ?>");
        contextQueue.append("<PlayList>");
        /*name*/
        contextQueue.append("<ListName>" + XmlCdataUtil.wrapCdata(XmlCdataUtil.encode(infoItem.name)) + "</ListName>");
        contextQueue.append("<ListInfo>");
        contextQueue.append("<SourceName>" + XmlCdataUtil.wrapCdata(XmlCdataUtil.encode(infoItem.source)) + "</SourceName>");
        contextQueue.append("<SearchUrl>" + XmlCdataUtil.wrapCdata(XmlCdataUtil.encode(infoItem.searchUrl)) + "</SearchUrl>");
        contextQueue.append("<Quality>" + infoItem.quality + "</Quality>");
        contextQueue.append("<LastPlayIndex>" + infoItem.lastPlayIndex + "</LastPlayIndex>");

        contextQueue.append("<TrackNumber>" + infoItem.trackNumber + "</TrackNumber>");
        contextQueue.append("<CurrentPage>" + infoItem.currentPage + "</CurrentPage>");
        contextQueue.append("<TotalPages>" + infoItem.totalPage + "</TotalPages>");
        contextQueue.append("</ListInfo>");
        contextQueue.append("</PlayList>");
        return contextQueue.toString();
    }
    /**
     * Passes straight to PlayListXmlBuilder.buildPlayList with the same info and track list.
     */
    private static String buildAlbumXml(ListInfoItem infoItem,List<AlbumInfo> trackList )
    {
        // Fully qualified because the simple name PlayListXmlBuilder here would refer to this
        // class itself.
        return org.teleal.cling.support.playqueue.callback.PlayListXmlBuilder.buildPlayList(infoItem, trackList);
    }
    /**
     * Passes straight to PlayListXmlBuilder.buildWiimuCustomPlayList, the custom-list form of the
     * album builder.
     */
    private static String buildAlbumListXml(ListInfoItem infoItem,List<AlbumInfo> trackList )
    {
        return org.teleal.cling.support.playqueue.callback.PlayListXmlBuilder.buildWiimuCustomPlayList(infoItem, trackList);
    }

}
