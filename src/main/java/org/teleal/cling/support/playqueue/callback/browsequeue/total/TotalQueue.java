/*
 * Holds the parsed play lists of a whole queue and lets callers pick them out, either by source
 * into a new list or as the first item named Pandora.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应TotalQueue中的播放列表集合
 * 
 */
public final class TotalQueue {
	/**
	 * 当前列表名
	 */
	public String currentName;
	/**
	 * 播放列表容器
	 */
	public List<BrowseQueueInfo> items = new ArrayList<BrowseQueueInfo>();
	/**
	 * 总列表名称
	 */
	public String name;

	/**
	 * 获取指定音乐来源列表
	 * 
	 * @param source
	 *            源名称
	 * @return 列表集合
	 */
	private List<BrowseQueueInfo> getItemsBySource(String source) {
		List<BrowseQueueInfo> list = new ArrayList<BrowseQueueInfo>();
		for (BrowseQueueInfo item : items) {
			// Exact, case-sensitive match. Items with a null source are skipped, and a null
			// argument matches none.
			if (item.source != null && item.source.equals(source)) {
				list.add(item);
			}
		}

		return list;
	}

	/**
	 * 获取潘多拉Item
	 * 
	 * @return 潘多拉Item 如果有，但如果没有 将返回NULL
	 */
	private BrowseQueueInfo getPandoraItem() {
		for (BrowseQueueInfo item : items) {
			// Matches on name, not source, and returns the first such item in list order.
			if (item.name != null && item.name.equals(SourceNameConstants.PANDORA)) {
				return item;
			}
		}
		return null;
	}
}
