package org.teleal.cling.support.playqueue.callback.xml;

import com.bravevan.library.model.AlbumInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.model.ModelUtil;

/**
 * Class to convert XML to AlbumInfo.
 * 
 */
public final class XmlAlbumInfo {

	public static interface IAlbumInfoXmlConvert {
		/**
		 * 当XML转换AlbumInfo完成后执行
		 * 
		 * @param aif
		 *            AlbumInfo对象
		 */
		void onFinish(AlbumInfo aif);
	}

	/**
	 * Convert AlbumInfo to xml.<br>
	 * AlbumInfo实体类转XML方法
	 * 
	 * @param albumInfo
	 *            AlbumInfo实体类
	 * @return xml AlbumInfo实体类转换成功后的字符串
	 */
	public static String toXml(final AlbumInfo albumInfo) {

		// Each piece adds a trailing space. The whole string goes through cleanXml once more
		// before it is returned.
		String xml = "";
		// header start
		xml += "<DIDL-Lite ";
		xml += "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ";
		xml += "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" ";
		xml += "xmlns:song=\"www.audiovendor.example/song/\" ";
		xml += "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"> ";
		// header end
		xml += "<upnp:class>object.item.audioItem.musicTrack</upnp:class> ";
		// body start

		xml += "<item> ";

		// TuneIn歌曲不需要此字段
		if (!PlayQueueTypeChecker.isTuneIn(albumInfo.getSourceType())) {
			// A null field is written as the text "null", because the values are concatenated
			// without checks.
			xml += "<song:bitrate>" + albumInfo.bitrate + "</song:bitrate> ";
			// item ID
			xml += "<song:id>" + albumInfo.song_id + "</song:id>";
			// item singer id
			xml += "<song:singerid>" + albumInfo.Singer_ID + "</song:singerid>";
			// item album id
			xml += "<song:albumid>" + albumInfo.album_id + "</song:albumid>";
		}

		// item时长
		String duration = new Long(albumInfo.duration * 1000).toString();
		// The duration is stored in seconds but written here in milliseconds; for example, 215
		// becomes "215000". parseDuration divides by 1000 again on the way back.
		xml += "<res protocolInfo=\"http-get:*:audio/mpeg:"
				+ "DLNA.ORG_PN=MP3" // profileId
				+ ";DLNA.ORG_OP=01;" + "\" duration=\"" + duration + "\">" + XmlCdataUtil.cleanXml(XmlCdataUtil.toXmlText(albumInfo.playUri)) + "</res>";

		// item标题
		xml += "<dc:title>" + XmlCdataUtil.cleanXml(XmlCdataUtil.toXmlText(albumInfo.title)) + "</dc:title> ";
		// item作者
		xml += "<upnp:artist>" + XmlCdataUtil.cleanXml(XmlCdataUtil.toXmlText(albumInfo.artist)) + "</upnp:artist> ";
		// item专辑
		xml += "<upnp:album>" + XmlCdataUtil.cleanXml(XmlCdataUtil.toXmlText(albumInfo.album)) + "</upnp:album> ";
		// item专辑封面uri
		xml += "<upnp:albumArtURI>" + XmlCdataUtil.cleanXml(XmlCdataUtil.toXmlText(albumInfo.albumArtURI)) + "</upnp:albumArtURI> ";
		xml += "</item> ";
		// body end
		// footer start
		xml += "</DIDL-Lite> ";
		// footer end
		xml = XmlCdataUtil.cleanXml(xml);
		return xml;
	}

