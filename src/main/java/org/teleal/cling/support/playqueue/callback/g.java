package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * All constructors are private, so instances can only be made from within this class.
 */
public final class g extends ActionCallback {

	private g(ActionInvocation invocation, ControlPoint controlPoint) {
		super(invocation, controlPoint);
	}

	private g(ActionInvocation invocation) {
		super(invocation);
	}

	private g(Service service) {
		// Chains down to the QueueName constructor with a null QueueName. The ID 0 is dropped
		// there.
		this(new UnsignedIntegerFourBytes(0L), service);
	}

	// The instance ID is not sent with the action
	private g(UnsignedIntegerFourBytes instanceId, Service service) {
		this(service, null);
	}

	private g(Service service, String QueueName) {
		super(new ActionInvocation(service.getAction("GetQueueIndex")));
		getActionInvocation().setInput("QueueName", QueueName);
	}

	/**
	 * The handlers are final and empty, so results and errors are discarded.
	 */
	@Override
	public final void success(ActionInvocation invocation) {
	}

	@Override
	public final void failure(ActionInvocation invocation,
			UpnpResponse operation, String s) {
	}

}
