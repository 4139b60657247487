/*
 * Wraps the SetSongsRecord action. The service constructor builds the invocation from the named
 * action and sets QueueName, SongID and Action exactly as given, all as strings. Subclasses supply
 * the ActionCallback result handlers.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetSongsRecordCallback extends ActionCallback{

    public SetSongsRecordCallback(ActionInvocation actionInvocation, ControlPoint contorlPoint) {
        super(actionInvocation, contorlPoint);
    }

    public SetSongsRecordCallback(ActionInvocation actionInvocation) {
        super(actionInvocation);
    }

	/**
	 * The inputs are set only after the chained constructor has created the invocation, and none
	 * of the strings is checked or converted.
	 */
	public SetSongsRecordCallback(Service service,String QueueName,String SongID,String Action) {
        this(new ActionInvocation(service.getAction("SetSongsRecord")));
        getActionInvocation().setInput("QueueName", QueueName);
        getActionInvocation().setInput("SongID", SongID);
        getActionInvocation().setInput("Action", Action);
	}

}
