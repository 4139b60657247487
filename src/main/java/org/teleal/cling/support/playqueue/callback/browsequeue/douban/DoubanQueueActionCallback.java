/*
 * Ties the inherited queue-record callback to a fixed source name. The main constructor forwards a
 * queue ID and an action string, and the two other private constructors pass the invocation, and
 * optionally the control point, to the parent unchanged.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.douban;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.playqueue.callback.SetQueueRecordCallback;

public abstract class DoubanQueueActionCallback extends SetQueueRecordCallback {

	private DoubanQueueActionCallback(ActionInvocation invocation, ControlPoint controlPoint) {
		super(invocation, controlPoint);
	}

	private DoubanQueueActionCallback(ActionInvocation invocation) {
		super(invocation);

	}

	/*
	 * @param service
	 * 
	 * @param QueueID
	 * 
	 * @param Action
	 */
	private DoubanQueueActionCallback(Service service, String QueueID, String Action) {
		super(service, "Douban", QueueID, Action);
	}

}
