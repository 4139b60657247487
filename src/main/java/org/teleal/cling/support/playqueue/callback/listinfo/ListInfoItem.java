/*
 * Holds one play list's descriptive fields with non-null defaults: empty strings, zero counts, and
 * a last play index that starts at 1.
 */
package org.teleal.cling.support.playqueue.callback.listinfo;

/**
 * 
 * 列表信息
 * 
 */
public final class ListInfoItem {

	/**
	 * 列表名称
	 */
	public String name = "";
	/**
	 * 列表来源
	 */
	public String source = "";
	/**
	 * 当前列表搜索Url
	 */
	public String searchUrl = "";

	/**
	 * 列表品质
	 */
	public int quality = 0;

	/**
	 * 列表更新时间
	 */
	public long updateTime = 0;
	/**
	 * 上次设备播放的列表索引
	 */
	public int lastPlayIndex = 1;

	/**
	 * 包含歌曲的数量
	 */
	public int trackNumber = 0;

	private String groupName = "";

	/**
	 * Paging starts at page 0 of 0 pages.
	 */
	public int currentPage = 0;
	public int totalPage = 0;

	public ListInfoItem() {

	}

	private ListInfoItem(String name, String source) {
		this.name = name;
		this.source = source;
	}

	private ListInfoItem(String name, String source, String searchUrl) {
		this.name = name;
		this.source = source;
		this.searchUrl = searchUrl;
	}

	@Override
	public String toString() {
		// Leaves out currentPage and totalPage.
		return "ListInfoItem [Name=" + name + ", Source=" + source + ", SearchUrl=" + searchUrl + ", Quality="
				+ quality + ", UpdateTime=" + updateTime + ", LastPlayIndex=" + lastPlayIndex + ", TrackNumber="
				+ trackNumber + ", GroupName=" + groupName + "]";
	}

	/**
	 * Sets both paging fields together with no range check. They are also public, so they can be
	 * written directly.
	 */
	private void setPageInfo(int currPage, int totalPage) {
		this.currentPage = currPage;
		this.totalPage = totalPage;
	}
}
