/*
 * Prepares a GetQueueIndex action call with a QueueName input. Every constructor is private, and
 * the service-only form chains through the instance ID form to the (service, QueueName)
 * constructor. Its outcome hooks are final and empty.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public final class GetQueueIndexCallback extends ActionCallback {

	private GetQueueIndexCallback(ActionInvocation invocation, ControlPoint controlPoint) {
		super(invocation, controlPoint);
	}

	private GetQueueIndexCallback(ActionInvocation invocation) {
		super(invocation);
	}

	private GetQueueIndexCallback(Service service) {
		this(new UnsignedIntegerFourBytes(0L), service);
	}

	// The instance ID is not sent with the action
	private GetQueueIndexCallback(UnsignedIntegerFourBytes instanceId, Service service) {
		// Whatever instance ID arrives, this chain always ends with a null QueueName.
		this(service, null);
	}

	private GetQueueIndexCallback(Service service, String QueueName) {
		super(new ActionInvocation(service.getAction("GetQueueIndex")));
		// Runs after super(), which has stored the invocation built just above.
		getActionInvocation().setInput("QueueName", QueueName);
	}

	@Override
	public final void success(ActionInvocation invocation) {
	}

	@Override
	public final void failure(ActionInvocation invocation,
			UpnpResponse operation, String s) {
	}

}
