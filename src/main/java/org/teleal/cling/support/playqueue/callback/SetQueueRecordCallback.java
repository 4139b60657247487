/*
 * Wraps the SetQueueRecord action. The service constructor builds the invocation from the named
 * action and sets QueueName, QueueID and Action exactly as given, all as strings. Subclasses
 * supply the ActionCallback result handlers.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetQueueRecordCallback extends ActionCallback{

    public SetQueueRecordCallback(ActionInvocation actionInvocation, ControlPoint contorlPoint) {
        super(actionInvocation, contorlPoint);
    }

    public SetQueueRecordCallback(ActionInvocation actionInvocation) {
        super(actionInvocation);
    }

	/**
	 * The inputs are set only after the chained constructor has created the invocation, and none
	 * of the strings is checked or converted.
	 */
	public SetQueueRecordCallback(Service service,String QueueName,String QueueID,String Action) {
        this(new ActionInvocation(service.getAction("SetQueueRecord")));
        getActionInvocation().setInput("QueueName", QueueName);
        getActionInvocation().setInput("QueueID", QueueID);
        getActionInvocation().setInput("Action", Action);
	}

}
