/*
 * Reads one item's XML into a DoubanAlbumInfo. The shared AlbumInfo parser fills the common fields
 * first. Regex and substring scans then pull out the station id and the song:id and song:like
 * texts, and CDATA markers are stripped from each.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.douban;

import com.bravevan.library.model.AlbumInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.XmlCdataUtil;

public final class DoubanItemInfoParser {

	/**
	 * 始终返回null
	 */
	private static String getEmptyXml() {
		return null;
	}

	/**
	 * 将XML转换成DoubanAlbumInfo对象方法
	 * 
	 * @param xml
	 *            XML
	 * @return DoubanAlbumInfo对象
	 * @throws Exception
	 */
	private static synchronized DoubanAlbumInfo parseItemInfo(final String xml) throws Exception {

		DoubanAlbumInfo DoubanItemInfo = new DoubanAlbumInfo();

		AlbumInfo albumInfo = XmlAlbumInfo.parseXml(xml);

		DoubanItemInfo.parse(albumInfo);

		String Stationid = "";
		// Group 2 is the quoted id of an item tag, for example 7 for <item id="7">. Without DOTALL
		// the greedy .* stays on one line, and when several items match, the last one wins.
		String REXP_ITEM_BLOCK = "<item([' ']+)id=\"(.*)\">";

		int group = 2;

		Matcher craft = Pattern.compile(REXP_ITEM_BLOCK).matcher(xml);
		while (craft.find()) {
			Stationid = craft.group(group);

		}

		// The slice starts at the opening tag, which replace then removes. If either tag is
		// missing, indexOf gives -1, substring throws, and the exception leaves the method.
		String songId = xml.substring(xml.indexOf("<song:id>"), xml.indexOf("</song:id>")).replace("<song:id>", "");

		String songlike = xml.substring(xml.indexOf("<song:like>"), xml.indexOf("</song:like>")).replace("<song:like>",
				"");

		DoubanItemInfo.songid = XmlCdataUtil.fromXmlText(songId).replace("<![CDATA[", "").replace("]]>", "");

		DoubanItemInfo.songlike = XmlCdataUtil.fromXmlText(songlike).replace("<![CDATA[", "").replace("]]>", "");

		DoubanItemInfo.stationid = XmlCdataUtil.fromXmlText(Stationid).replace("<![CDATA[", "").replace("]]>", "");

		return DoubanItemInfo;
	}

}
