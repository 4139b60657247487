/*
 * Cling action callback for the device's SetKeyMapping action. The service constructor looks the
 * action up by name, sets its QueueContext input to the given text and also keeps that text in a
 * field; success and failure handling come from subclasses.
 */
package org.teleal.cling.support.playqueue.callback.keymapping;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetKeyMapping extends ActionCallback{

    String QueueContext;
    
    public SetKeyMapping(ActionInvocation actionInvocation,ControlPoint controlPoint )
    {
        super(actionInvocation, controlPoint);
    }
    public SetKeyMapping(ActionInvocation actionInvocation)
    {
        super(actionInvocation);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
	public SetKeyMapping(Service service,String QueueContext)
    {
        this(new ActionInvocation(service.getAction("SetKeyMapping")));
        getActionInvocation().setInput("QueueContext", QueueContext);
        this.QueueContext = QueueContext;
    }
}
