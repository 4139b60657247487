/*
 * Prepares a CreateQueue action call for a control point. Shorter constructors chain down to the
 * three-argument one, substituting instance ID 0 and a null QueueContext; only that constructor
 * resolves the action by name on the given service and sets the input.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class CreateQueueCallback extends ActionCallback
{

    public CreateQueueCallback(ActionInvocation invocation, ControlPoint controlPoint)
    {
        super(invocation, controlPoint);
    }

    public CreateQueueCallback(ActionInvocation invocation)
    {
        super(invocation);
    }

    public CreateQueueCallback(Service service)
    {
        // Example: new CreateQueueCallback(service) goes through (0, service) and then (0,
        // service, null), so the request carries a null QueueContext.
        this(new UnsignedIntegerFourBytes(0L), service);
    }

    public CreateQueueCallback(UnsignedIntegerFourBytes instanceId, Service service)
    {
        this(instanceId, service, null);
    }

    public CreateQueueCallback(Service service, String QueueContext)
    {
        this(new UnsignedIntegerFourBytes(0L), service, QueueContext);
    }

    // The instance ID is not sent with the action
    public CreateQueueCallback(UnsignedIntegerFourBytes instanceId, Service service, String QueueContext)
    {
        super(new ActionInvocation(service.getAction("CreateQueue")));
        getActionInvocation().setInput("QueueContext", QueueContext);
    }

    @Override
    public void success(ActionInvocation invocation)
    {
    }

    /**
     * Empty outcome hooks; a subclass overrides whichever result it must handle.
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String s)
    {
    }    
}
