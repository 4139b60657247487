package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/** One queue of the device's queue list (TotalQueue), as the text of its XML fields. */
public class BrowseQueueInfo {
	/**
	 * Every field starts as the empty string, so none of them reads as null.
	 */
	public String name = "";
	public String source = "";
	public String searchUrl = "";
	public String quality = "";
	public String updateTime = "";
	public String lastPlayIndex = "";
	public String trackNumber = "";
}
