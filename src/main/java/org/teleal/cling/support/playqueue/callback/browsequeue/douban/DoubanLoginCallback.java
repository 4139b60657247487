/*
 * Ties the inherited user-register callback to a fixed source name with a user name and password.
 * The two other private constructors pass the invocation, and optionally the control point, to the
 * parent unchanged.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.douban;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.playqueue.callback.UserRegisterCallback;

public abstract class DoubanLoginCallback extends UserRegisterCallback {

	private DoubanLoginCallback(ActionInvocation invocation, ControlPoint controlPoint) {
		super(invocation, controlPoint);
	}

	private DoubanLoginCallback(ActionInvocation invocation) {
		super(invocation);

	}

	/**
	 * 豆瓣Action
	 * 
	 * @param service
	 * @param UserName
	 * @param PassWord
	 */
	private DoubanLoginCallback(Service service, String UserName, String PassWord) {
		// The source name comes first, followed by the credentials exactly as given.
		super(service, "Douban", UserName, PassWord);
	}

}
