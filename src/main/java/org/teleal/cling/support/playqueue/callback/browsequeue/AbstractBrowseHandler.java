/*
 * Base SAX handler that keeps the source string given to its constructor and a BrowseQueueInfo
 * result, null until subclasses fill it and return it from getResult.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.BrowseQueueInfo;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractBrowseHandler extends DefaultHandler{

	protected BrowseQueueInfo result = null;
	protected String source;

	public AbstractBrowseHandler(String source) {
		this.source = source;
	}

	public abstract BrowseQueueInfo getResult();
}
