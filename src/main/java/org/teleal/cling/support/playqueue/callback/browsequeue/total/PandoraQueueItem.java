package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/** A Pandora radio queue of the queue list, with its login and station fields. */
public class PandoraQueueItem extends BrowseQueueInfo {
	/**
	 * Each starts empty and is kept as text, as in the base class.
	 */
	public String httpProxy = "", loginUsername = "", loginPassword = "", stationId = "", markSearch = "", picUrl = "";
}
