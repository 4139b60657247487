/*
 * Subscribes to event notifications from a renderer Device's AVTransport, play queue or
 * RenderingControl service, and reports each subscription's events to the given
 * IWiimuSubscriptionEventCallback.
 */
package com.bravevan.library.upnp;

import org.teleal.cling.model.meta.Device;

public interface IWiimuSubscriptionEvent {
	void subscriptEventAVTransport(Device mediaRender, IWiimuSubscriptionEventCallback eventCallback) throws Exception;

	void subscriptEventPlayQueue(Device mediaRender, IWiimuSubscriptionEventCallback eventCallback) throws Exception;

	void subscriptEventRenderingControl(Device mediaRender, IWiimuSubscriptionEventCallback eventCallback) throws Exception;
}
