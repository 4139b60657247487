/*
 * Cling action callback for the device's GetKeyMapping action, sent with no input arguments; it
 * stays abstract so each use supplies ActionCallback's success and failure handling. The service
 * constructor looks the action up by name.
 */
package org.teleal.cling.support.playqueue.callback.keymapping;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class GetKeyMapping extends ActionCallback{
    public GetKeyMapping(ActionInvocation actionInvocation,ControlPoint controlPoint )
    {
        super(actionInvocation, controlPoint);
    }
    public GetKeyMapping(ActionInvocation actionInvocation)
    {
        super(actionInvocation);
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
	public GetKeyMapping(Service service)
    {
        this(new ActionInvocation(service.getAction("GetKeyMapping")));
    }
}
