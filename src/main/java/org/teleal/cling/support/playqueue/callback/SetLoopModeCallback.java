/*
 * Invokes SetQueueLoopMode with a LoopMode input. The int constructor converts the mode to
 * UnsignedIntegerFourBytes and delegates to the service constructor, which builds the invocation
 * through the protected constructor and then sets the input.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetLoopModeCallback extends ActionCallback{

    protected SetLoopModeCallback(ActionInvocation actionInvocation) {
        super(actionInvocation);
    }

    public SetLoopModeCallback(Service service,UnsignedIntegerFourBytes ui4_LoopMode) {
        this(new ActionInvocation(service.getAction("SetQueueLoopMode")));
        getActionInvocation().setInput("LoopMode", ui4_LoopMode);
    }
    /**
     * Lets callers pass a plain int; the conversion to an unsigned 32-bit value happens before
     * delegation.
     */
    public SetLoopModeCallback(Service service,int LoopMode) {
        this(service, new UnsignedIntegerFourBytes(LoopMode));
    }

}
