/*
 * Subscribes to UPnP GENA events from one of three services on a media renderer and relays each
 * subscription lifecycle notice to a listener the caller supplies. Each public method looks up a
 * service on the device through WiimuServiceScanner and passes it to subscriptionEvent.
 * subscriptionEvent wraps the listener in a Cling SubscriptionCallback and hands it to
 * WiimuUpnpActionCaller.execute, which sends it to the shared control point.
 */
package com.bravevan.library.upnp.impl;

import com.bravevan.library.upnp.IWiimuSubscriptionEvent;
import com.bravevan.library.upnp.IWiimuSubscriptionEventCallback;

import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;

public class WiimuSubscriptionEventImpl implements IWiimuSubscriptionEvent {

    @Override
    public void subscriptEventAVTransport(final Device mediaRender, final IWiimuSubscriptionEventCallback eventCallback) throws Exception {
        Service service = WiimuServiceScanner.findAVTranportService(mediaRender);
        subscriptionEvent(service, eventCallback);
    }

    @Override
    public void subscriptEventPlayQueue(final Device mediaRender, final IWiimuSubscriptionEventCallback eventCallback) throws Exception {
        Service service = WiimuServiceScanner.findPlayQueueService(mediaRender);
        subscriptionEvent(service, eventCallback);
    }

    @Override
    public void subscriptEventRenderingControl(final Device mediaRender, final IWiimuSubscriptionEventCallback eventCallback) throws Exception {
        Service service = WiimuServiceScanner.findRenderingControlService(mediaRender);
        subscriptionEvent(service, eventCallback);
    }

    /**
     * Builds an anonymous SubscriptionCallback bound to the given service. If the UPnP service has
     * not been set on WiimuUpnpApplication, execute throws WiimuUpnpArgumentException before
     * anything is sent.
     */
    private void subscriptionEvent(final Service<Device, Service> service, final IWiimuSubscriptionEventCallback eventCallback) {
        WiimuUpnpActionCaller.execute(new SubscriptionCallback(service) {

            @Override
            protected void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg) {
                // Every override checks the listener for null, so passing no listener still opens
                // the subscription but drops all of its notices.
                if (eventCallback != null) {
                    eventCallback.failed(subscription, responseStatus, exception, defaultMsg);
                }
                subscription.getCurrentValues();
            }

            @Override
            protected void eventsMissed(GENASubscription subscription,
                                        int numberOfMissedEvents) {
                if (eventCallback != null) {
                    // The missed count comes from Cling and is forwarded unchanged, which leaves
                    // any catch-up to the listener.
                    eventCallback.eventsMissed(subscription, numberOfMissedEvents);
                }

            }

            @Override
            protected void eventReceived(GENASubscription subscription) {
                if (eventCallback != null) {
                    eventCallback.eventReceived(subscription);
                }

            }

            @Override
            protected void established(GENASubscription subscription) {
                if (eventCallback != null) {
                    eventCallback.established(subscription);
                }
            }


            @Override
            protected void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus) {
                // reason and responseStatus are forwarded as given. Nothing here resubscribes
                // after an end, so a new subscript call is needed to listen again.
                if (eventCallback != null) {
                    eventCallback.ended(subscription, reason, responseStatus);
                }
            }
        });
    }
}
