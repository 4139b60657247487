/*
 * Turns Pandora queue XML into a PandoraQueueItem by running ExtendedTotalQueueParseHandler over
 * the text and casting its result.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.pandora;

import org.teleal.cling.support.playqueue.callback.browsequeue.ExtendedTotalQueueParseHandler;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.PandoraQueueItem;

/**
 * Pandora加载队列器
 * 
 */
public final class PandoraQueueLoader {

	/**
	 * 队列xml文本转换为PandoraQueueItem
	 * 
	 * @param queueXml
	 *            队列xml
	 */
	private static PandoraQueueItem parsePandoraQueue(String queueXml) {
		ExtendedTotalQueueParseHandler totalQueueHandler = new ExtendedTotalQueueParseHandler(queueXml);
		// A null result is returned as null, and a result that is not a PandoraQueueItem fails the
		// cast.
		return (PandoraQueueItem) totalQueueHandler.getResult();
	}

}
