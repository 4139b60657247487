/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.model.gena;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Service;

/** An event subscription: its SID, the last event sequence and the evented state variables (name to text). */
public class GENASubscription {
	private final Service service;
	private String subscriptionId;
	private int actualDurationSeconds;
	private long currentSequence = -1;
	private final Map<String, String> currentValues = new LinkedHashMap<String, String>();

	public GENASubscription(Service service) {
		this.service = service;
	}

	public Service getService() {
		return service;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public int getActualDurationSeconds() {
		return actualDurationSeconds;
	}

	public void setActualDurationSeconds(int seconds) {
		this.actualDurationSeconds = seconds;
	}

	public long getCurrentSequence() {
		return currentSequence;
	}

	public void setCurrentSequence(long sequence) {
		this.currentSequence = sequence;
	}

	/**
	 * Values are kept as plain text here; Cling maps each name to a StateVariableValue.
	 */
	public synchronized Map<String, String> getCurrentValues() {
		return currentValues;
	}
}
