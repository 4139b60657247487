/*
 * Sends rendering-control actions such as volume, mute and channel to a media renderer and reports
 * the outcome through an IWiimuActionCallback. Each working method finds the renderer's
 * RenderingControl service with WiimuServiceScanner, wraps a cling callback around it and passes
 * it to WiimuUpnpActionCaller.execute. Success forwards the invocation's output map, and failure
 * forwards a WiimuActionFailureException built from the invocation, response and message. A null
 * callback drops both outcomes. Five methods throw the makeNoActionException result after the
 * lookup, and channels use the WiimuBoxChannel ordinal in both directions.
 */
package com.bravevan.library.upnp.impl;

import com.bravevan.library.model.WiimuBoxChannel;
import com.bravevan.library.upnp.IWiimuActionCallback;
import com.bravevan.library.upnp.IWiimuRenderingControl;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.action.ActionArgumentValue;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.renderingcontrol.callback.GetChannel;
import org.teleal.cling.support.renderingcontrol.callback.GetControlDeviceInfo;
import org.teleal.cling.support.renderingcontrol.callback.GetMute;
import org.teleal.cling.support.renderingcontrol.callback.GetVolume;
import org.teleal.cling.support.renderingcontrol.callback.SetChannel;
import org.teleal.cling.support.renderingcontrol.callback.SetMute;
import org.teleal.cling.support.renderingcontrol.callback.SetVolume;

/**
 * Stateless; captured final parameters carry each call's callback to the asynchronous result.
 */
public class WiimuRenderingControlImpl implements IWiimuRenderingControl {
    @Override
    public void getChannel(final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findRenderingControlService(mediaRender);
        WiimuUpnpActionCaller.execute(new GetChannel(service) {

            // The typed received hook is left empty; the channel reaches the caller only through
            // success.
            @Override
            public void received(ActionInvocation invocation, int i) {

            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }
            @Override
            public void success(ActionInvocation invocation) {
                // Base success runs first, so whatever GetChannel does on success still happens
                // before the caller is notified.
                super.success(invocation);
                if (callback!=null){
                    Map<String, ActionArgumentValue> datamap=invocation.getOutputMap();
                    // CurrentChannel is parsed and used as an index into WiimuBoxChannel,
                    // mirroring setChannel's ordinal: a value of 1 selects values()[1]. A missing
                    // key, non-numeric text or an out-of-range index throws inside success, and
                    // callback.success is then not reached. The callback gets the raw output map,
                    // so it still sees the integer.
                    Integer channel=Integer.parseInt(datamap.get("CurrentChannel").getValue().toString());
                    Map<String,WiimuBoxChannel> map=new HashMap<>();
                    map.put("CurrentChannel", WiimuBoxChannel.values()[channel]);
                    callback.success(
                            datamap
                    );
                }
            }
        });
    }

    /**
     * Forwards the whole device-info output map; no fields are read here.
     */
    @Override
    public void getControlDeviceInfo(final Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findRenderingControlService(mediaRender);
        WiimuUpnpActionCaller.execute(new GetControlDeviceInfo(service) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }

            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }

        });

    }

    /**
     * Unsupported here: after finding the service it throws the makeNoActionException result, and
     * the callback is never used. listPresets, multiPlaySlaveMask, selectPreset and setEqualizer
     * behave the same way.
     */
    @Override
    public void getEqualizer(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        WiimuServiceScanner.findRenderingControlService(mediaRender);
        throw WiimuActionFailureException.makeNoActionException(" getEqualizer  ","");

    }

    @Override
    public void getMute(Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findRenderingControlService(mediaRender);
        WiimuUpnpActionCaller.execute(new GetMute(service) {

            // Empty received hooks in getMute and getVolume mean the parsed value is not delivered
            // separately; callers read it from the output map given to success.
            @Override
            public void received(ActionInvocation actionInvocation, String s) {

            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }

            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }

    @Override
    public void getVolume(Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        Service service=WiimuServiceScanner.findRenderingControlService(mediaRender);
        WiimuUpnpActionCaller.execute(new GetVolume(service) {

            @Override
            public void received(ActionInvocation actionInvocation, int i) {

            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }

            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }

    @Override
    public void listPresets(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        WiimuServiceScanner.findRenderingControlService(mediaRender);
        throw WiimuActionFailureException.makeNoActionException(" listPresets  ","");
    }

    @Override
    public void multiPlaySlaveMask(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        WiimuServiceScanner.findRenderingControlService(mediaRender);
        throw WiimuActionFailureException.makeNoActionException(" multiPlaySlaveMask  ","");
    }

    @Override
    public void selectPreset(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        WiimuServiceScanner.findRenderingControlService(mediaRender);
        throw WiimuActionFailureException.makeNoActionException(" selectPreset  ","");
    }

    /**
     * Sends the ordinal of channel, so the constant order of WiimuBoxChannel must match the
     * device's channel codes; a null channel throws NullPointerException before the request.
     */
    @Override
    public void setChannel(WiimuBoxChannel channel, Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        final Service service=WiimuServiceScanner.findRenderingControlService(mediaRender);
        final int chan=channel.ordinal();
        WiimuUpnpActionCaller.execute(
                new SetChannel(service,chan) {

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                        if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        if (callback!=null) callback.success(invocation.getOutputMap());
                    }
                }
        );
    }

    @Override
    public void setEqualizer(String desiredEqualizer, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        WiimuServiceScanner.findRenderingControlService(mediaRender);
        throw WiimuActionFailureException.makeNoActionException(" setEqualizer "," desiredEqualizer");
    }

    /**
     * desiredMute is passed directly to SetMute, and the reply output map is forwarded as is.
     */
    @Override
    public void setMute(boolean desiredMute, Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        final Service service=WiimuServiceScanner.findRenderingControlService(mediaRender);
        WiimuUpnpActionCaller.execute(
                new SetMute(service, desiredMute) {

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                        if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
                    }

                    @Override
                    public void success(ActionInvocation invocation) {
                        if (callback!=null) callback.success(invocation.getOutputMap());
                    }
                }
        );
    }

    /**
     * volume goes to SetVolume unchanged; this method makes no range check.
     */
    @Override
    public void setVolume(int volume, Device mediaRender, final IWiimuActionCallback callback) throws Exception {
        final Service service=WiimuServiceScanner.findRenderingControlService(mediaRender);
        WiimuUpnpActionCaller.execute(new SetVolume(service, volume) {

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg){
                if (callback!=null) callback.failure(WiimuActionFailureException.makeActionException(invocation,operation,defaultMsg));
            }

            @Override
            public void success(ActionInvocation invocation) {
                if (callback!=null) callback.success(invocation.getOutputMap());
            }
        });
    }
}
