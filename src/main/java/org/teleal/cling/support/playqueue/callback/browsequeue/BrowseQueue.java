/*
 * Action callback for a device's BrowseQueue action. The (Service, name) constructor builds the
 * invocation and sets its QueueName input. On success, the QueueContext output is used, or the
 * first output if the device gave no output by that name. Its value goes with the queue name to
 * the subclass's received. With the other constructors queueName stays null.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue;

import java.util.Iterator;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * Invokes BrowseQueue for one queue; on success the queue name and the queue XML the device answers
 * with (its first output, QueueContext) are handed to received().
 */
public abstract class BrowseQueue extends ActionCallback {

	private String queueName;

	public BrowseQueue(ActionInvocation actionInvocation, ControlPoint controlPoint) {
		super(actionInvocation, controlPoint);
	}

	public BrowseQueue(ActionInvocation actionInvocation) {
		super(actionInvocation);
	}

	public BrowseQueue(Service service, String QueueName) {
		this(new ActionInvocation(service.getAction("BrowseQueue")));
		this.queueName = QueueName;
		getActionInvocation().setInput("QueueName", QueueName);
	}

	@Override
	public void success(ActionInvocation invocation) {
		ActionArgumentValue context = invocation.getOutput("QueueContext");
		if (context == null) {
			// The fallback uses the output map's iteration order; with no outputs at all, received
			// gets null.
			Iterator<ActionArgumentValue> it = invocation.getOutputMap().values().iterator();
			context = it.hasNext() ? it.next() : null;
		}
		received(queueName, context == null ? null : context.getValue());
	}

	public abstract void received(String queueName, Object queueContext);
}
