package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class h extends ActionCallback
{

    protected h(ActionInvocation actionInvocation)
    {
        super(actionInvocation);
    }

    // The instance ID is not sent with the action
    public h(UnsignedIntegerFourBytes instanceId, Service plservice)
    {
        // Only the action is bound here. No inputs are set for GetQueueLoopMode.
        super(new ActionInvocation(plservice.getAction("GetQueueLoopMode")));
    }

    public h(Service plservice)
    {
        // The instance ID defaults to 0.
        this(new UnsignedIntegerFourBytes(0L), plservice);
    }
}
