/*
 * Builds play-list XML as strings by appending to a StringBuffer: a PlayList root holding
 * ListName, a ListInfo block of list-level fields, and an optional Tracks block whose children are
 * named Track1, Track2 and so on by 1-based position. Each track's Metadata content comes from
 * XmlAlbumInfo.toXml, and when that throws, the literal text UNKOWN is written instead so the
 * remaining tracks are still emitted. Text values are wrapped with XmlCdataUtil.wrapCdata and, in
 * many fields, passed through XmlCdataUtil.encode too. The methods share no state, so they can be
 * called in any order.
 */
package org.teleal.cling.support.playqueue.callback;

import com.bravevan.library.model.AlbumInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.listinfo.ListInfoItem;
import org.teleal.cling.support.playqueue.callback.xml.PlayQueueTypeChecker;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlCdataUtil;

public final class PlayListXmlBuilder {

    /**
     * Builds one Track element from a 0-based index, so index 0 yields Track1. Here the URL is
     * wrapped in CDATA but not encoded, and a failed metadata conversion logs the index, title and
     * URL before writing UNKOWN.
     */
    private static StringBuffer buildTrackElement(int index, AlbumInfo track) {
        StringBuffer trackxml = new StringBuffer();
        trackxml.append("<Track" + (index+1) + ">");
        trackxml.append("<URL>" + XmlCdataUtil.wrapCdata(track.playUri) + "</URL>");
        trackxml.append("<Metadata>");
        try {
            String xmltrack = XmlAlbumInfo.toXml(track);
            trackxml.append(xmltrack);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("tracklist", "error:tracklist:"+index+";"+track.title+track.playUri);
            trackxml.append("UNKOWN");          
        }
        trackxml.append("</Metadata>");
        trackxml.append("</Track"+(index+1)+">");
        return trackxml;
    }
    
