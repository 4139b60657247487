/*
 * Wraps the UserRegister action. The service constructor builds the invocation from the named
 * action and sets QueueName, UserName and PassWord exactly as passed, without any encoding.
 * Subclasses supply the ActionCallback result handlers.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class UserRegisterCallback extends ActionCallback{

    public UserRegisterCallback(ActionInvocation actionInvocation, ControlPoint contorlPoint) {
        super(actionInvocation, contorlPoint);
    }

    public UserRegisterCallback(ActionInvocation actionInvocation) {
        super(actionInvocation);
    }

	/**
	 * The inputs are set only after the chained constructor has created the invocation, and the
	 * credentials go into it as plain strings.
	 */
	public UserRegisterCallback(Service service,String QueueName,String UserName,String PassWord) {
        this(new ActionInvocation(service.getAction("UserRegister")));
        getActionInvocation().setInput("QueueName", QueueName);
        getActionInvocation().setInput("UserName", UserName);
        getActionInvocation().setInput("PassWord", PassWord);
	}

}
