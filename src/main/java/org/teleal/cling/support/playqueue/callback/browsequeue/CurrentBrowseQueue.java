/*
 * Abstract BrowseQueue subclass whose constructors pass the service to BrowseQueue with the queue
 * name CurrentQueue or with a name the caller gives.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue;

import org.teleal.cling.model.meta.Service;

public abstract class CurrentBrowseQueue extends BrowseQueue {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private CurrentBrowseQueue(Service service) {
		super(service,"CurrentQueue");		
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private CurrentBrowseQueue(Service service,String QueueName) {
		super(service,QueueName);		
	}
}
