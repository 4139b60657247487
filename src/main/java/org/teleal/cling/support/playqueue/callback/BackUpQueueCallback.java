/*
 * Prepares a BackUpQueue action call carrying a QueueContext input; the service constructor hands
 * the built invocation to the single-argument constructor and then sets the input on it.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class BackUpQueueCallback extends ActionCallback
{

    public BackUpQueueCallback(ActionInvocation invocation, ControlPoint controlPoint)
    {
        super(invocation, controlPoint);
    }

    public BackUpQueueCallback(ActionInvocation invocation)
    {
        super(invocation);
    }

    public BackUpQueueCallback(Service service, String QueueContext)
    {
        // getActionInvocation() returns this invocation once the delegated constructor has stored
        // it.
        this(new ActionInvocation(service.getAction("BackUpQueue")));
        getActionInvocation().setInput("QueueContext", QueueContext);
    }
}
