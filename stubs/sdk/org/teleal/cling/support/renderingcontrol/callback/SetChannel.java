/* Stand-in for the UPnP module maker's actions in Cling support's packages (org.teleal.cling.support, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * RenderingControl SetChannel (the module maker's action): DesiredChannel is the WiimuBoxChannel ordinal.
 */
public abstract class SetChannel extends ActionCallback {

    public SetChannel(Service service, int channel) {
        super(new ActionInvocation(service.getAction("SetChannel")));
        getActionInvocation().setInput("InstanceID", new UnsignedIntegerFourBytes(0));
        getActionInvocation().setInput("DesiredChannel", new UnsignedIntegerFourBytes(channel));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
