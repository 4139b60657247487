/*
 * Prepares a GetQueueLoopMode action call, which sends no inputs; the service-only constructor
 * defaults the instance ID to 0 before building the invocation from the service's action.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetQueueLoopModeCallback extends ActionCallback
{

    /**
     * Protected, for subclasses that supply a ready invocation.
     */
    protected GetQueueLoopModeCallback(ActionInvocation actionInvocation)
    {
        super(actionInvocation);
    }

    // The instance ID is not sent with the action
    public GetQueueLoopModeCallback(UnsignedIntegerFourBytes instanceId, Service plservice)
    {
        super(new ActionInvocation(plservice.getAction("GetQueueLoopMode")));
    }

    public GetQueueLoopModeCallback(Service plservice)
    {
        this(new UnsignedIntegerFourBytes(0L), plservice);
    }
}
