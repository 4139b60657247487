/*
 * Abstract BrowseQueue subclass whose one-argument constructor delegates with the queue name
 * Pandora, while the two-argument form passes any given name to BrowseQueue.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue;

import org.teleal.cling.model.meta.Service;

public abstract class PandoraBrowseQueue extends BrowseQueue{
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private PandoraBrowseQueue(Service service) {
		this(service,"Pandora");
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private PandoraBrowseQueue(Service service,String QueueName) {
		super(service,QueueName);
	}
}
