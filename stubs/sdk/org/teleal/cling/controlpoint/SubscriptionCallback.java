/* Stand-in for Cling (org.teleal.cling, outside code that is not served): own small replacement, only the members the tree calls. */
package org.teleal.cling.controlpoint;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.meta.Service;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Subscribes to a remote service's events (GENA SUBSCRIBE with a CALLBACK URL of a local listener) and
 * hands each NOTIFY's evented variables to eventReceived(). Run by ControlPoint.execute(); end() unsubscribes.
 */
public abstract class SubscriptionCallback implements Runnable {
	protected final Service service;
	protected final int requestedDurationSeconds;
	private ControlPoint controlPoint;
	private GENASubscription subscription;
	private String path;

	protected SubscriptionCallback(Service service) {
		this(service, 1800);
	}

	protected SubscriptionCallback(Service service, int requestedDurationSeconds) {
		this.service = service;
		this.requestedDurationSeconds = requestedDurationSeconds;
	}

	public Service getService() {
		return service;
	}

	public synchronized GENASubscription getSubscription() {
		return subscription;
	}

	public ControlPoint getControlPoint() {
		return controlPoint;
	}

	public void setControlPoint(ControlPoint controlPoint) {
		this.controlPoint = controlPoint;
	}

	public synchronized void run() {
		subscription = new GENASubscription(service);
		// A service that is not a RemoteService always ends in failed() here with no exception;
		// Cling instead subscribes to a local service in-process and calls established().
		URL url = service instanceof RemoteService ? ((RemoteService) service).getEventSubscriptionURI() : null;
		if (url == null) {
			failed(subscription, null, null, "Service has no event subscription URL: " + service);
			return;
		}
		try {
			path = Gena.register(this);
			Map<String, String> h = new LinkedHashMap<String, String>();
			h.put("CALLBACK", "<http://" + Gena.localAddressTowards(url) + ":" + Gena.port() + path + ">");
			h.put("NT", "upnp:event");
			h.put("TIMEOUT", "Second-" + requestedDurationSeconds);
			Http.Message m = Http.raw("SUBSCRIBE", url, h);
			String sid = m.header("sid");
			if (m.status != 200 || sid == null) {
				Gena.unregister(path);
				failed(subscription, new UpnpResponse(m.status, m.reason), null, "Subscription failed: HTTP " + m.status + " " + m.reason);
				return;
			}
			subscription.setSubscriptionId(sid);
			String timeout = m.header("timeout");
			subscription.setActualDurationSeconds(timeout != null && timeout.matches("(?i)second-\\d+")
					? Integer.parseInt(timeout.substring(7)) : requestedDurationSeconds);
		} catch (Exception e) {
			if (path != null) Gena.unregister(path);
			failed(subscription, null, e, "Subscription failed: " + e);
			return;
		}
		established(subscription);
	}

	/** A NOTIFY for this subscription: SEQ gaps are reported as missed events. */
	synchronized void notifyReceived(Http.Message m) throws Exception {
		String seqText = m.header("seq");
		long seq = seqText == null ? subscription.getCurrentSequence() + 1 : Long.parseLong(seqText.trim());
		if (m.body.length > 0) {
			Element set = Http.parse(m.body).getDocumentElement();
			for (Node p = set.getFirstChild(); p != null; p = p.getNextSibling()) {
				if (!(p instanceof Element)) continue;
				for (Node v = p.getFirstChild(); v != null; v = v.getNextSibling())
					if (v instanceof Element) subscription.getCurrentValues().put(Http.local(v), v.getTextContent());
			}
		}
		long last = subscription.getCurrentSequence();
		subscription.setCurrentSequence(seq);
		if (last >= 0 && seq > last + 1) eventsMissed(subscription, (int) (seq - last - 1));
		eventReceived(subscription);
	}

	/** Unsubscribes (UNSUBSCRIBE with the SID) and reports ended(). */
	public synchronized void end() {
		if (subscription == null || subscription.getSubscriptionId() == null) return;
		UpnpResponse response = null;
		try {
			Map<String, String> h = new LinkedHashMap<String, String>();
			h.put("SID", subscription.getSubscriptionId());
			Http.Message m = Http.raw("UNSUBSCRIBE", ((RemoteService) service).getEventSubscriptionURI(), h);
			response = new UpnpResponse(m.status, m.reason);
		} catch (Exception e) {
			System.err.println("UNSUBSCRIBE failed: " + e);
		}
		Gena.unregister(path);
		ended(subscription, null, response);
		subscription.setSubscriptionId(null);
	}

	protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg);

	protected abstract void established(GENASubscription subscription);

	protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);

	protected abstract void eventReceived(GENASubscription subscription);

	protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);
}
