/*
 * Binds the inherited online-queue callback to a fixed source name for a given service. The two
 * other private constructors pass the invocation, and optionally the control point, to the parent
 * unchanged.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.douban;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.playqueue.callback.GetQueueOnlineCallback;

public abstract class DoubanBaseCallback extends GetQueueOnlineCallback {

	private DoubanBaseCallback(ActionInvocation invocation, ControlPoint controlPoint) {
		super(invocation, controlPoint);
	}

	private DoubanBaseCallback(ActionInvocation invocation) {
		super(invocation);

	}

	/*
	 * 以豆瓣为来源，参数 app_channels 设为 enable
	 * 
	 * @param service
	 */
	private DoubanBaseCallback(Service service) {
		// Passes the source name, an empty string, app_channels, the number 10 and enable to the
		// parent; GetQueueOnlineCallback decides what each position means.
		super(service, "Douban", "", "app_channels", 10, "enable");
	}

}
