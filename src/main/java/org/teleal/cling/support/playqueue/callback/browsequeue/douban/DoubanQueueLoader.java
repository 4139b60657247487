/*
 * Turns Douban queue XML into a DoubanQueueItem by running TotalQueueHandler over the text and
 * casting its result.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.douban;

import org.teleal.cling.support.playqueue.callback.browsequeue.TotalQueueHandler;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.DoubanQueueItem;

public final class DoubanQueueLoader {
	
	
	/**
	 * 豆瓣队列xml解析
	 * 
	 * @param queueXml
	 */
	private static DoubanQueueItem parseQueue(String queueXml) {

		TotalQueueHandler totalQueueHandler = new TotalQueueHandler(queueXml);
		// A null result passes the cast and is returned as null. Any other item type throws
		// ClassCastException.
		return (DoubanQueueItem) totalQueueHandler.getResult();
	}
}
