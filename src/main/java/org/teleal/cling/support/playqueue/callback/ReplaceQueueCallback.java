/*
 * Wraps the ReplaceQueue action for a Cling control point. The service constructor looks up the
 * action on the given Service, builds an ActionInvocation for it and sets the QueueContext input.
 * Concrete subclasses must supply the ActionCallback success and failure handlers.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class ReplaceQueueCallback extends ActionCallback{

    public ReplaceQueueCallback(ActionInvocation actionInvocation, ControlPoint contorlPoint) {
        super(actionInvocation, contorlPoint);
    }

    public ReplaceQueueCallback(ActionInvocation actionInvocation) {
        super(actionInvocation);
    }

	public ReplaceQueueCallback(Service service,String QueueContext) {
        // The invocation has to exist before any input can be set, so the chained constructor runs
        // first and QueueContext is set afterwards.
        this(new ActionInvocation(service.getAction("ReplaceQueue")));
        getActionInvocation().setInput("QueueContext", QueueContext);
	}

}