	/**
	 * 将XML转换成AlbumInfo对象Synchronized
	 * 
	 * @param xml
	 *            XML
	 * @return AlbumInfo对象
	 * @throws Exception
	 */
	public synchronized static AlbumInfo parseXml(final String xml) throws Exception{
		// <upnp:artist ...>...</upnp:artist> 转换为 <upnp:artist> ....
		// </upnp:artist>
		String xmlModified = "";
		try {
			// Each <upnp:artist ...> element is rewritten on its own; the opening tag ends at its
			// first '>' and the text ends at the nearest closing tag.
			xmlModified = xml.replaceAll("<upnp:artist\\s*[^>]*>(.*?)</upnp:artist>", "<upnp:artist>$1</upnp:artist>");
		} catch (Exception e) {
			xmlModified = xml;
		}
		// <upnp:albumArtURI ...>...</upnp:albumArtURI> 转换为
		// <upnp:albumArtURI> ....
		// </upnp:albumArtURI>
		try {
			// The same rewrite is applied to albumArtURI. If it fails, the earlier result
			// is kept.
			xmlModified = xmlModified.replaceAll("<upnp:albumArtURI\\s*[^>]*>(.*?)</upnp:albumArtURI>",
					"<upnp:albumArtURI>$1</upnp:albumArtURI>");
		} catch (Exception e1) {
		}

		// The title is required: without dc:title, substring throws and the parse fails.
		AlbumInfo albumInfo = new AlbumInfo();
		// item标题
		String title = xmlModified.substring(xmlModified.indexOf("<dc:title>"), xmlModified.indexOf("</dc:title>")).replace(
				"<dc:title>", "");
		// item作者
		String artist = "UNKNOWN";
		try {
			// If upnp:artist is missing, dc:creator is tried; if both are missing, the value stays
			// "UNKNOWN".
			artist = xmlModified.substring(xmlModified.indexOf("<upnp:artist>"), xmlModified.indexOf("</upnp:artist>"))
					.replace("<upnp:artist>", "");
		} catch (Exception e) {
			try {
				artist = xmlModified.substring(xmlModified.indexOf("<dc:creator>"), xmlModified.indexOf("</dc:creator>"))
						.replace("<dc:creator>", "");
			} catch (Exception e1) {
			}
		}
		// item专辑
		String album = "UNKNOWN";
		try {
			album = xmlModified.substring(xmlModified.indexOf("<upnp:album>"), xmlModified.indexOf("</upnp:album>")).replace(
					"<upnp:album>", "");
		} catch (Exception e) {
		}
		// item专辑封面uri
		String albumArtURI = "UNKNOWN";
		try {
			albumArtURI = xmlModified.substring(xmlModified.indexOf("<upnp:albumArtURI>"),
					xmlModified.indexOf("</upnp:albumArtURI>")).replace("<upnp:albumArtURI>", "");
		} catch (Exception e) {
		}

		// item时长
		String group1_duration = "<res protocolInfo=\"(.*)\" duration=\"(.*)\">(.*)</res>";
		String duration = "";

		int group = 2;

		Matcher craft = Pattern.compile(group1_duration,
				Pattern.UNIX_LINES | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL).matcher(xmlModified);
		if (craft.find()) {
			duration = craft.group(group);
		}

		albumInfo.title = XmlCdataUtil.fromXmlText(title).replace("<![CDATA[", "").replace("]]>", "");
		albumInfo.artist = XmlCdataUtil.fromXmlText(artist).replace("<![CDATA[", "").replace("]]>", "");
		albumInfo.album = XmlCdataUtil.fromXmlText(album).replace("<![CDATA[", "").replace("]]>", "");
		albumInfo.albumArtURI = XmlCdataUtil.fromXmlText(albumArtURI).replace("<![CDATA[", "").replace("]]>", "");
		// creator always copies artist and is never read from the XML on its own.
		albumInfo.creator = albumInfo.artist;
		albumInfo.duration = parseDuration(duration);

		return albumInfo;
	}

	private static long parseDuration(String duration) {
		// An empty value gives 0. A value containing ':' is parsed as a time string; any other
		// value is taken as milliseconds and truncated to seconds, so "215999" gives 215. Text
		// that is not numeric throws NumberFormatException.
		return (duration == null || duration.trim().length() <= 0) ? 0 : duration.contains(":") ? ModelUtil
				.fromTimeString(duration) : Long.parseLong(duration) / 1000;
	}

	/**
	 * 检查歌曲数据源是否为天天动听，始终返回null
	 * 
	 * @param trackSource
	 * @param metadata
	 */
	private static AlbumInfo convertTrackSource(String trackSource, String metadata) {
		if (trackSource != null && metadata != null) {
			// The result of this check is thrown away; the method always returns null.
			PlayQueueTypeChecker.isTianTianMusic(trackSource);
		}
		return null;
	}
}
