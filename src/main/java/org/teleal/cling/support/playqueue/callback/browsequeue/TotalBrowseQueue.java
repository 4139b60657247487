/*
 * Abstract BrowseQueue subclass whose one-argument constructor delegates with the queue name
 * TotalQueue, while the two-argument form passes any given name to BrowseQueue.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue;

import org.teleal.cling.model.meta.Service;

public abstract class TotalBrowseQueue extends BrowseQueue {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private TotalBrowseQueue(Service service) {
		this(service,"TotalQueue");		
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private TotalBrowseQueue(Service service,String QueueName) {
		super(service,QueueName);
	}
}
