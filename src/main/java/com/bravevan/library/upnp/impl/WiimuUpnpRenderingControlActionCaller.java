/*
 * Holds one process-wide RenderingControl handler, kept in the field playHelper, and forwards each
 * volume, mute, channel, equalizer and preset action to it unchanged. The handler starts as
 * WiimuRenderingControlImpl and is replaced through setRenderingControlHelper, which
 * WiimuUpnpActionCaller.setRenderingControlHelper also calls. Every later action uses the
 * replacement. Results come back only through the IWiimuActionCallback passed with each call.
 */
package com.bravevan.library.upnp.impl;

import com.bravevan.library.model.WiimuBoxChannel;
import com.bravevan.library.upnp.IWiimuActionCallback;
import com.bravevan.library.upnp.IWiimuRenderingControl;

import org.teleal.cling.model.meta.Device;

/**
 * 此中间类主要用于客户端自定义实现upnp类<p/>
 * 默认调用WiimuRenderingControlImpl 类<p/>
 * 客户端可通过继承com.bravevan.library.upnp.IWiimuRenderingControl 自定义实现
 *
 */

public class WiimuUpnpRenderingControlActionCaller implements IWiimuRenderingControl {
    /**
     * Private so that InstanceBinder's field is the only instance.
     */
    private WiimuUpnpRenderingControlActionCaller() {
    }

    /**
     * Read on each call with no null check, so it must be set whenever an action runs.
     */
    private IWiimuRenderingControl playHelper = new WiimuRenderingControlImpl();

    //饱和式单例模式
    static class InstanceBinder {
        /**
         * Built once, when the JVM first initializes InstanceBinder on the first getInstance call.
         */
        private static final WiimuUpnpRenderingControlActionCaller caller = new WiimuUpnpRenderingControlActionCaller();

        private InstanceBinder() {
        }

        public static WiimuUpnpRenderingControlActionCaller getCaller() {
            return caller;
        }
    }

    public static WiimuUpnpRenderingControlActionCaller getInstance() {
        return InstanceBinder.getCaller();
    }

    public IWiimuRenderingControl getRenderingControlHelper() {
        return playHelper;
    }

    /**
     * The parameter and the field have different names, but both hold the same RenderingControl
     * handler.
     */
    public void setRenderingControlHelper(IWiimuRenderingControl renderControlHelper) {
        this.playHelper = renderControlHelper;
    }



    /**************************************************
     *                   action channel               *
     ***************************************************/

    @Override
    public void setEqualizer(String desiredEqualizer, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        playHelper.setEqualizer(desiredEqualizer, mediaRender, callback);
    }

    @Override
    public void getChannel(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        playHelper.getChannel(mediaRender, callback);
    }

    @Override
    public void getControlDeviceInfo(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        playHelper.getControlDeviceInfo(mediaRender, callback);
    }

    @Override
    public void getEqualizer(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        playHelper.getEqualizer(mediaRender, callback);
    }

    @Override
    public void getMute(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        playHelper.getMute(mediaRender, callback);
    }

    @Override
    public void getVolume(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        playHelper.getVolume(mediaRender, callback);
    }

    @Override
    public void listPresets(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        playHelper.listPresets(mediaRender, callback);
    }

    @Override
    public void multiPlaySlaveMask(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        playHelper.multiPlaySlaveMask(mediaRender, callback);
    }

    @Override
    public void selectPreset(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // selectPreset takes no preset argument here, so which preset is chosen is left to the
        // handler.
        playHelper.selectPreset(mediaRender, callback);
    }

    @Override
    public void setChannel(WiimuBoxChannel desiredChannel, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // desiredChannel is forwarded unchanged and is not checked for null.
        playHelper.setChannel(desiredChannel, mediaRender, callback);
    }

    @Override
    public void setMute(boolean desiredMute, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // desiredMute is a primitive boolean, so it can never be null.
        playHelper.setMute(desiredMute, mediaRender, callback);
    }

    @Override
    public void setVolume(int desiredVolume, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // desiredVolume is forwarded with no clamping, so any range limit is enforced by the
        // handler or the device.
        playHelper.setVolume(desiredVolume, mediaRender, callback);
    }
}
