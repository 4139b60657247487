/*
 * Receives the lifecycle of one GENA subscription: it is established, gets each event, gets a
 * count of missed events, and then either ends with a cancel reason or fails with the response and
 * exception.
 */
package com.bravevan.library.upnp;

import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;

public interface IWiimuSubscriptionEventCallback {
	void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg);

	void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);

	void eventReceived(GENASubscription subscription);

	void established(GENASubscription subscription);

	void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);
}
