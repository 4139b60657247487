/*
 * Builds a TotalQueue from the full queue XML. Every numbered List tag is renamed to ListRoot, the
 * PlayListInfo body is cut at each closing ListRoot tag, and each piece goes to a handler chosen
 * by the source or name text it contains. Pieces that match no known source are dropped.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.support.playqueue.callback.browsequeue.ExtendedTotalQueueParseHandler;
import org.teleal.cling.support.playqueue.callback.browsequeue.TotalQueueHandler;
import org.teleal.cling.support.playqueue.callback.browsequeue.TotalQueueParseHandler;

/**
 * 用于包含根节点xml中解析为TotalQueue
 */
public  final class TotalQueueParser {

	private static String ListRootName = "ListRoot";
	private static String ListRootStartTag = "<"
			+ ListRootName + ">";
	private static String ListRootEndTag = "</"
			+ ListRootName + ">";

	/**
	 * 队列中文本转换为TotalQueue
	 * 
	 * @param totalQueueXmll
	 *            队列xml包含根节点
	 */
	private static TotalQueue parseTotalQueue(String totalQueueXmll) {
		TotalQueue totalQueueItem = new TotalQueue();
		// 匹配TotalQueue与CurrentPlayList中的Name，匹配结果未被使用
		final String REXP_CURRENT_PLAYLIST_NAME = "<TotalQueue>(.*)</TotalQueue>\r?\n?<CurrentPlayList>\r?\n?<Name>(.*)</Name>\r?\n?</CurrentPlayList>";
		int group1_totalQueue = 1;
		int group2_name = 2;
		Pattern pattern = Pattern.compile(REXP_CURRENT_PLAYLIST_NAME, Pattern.MULTILINE | Pattern.DOTALL);
		Matcher matcher = pattern.matcher(totalQueueXmll);
		while (matcher.find()) {
			matcher.group(group1_totalQueue);
			matcher.group(group2_name);
		}

		// 仅仅替换掉所有子列表的根节点
		String itemXmlRootTagName = "ListRoot";
		String ListRootNameStartTag = "<" + itemXmlRootTagName + ">";
		String ListRootNameEndTag = "</" + itemXmlRootTagName + ">";

		// For example, <List12> becomes <ListRoot> and </List12> becomes </ListRoot>, so each
		// sub-list can be split on one fixed closing tag.
		totalQueueXmll = totalQueueXmll.replaceAll("<List[0-9]+>", ListRootNameStartTag);// 替换旧的根节点
		totalQueueXmll = totalQueueXmll.replaceAll("</List[0-9]+>", ListRootNameEndTag);// 替换旧的根节点

		// With MULTILINE, ^ and $ match at line boundaries. With DOTALL and a greedy .*, group 1
		// runs from the first line-starting PlayListInfo tag to the last line-ending closing tag.
		final String REXP_QUEUE_LISTS = "^<PlayListInfo>(.*)</PlayListInfo>$";// REXP_QUEUE_LISTS group 为 1
		int group = 1;

		Matcher craft = Pattern.compile(REXP_QUEUE_LISTS, Pattern.MULTILINE | Pattern.DOTALL).matcher(totalQueueXmll);
		while (craft.find()) {

			String queueListsXml = craft.group(group);
			// split removes the closing tag and any trailing empty strings; whitespace-only pieces
			// are skipped by the trim check.
			String[] xmls = queueListsXml.split(ListRootNameEndTag);
			for (int i = 0, xmlsLen = xmls.length; i < xmlsLen; i++) {
				String xml = xmls[i];
				if (xml.trim().length() > 0) {
					// 恢复根节点的闭合标签
					xml += ListRootNameEndTag;

					BrowseQueueInfo item = null;
					// Checks run in this order, so a piece holding the TTPOD source and also a
					// Pandora or Douban tag goes to TotalQueueParseHandler.
					if (xml.contains("<Source>天天动听</Source>")) {
						item = new TotalQueueParseHandler(xml).getResult();
					} else if (xml.contains("<Name>Pandora</Name>")) {
						item = new ExtendedTotalQueueParseHandler(xml).getResult();
					} else if (xml.contains("<Source>Pandora</Source>")) {
						item = new ExtendedTotalQueueParseHandler(xml).getResult();
					} else if (xml.contains("<Name>Douban</Name>")) {
						item = new TotalQueueHandler(xml).getResult();
					} else if (xml.contains("<Source>Douban</Source>")) {
						item = new TotalQueueHandler(xml).getResult();
					}

					// A null result from a handler is dropped too.
					if (item != null) {
						totalQueueItem.items.add(item);
					}
				}
			}
		}

		return totalQueueItem;
	}
}