    /**
     * Writes a Radio flag of 1 when PlayQueueTypeChecker.isTuneIn accepts the source name and 0
     * otherwise. TrackNumber is the list size, or 0 for a null list; a list of 2 gives TrackNumber
     * 2 followed by Track1 and Track2.
     */
    private static String buildPlayListWithTracks(String ListName, String SourceName,String SearchUrl,List<AlbumInfo> songList) {
        StringBuffer contextQueue = new StringBuffer();
        contextQueue.append("<?xml version=\"1.0\" ?>");
        contextQueue.append("<PlayList>");
        contextQueue.append("<ListName>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(ListName))+"</ListName>");
        contextQueue.append("<ListInfo>");
        int is_tunein = PlayQueueTypeChecker.isTuneIn(SourceName) ? 1 : 0;
        contextQueue.append("<Radio>"+is_tunein+"</Radio>");
        int songNum = songList == null? 0 : songList.size();
        // A null search URL becomes an empty string before wrapping. A non-null one is encoded
        // first and wrapped after, the opposite order to ListName and SourceName.
        if(SearchUrl == null) SearchUrl = "";
        else SearchUrl = XmlCdataUtil.encode(SearchUrl);
        contextQueue.append("<SourceName>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(SourceName))+"</SourceName>");
        contextQueue.append("<TrackNumber>"+songNum+"</TrackNumber>");
        contextQueue.append("<SearchUrl>"+XmlCdataUtil.wrapCdata(SearchUrl)+"</SearchUrl>");
        contextQueue.append("</ListInfo>");
        // A null or empty list leaves out the Tracks element entirely, while TrackNumber is still
        // written as 0.
        if(songList != null && songList.size() > 0) {
            contextQueue.append("<Tracks>");
            android.util.Log.e("MTrack","totlen:"+songList.size());
            // t counts from 0, so each tag name uses t+1 to keep the Track numbering 1-based.
            for (int t=0;t<songList.size();t++){
            	AlbumInfo track = songList.get(t);
                StringBuffer trackxml = new StringBuffer();
                trackxml.append("<Track" + (t+1) + ">");
                trackxml.append("<Source>" + XmlCdataUtil.wrapCdata(track.sourceType)+ "</Source>");
                // Unlike buildTrackElement, the URL here is wrapped and then encoded, and a Source
                // element taken from the track's sourceType comes first.
                trackxml.append("<URL>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(track.playUri))+ "</URL>");
                trackxml.append("<Metadata>");
                try {
                    String xmltrack = XmlAlbumInfo.toXml(track);
                    trackxml.append(xmltrack);
            		android.util.Log.e("MTrack","success:tracklist:"+t);

                } catch (Exception e) {

            		// On failure the index is logged and UNKOWN is appended, so the Metadata and
            		// Track tags still close and the loop carries on with the next track.
            		android.util.Log.e("MTrack","error:tracklist:"+t);
                    e.printStackTrace();
                    trackxml.append("UNKOWN");          
                }
                trackxml.append("</Metadata>");
                trackxml.append("</Track"+(t+1)+">");
                contextQueue.append(trackxml.toString());
            }
            contextQueue.append("</Tracks>");
        }
        contextQueue.append("</PlayList>");
        contextQueue.toString();
        return contextQueue.toString();
    }

    /**
     * Same layout as the list variant, but for a single track. TrackNumber is written as 1 even
     * when track is null, in which case no Tracks block follows.
     */
    private static String buildPlayListWithTrack(String ListName, String SourceName,String SearchUrl, AlbumInfo track) {
        StringBuffer contextQueue = new StringBuffer();
        contextQueue.append("<?xml version=\"1.0\" ?>");
        contextQueue.append("<PlayList>");
        contextQueue.append("<ListName>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(ListName))+"</ListName>");
        contextQueue.append("<ListInfo>");
        int is_tunein = PlayQueueTypeChecker.isTuneIn(SourceName) ? 1 : 0;
        contextQueue.append("<Radio>"+is_tunein+"</Radio>");
        int songNum = 1;
        if(SearchUrl == null) SearchUrl = "";
        else SearchUrl = XmlCdataUtil.encode(SearchUrl);
        contextQueue.append("<SourceName>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(SourceName))+"</SourceName>");
        contextQueue.append("<TrackNumber>"+songNum+"</TrackNumber>");
        contextQueue.append("<SearchUrl>"+XmlCdataUtil.wrapCdata(SearchUrl)+"</SearchUrl>");
        contextQueue.append("</ListInfo>");
        if(track != null) {
            contextQueue.append("<Tracks>");
            StringBuffer trackxml = new StringBuffer();
            trackxml.append("<Track1>");
            trackxml.append("<Source>" + XmlCdataUtil.wrapCdata(track.sourceType)+ "</Source>");
            trackxml.append("<URL>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(track.playUri))+ "</URL>");
            trackxml.append("<Metadata>");
            try {
                String xmltrack = XmlAlbumInfo.toXml(track);
                trackxml.append(xmltrack);
            } catch (Exception e) {
                e.printStackTrace();
                trackxml.append("UNKOWN");          
            }
            trackxml.append("</Metadata>");
            trackxml.append("</Track1>");
            contextQueue.append(trackxml.toString());
            contextQueue.append("</Tracks>");
        }
        contextQueue.append("</PlayList>");
        contextQueue.toString();
        return contextQueue.toString();
    }
    /**
     * Takes the name, source and search URL from the ListInfoItem, so item must not be null.
     * Unlike the private builders, it writes no Radio flag and does not replace a null search URL;
     * it also adds Quality, LastPlayIndex, CurrentPage and TotalPages straight from the item.
     */
    public static String buildPlayList(ListInfoItem item,List<AlbumInfo> songList){
        String ListName = item.name;
        String SourceName = item.source;
        String SearchUrl = item.searchUrl;
        StringBuffer contextQueue = new StringBuffer();
        contextQueue.append("<?xml version=\"1.0\" ?>");
        contextQueue.append("<PlayList>");
        contextQueue.append("<ListName>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(ListName))+"</ListName>");
        contextQueue.append("<ListInfo>");
        int songNum = songList == null? 0 : songList.size();

        contextQueue.append("<SourceName>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(SourceName))+"</SourceName>");
        contextQueue.append("<TrackNumber>"+songNum+"</TrackNumber>");
        // The search URL is wrapped and then encoded, with no substitution for null.
        contextQueue.append("<SearchUrl>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(SearchUrl))+"</SearchUrl>");
        contextQueue.append("<Quality>"+item.quality+"</Quality>");
        contextQueue.append("<LastPlayIndex>"+item.lastPlayIndex+"</LastPlayIndex>");
        contextQueue.append("<CurrentPage>"+item.currentPage+"</CurrentPage>");
        contextQueue.append("<TotalPages>"+item.totalPage+"</TotalPages>");

        contextQueue.append("</ListInfo>");
        if(songList != null && songList.size() > 0) {
            contextQueue.append("<Tracks>");
            android.util.Log.e("MTrack","totlen:"+songList.size());
            for (int t=0;t<songList.size();t++){
                AlbumInfo track = songList.get(t);
                StringBuffer trackxml = new StringBuffer();
                trackxml.append("<Track" + (t+1) + ">");
                // Every track's Source is the list's source name rather than the track's own
                // sourceType.
                trackxml.append("<Source>" + XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(SourceName)) + "</Source>");
                trackxml.append("<URL>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(track.playUri))+ "</URL>");
                trackxml.append("<Metadata>");
                try {
                    String xmltrack = XmlAlbumInfo.toXml(track);
                    trackxml.append(xmltrack);
                    android.util.Log.e("MTrack","success:tracklist:"+t);

                } catch (Exception e) {

                    android.util.Log.e("MTrack","error:tracklist:"+t);
                    e.printStackTrace();
                    trackxml.append("UNKOWN");
                }
                trackxml.append("</Metadata>");
                trackxml.append("</Track"+(t+1)+">");
                contextQueue.append(trackxml.toString());
            }
            contextQueue.append("</Tracks>");
        }
        contextQueue.append("</PlayList>");
        contextQueue.toString();
        return contextQueue.toString();
    }


    /**
     * Writes a fixed Group_name value and no SearchUrl element. Each track carries URL, Source
     * from its sourceType, Id and a Key search address along with the usual Metadata.
     */
    public static String buildWiimuCustomPlayList(ListInfoItem item,List<AlbumInfo> songList){
        String ListName = item.name;
        String SourceName = item.source;
        String GroupName = "WiimuCustomList";
        StringBuffer contextQueue = new StringBuffer();
        contextQueue.append("<?xml version=\"1.0\" ?>");
        contextQueue.append("<PlayList>");
        contextQueue.append("<ListName>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(ListName))+"</ListName>");
        contextQueue.append("<ListInfo>");
        int songNum = songList == null? 0 : songList.size();

        contextQueue.append("<SourceName>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(SourceName))+"</SourceName>");
        contextQueue.append("<Group_name>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(GroupName))+"</Group_name>");
        contextQueue.append("<TrackNumber>"+songNum+"</TrackNumber>");

        contextQueue.append("<Quality>"+item.quality+"</Quality>");
        contextQueue.append("<LastPlayIndex>"+item.lastPlayIndex+"</LastPlayIndex>");
        contextQueue.append("<CurrentPage>"+item.currentPage+"</CurrentPage>");
        contextQueue.append("<TotalPages>"+item.totalPage+"</TotalPages>");

        contextQueue.append("</ListInfo>");
        if(songList != null && songList.size() > 0) {
            contextQueue.append("<Tracks>");
            for (int t=0;t<songList.size();t++){
                AlbumInfo track = songList.get(t);
                StringBuffer trackxml = new StringBuffer();
                trackxml.append("<Track" + (t+1) + ">");
                //track url
                trackxml.append("<URL>"+XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(track.playUri))+ "</URL>");
                //track type
                trackxml.append("<Source>" + XmlCdataUtil.encode(XmlCdataUtil.wrapCdata(track.sourceType)) + "</Source>");
                // song_id is inserted as is, neither wrapped nor encoded.
                trackxml.append("<Id>" + track.song_id + "</Id>");
                //track key
                String tmpSearchKey = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&page=1&size=10",track.title,track.artist);
                try{
                    // URLDecoder.decode turns + into a space and %xx escapes into characters, and
                    // every space then becomes %20. For example, title A B and artist C give the
                    // query A%20B%20C. If decode throws, for example on a % that is not followed
                    // by two hex digits, the key keeps its formatted, unescaped form.
                    tmpSearchKey = URLDecoder.decode(tmpSearchKey, "UTF-8");
                    tmpSearchKey = tmpSearchKey.replaceAll(" ","%20");
                }catch (UnsupportedEncodingException | IllegalArgumentException e){
                    e.printStackTrace();
                }
                // The key is encoded but, unlike the other text fields, not wrapped in CDATA.
                trackxml.append("<Key>" + XmlCdataUtil.encode(tmpSearchKey) + "</Key>");

                trackxml.append("<Metadata>");
                try {
                    String xmltrack = XmlAlbumInfo.toXml(track);
                    trackxml.append(xmltrack);
                } catch (Exception e) {
                    e.printStackTrace();
                    trackxml.append("UNKOWN");
                }
                trackxml.append("</Metadata>");
                trackxml.append("</Track"+(t+1)+">");
                contextQueue.append(trackxml.toString());
            }
            contextQueue.append("</Tracks>");
        }
        contextQueue.append("</PlayList>");
        contextQueue.toString();

        return contextQueue.toString();
    }

    /**
     * Builds a SOAP envelope for the PlayQueueWithIndex action. The queue name is wrapped in CDATA
     * and the index is written as a plain number; the buffer is returned rather than a String.
     */
    private static StringBuffer buildPlayQueueSoapRequest(String QueueName,int Index) {
        StringBuffer xml = new StringBuffer();
        xml.append("<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
        xml.append("xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope\">");
        xml.append("<s:Body>");
        xml.append("<u:PlayQueueWithIndex xmlns:u=\"urn:schemas-wiimu-com:service:PlayQueue:1\">");
        xml.append("<QueueName>" + XmlCdataUtil.wrapCdata(QueueName) + "</QueueName>");
        xml.append("<Index>" + Index + "</Index>");
        xml.append("</u:PlayQueueWithIndex>");
        xml.append("</s:Body>");
        xml.append("</s:Envelope>");
        return xml;
    }

    // Intentionally empty.
    private static void doNothing(boolean debugFlag,String content) {
        
    }

    /**
     * Static pass-throughs to XmlCdataUtil.encode and decode, called through the class name
     * because the class is abstract and cannot be instantiated.
     */
    public abstract static class XmlTextCodec{
        public static String encode(String s) {
            return XmlCdataUtil.encode(s);
        }
        public static String decode(String s) {
            return XmlCdataUtil.decode(s);
        }
    }
}
