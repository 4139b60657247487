/*
 * Holds one process-wide subscription handler and forwards requests to subscribe to AVTransport,
 * PlayQueue or RenderingControl events to it. The handler starts as WiimuSubscriptionEventImpl and
 * is swapped through setSubscriptionEventHelper. Unlike the action callers, each method checks the
 * handler first and quietly does nothing when it is null, so no subscription is made and the
 * listener is never called.
 */
package com.bravevan.library.upnp.impl;

import com.bravevan.library.upnp.IWiimuSubscriptionEvent;
import com.bravevan.library.upnp.IWiimuSubscriptionEventCallback;

import org.teleal.cling.model.meta.Device;

public class WiimuUpnpSubscritionCaller implements IWiimuSubscriptionEvent {
    private WiimuUpnpSubscritionCaller() {

    }

    /**
     * Package-private, so classes in this package can read or replace it directly as well as
     * through the setter.
     */
    IWiimuSubscriptionEvent subscriptionEventHelper = new WiimuSubscriptionEventImpl();

    //饱和式单例模式
    static class WiimuUpnpSubscritionBinder {
        /**
         * Created when the binder class is first initialized, on the first getInstance call.
         */
        static WiimuUpnpSubscritionCaller caller = new WiimuUpnpSubscritionCaller();

        private WiimuUpnpSubscritionBinder() {

        }
    }

    public static WiimuUpnpSubscritionCaller getInstance() {
        return WiimuUpnpSubscritionBinder.caller;
    }

    public void setSubscriptionEventHelper(IWiimuSubscriptionEvent subscriptionEventHelper) {
        this.subscriptionEventHelper = subscriptionEventHelper;
    }

    public IWiimuSubscriptionEvent getSubscriptionEventHelper() {
        return subscriptionEventHelper;
    }


    @Override
    public void subscriptEventAVTransport(Device device, IWiimuSubscriptionEventCallback eventCallback) throws Exception {
        if(subscriptionEventHelper!=null)
        {
            subscriptionEventHelper.subscriptEventAVTransport(device, eventCallback);
        }

    }

    @Override
    public void subscriptEventPlayQueue(Device device, IWiimuSubscriptionEventCallback eventCallback) throws Exception {
        if(subscriptionEventHelper!=null)
        {
            subscriptionEventHelper.subscriptEventPlayQueue(device, eventCallback);
        }

    }

    @Override
    public void subscriptEventRenderingControl(Device device, IWiimuSubscriptionEventCallback eventCallback) throws Exception {
        if(subscriptionEventHelper!=null)
        {
            subscriptionEventHelper.subscriptEventRenderingControl(device, eventCallback);
        }

    }
}
