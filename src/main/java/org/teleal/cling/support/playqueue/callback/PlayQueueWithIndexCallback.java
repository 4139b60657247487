/*
 * Prepares a PlayQueueWithIndex action call that starts a named queue at a given index. The
 * shorter service constructors chain into the four-argument one with instance ID 0; that
 * constructor alone resolves the action on the service and sets the QueueName and Index inputs.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class PlayQueueWithIndexCallback extends ActionCallback
{    
    public PlayQueueWithIndexCallback(ActionInvocation invocation, ControlPoint controlPoint)
    {
        super(invocation, controlPoint);
    }

    public PlayQueueWithIndexCallback(ActionInvocation invocation)
    {
        super(invocation);
    }

    public PlayQueueWithIndexCallback(Service service)
    {
        // Service-only form: both QueueName and Index are passed on as null.
        this(new UnsignedIntegerFourBytes(0L), service, null, null);
    }

    public PlayQueueWithIndexCallback(Service service, String QueueName, UnsignedIntegerFourBytes ui4_Index)
    {
        this(new UnsignedIntegerFourBytes(0L), service, QueueName, ui4_Index);
    }

    // The instance ID is not sent with the action
    public PlayQueueWithIndexCallback(UnsignedIntegerFourBytes instanceId, Service service, String QueueName, UnsignedIntegerFourBytes ui4_Index)
    {
        super(new ActionInvocation(service.getAction("PlayQueueWithIndex")));
        getActionInvocation().setInput("QueueName", QueueName);
        // Index arrives already as UnsignedIntegerFourBytes, so the caller does the conversion,
        // for example new UnsignedIntegerFourBytes(3) for an index of 3.
        getActionInvocation().setInput("Index", ui4_Index);
    }

    @Override
    public void success(ActionInvocation invocation)
    {
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String s)
    {
    }
}
