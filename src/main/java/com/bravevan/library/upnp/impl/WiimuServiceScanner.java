/*
 * Locates the UPnP services that the action classes talk to on a renderer Device. The standard
 * AVTransport and RenderingControl services are found by UDA service type, while PlayQueue is
 * found by a vendor service id.
 */
package com.bravevan.library.upnp.impl;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.UDAServiceType;

public class WiimuServiceScanner {
    public final static  String AVTransport = "AVTransport";
    public final static  String RenderingControl = "RenderingControl";
    public static final String PlayQueue = "PlayQueue";

    public static Service findAVTranportService(Device mediaRender) throws Exception {
        return mediaRender.findService(new UDAServiceType(AVTransport));
    }
    public static Service findRenderingControlService(Device mediaRender) throws Exception {
        return mediaRender.findService(new UDAServiceType(RenderingControl));
    }
    public static Service findPlayQueueService(Device mediaRender) throws Exception {
        // PlayQueue is not looked up by UDAServiceType, which would place it in the standard UPnP
        // namespace; the full service id string selects the vendor one instead.
        return mediaRender.findService(ServiceId.valueOf("urn:wiimu-com:serviceId:PlayQueue"));
    }
}
