package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/** A Douban radio queue of the queue list, with its login, station and paging fields. */
public class DoubanQueueItem extends BrowseQueueInfo {
	/**
	 * Like the base fields, each starts empty. Every value is kept as text, numbers and flags
	 * included.
	 */
	public String picUrl = "", loginUsername = "", loginPassword = "", autoGenerate = "", stationLimit = "", markSearch = "",
			stationId = "", description = "", groupName = "", collected = "", maxTrackNumber = "", currentPage = "",
			totalPages = "", tracks = "", icon = "", userId = "", likeNum = "", bannedNum = "", playedNum = "",
			proStatus = "", proExpireDate = "";
}
