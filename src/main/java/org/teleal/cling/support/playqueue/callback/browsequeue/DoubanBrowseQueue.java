/*
 * Abstract BrowseQueue subclass whose one-argument constructor delegates with the queue name
 * Douban, while the two-argument form passes any given name to BrowseQueue.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue;

import org.teleal.cling.model.meta.Service;

public abstract class DoubanBrowseQueue extends BrowseQueue {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private DoubanBrowseQueue(Service service) {
		this(service,"Douban");
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private DoubanBrowseQueue(Service service,String QueueName) {
		super(service,QueueName);
	}	
}
