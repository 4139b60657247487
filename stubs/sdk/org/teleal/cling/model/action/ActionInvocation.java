/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Action;

/** An action call: the inputs to send, then the outputs or the failure. */
public class ActionInvocation {
	private final Action action;
	private final Map<String, ActionArgumentValue> input = new LinkedHashMap<String, ActionArgumentValue>();
	private final Map<String, ActionArgumentValue> output = new LinkedHashMap<String, ActionArgumentValue>();
	private Exception failure;

	public ActionInvocation(Action action) {
		this.action = action;
	}

	public Action getAction() {
		return action;
	}

	public void setInput(String name, Object value) {
		input.put(name, new ActionArgumentValue(name, value));
	}

	public Map<String, ActionArgumentValue> getInputMap() {
		return input;
	}

	public void setOutput(String name, Object value) {
		output.put(name, new ActionArgumentValue(name, value));
	}

	public ActionArgumentValue getOutput(String name) {
		return output.get(name);
	}

	public Map<String, ActionArgumentValue> getOutputMap() {
		return output;
	}

	public Exception getFailure() {
		return failure;
	}

	public void setFailure(Exception failure) {
		this.failure = failure;
	}
}
