/*
 * Prepares a DeleteQueue action call naming the queue to remove through its QueueName input, built
 * from the service's action and filled in after delegation.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class DeleteQueueCallback extends ActionCallback
{    
    public DeleteQueueCallback(ActionInvocation invocation, ControlPoint controlPoint)
    {
        super(invocation, controlPoint);
    }

    public DeleteQueueCallback(ActionInvocation invocation)
    {
        super(invocation);
    }

    public DeleteQueueCallback(Service service, String QueueName)
    {
        this(new ActionInvocation(service.getAction("DeleteQueue")));
        // Must follow the this(...) call, which is what stores the invocation being written to.
        getActionInvocation().setInput("QueueName", QueueName);
    }
}
