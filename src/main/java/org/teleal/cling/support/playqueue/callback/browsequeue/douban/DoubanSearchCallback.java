/*
 * Binds the inherited search callback to a fixed source name and forwards the search key and a
 * queue limit. The two other private constructors pass the invocation, and optionally the control
 * point, to the parent unchanged.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.douban;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.playqueue.callback.SearchQueueCallback;

public abstract class DoubanSearchCallback extends SearchQueueCallback {

	private DoubanSearchCallback(ActionInvocation invocation, ControlPoint controlPoint) {
		super(invocation, controlPoint);
	}

	private DoubanSearchCallback(ActionInvocation invocation) {
		super(invocation);

	}

	/*
	 * @param service
	 * 
	 * @param SearchKey
	 * 
	 * @param Queuelimit
	 */
	private DoubanSearchCallback(Service service, String SearchKey, int Queuelimit) {
		super(service, "Douban", SearchKey, Queuelimit);
	}

}
