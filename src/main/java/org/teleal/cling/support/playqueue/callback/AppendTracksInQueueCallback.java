/*
 * Prepares an AppendTracksInQueue action call for a control point. The convenience constructors
 * chain into the four-argument one, filling in instance ID 0 and a null QueueContext where these
 * are omitted; that constructor alone fetches the action from the service and sets the
 * QueueContext input.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class AppendTracksInQueueCallback extends ActionCallback
{

    public AppendTracksInQueueCallback(ActionInvocation invocation, ControlPoint controlPoint)
    {
        super(invocation, controlPoint);
    }

    public AppendTracksInQueueCallback(ActionInvocation invocation)
    {
        super(invocation);
    }

    public AppendTracksInQueueCallback(Service service)
    {
        this(new UnsignedIntegerFourBytes(0L), service);
    }

    public AppendTracksInQueueCallback(UnsignedIntegerFourBytes instanceId, Service service)
    {
        this(instanceId, service, null);
    }

    public AppendTracksInQueueCallback(Service service, String QueueContext)
    {
        this(new UnsignedIntegerFourBytes(0L), service, QueueContext);
    }

    // The instance ID is not sent with the action
    public AppendTracksInQueueCallback(UnsignedIntegerFourBytes instanceId, Service service, String QueueContext)
    {
        super(new ActionInvocation(service.getAction("AppendTracksInQueue")));
        // Set after super() returns, since the input goes onto the invocation the superclass now
        // holds; a null context is passed through as is.
        getActionInvocation().setInput("QueueContext", QueueContext);
    }

    /**
     * Outcome hooks left empty so a subclass overrides only the ones it needs.
     */
    @Override
    public void success(ActionInvocation invocation)
    {
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String s)
    {
    }
}
