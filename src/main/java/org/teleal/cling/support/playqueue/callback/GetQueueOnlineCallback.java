/*
 * Prepares a GetQueueOnline action call from five queue parameters, building the invocation from
 * the service's action and then setting each input on it.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetQueueOnlineCallback extends ActionCallback
{   
    
    public GetQueueOnlineCallback(ActionInvocation invocation, ControlPoint controlPoint)
    {
        super(invocation, controlPoint);
    }

    public GetQueueOnlineCallback(ActionInvocation invocation)
    {
        super(invocation);
    }

    public GetQueueOnlineCallback(Service service,
    					  String QueueName,
    					  String QueueID,
    					  String QueueType,
    					  int Queuelimit, 
    					  String QueueAutoInsert
    					  )
    {
        // Delegates first so getActionInvocation() has an invocation to fill.
        this(new ActionInvocation(service.getAction("GetQueueOnline")));
        
    	getActionInvocation().setInput("QueueName", QueueName);
    	getActionInvocation().setInput("QueueID", QueueID);
    	getActionInvocation().setInput("QueueType", QueueType);
    	// The int limit is widened and wrapped as UnsignedIntegerFourBytes rather than passed as a
    	// plain int, so for example 100 goes out as that unsigned type.
    	getActionInvocation().setInput("Queuelimit", new UnsignedIntegerFourBytes(Queuelimit));
    	getActionInvocation().setInput("QueueAutoInsert", QueueAutoInsert);
    }
}
