/*
 * Extends BrowseQueue so the SearchQueueOnline action can be driven from the same callback base.
 * The public service constructor builds that invocation and sets QueueName, SearchKey and
 * Queuelimit. The two private constructors pass a service and a queue name to BrowseQueue, with
 * CurrentQueue as the default name, and no subclass outside this class can reach them.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.playqueue.callback.browsequeue.BrowseQueue;

public abstract class SearchQueueCallback extends BrowseQueue{
    private SearchQueueCallback(Service service) {
    	super(service, "CurrentQueue");
	}
    private SearchQueueCallback(Service service,String QueueName) {
    	super(service, QueueName);
	}

    public SearchQueueCallback(ActionInvocation actionInvocation, ControlPoint contorlPoint) {
        super(actionInvocation, contorlPoint);
    }

    public SearchQueueCallback(ActionInvocation actionInvocation) {
        super(actionInvocation);
    }

	public SearchQueueCallback(Service service,String QueueName,String SearchKey,int Queuelimit) {
        this(new ActionInvocation(service.getAction("SearchQueueOnline")));
        getActionInvocation().setInput("QueueName", QueueName);
        getActionInvocation().setInput("SearchKey", SearchKey);
        // Queuelimit is carried as an unsigned 32-bit value, so callers are expected to pass a
        // non-negative count.
        getActionInvocation().setInput("Queuelimit", new UnsignedIntegerFourBytes(Queuelimit));
	}

}
