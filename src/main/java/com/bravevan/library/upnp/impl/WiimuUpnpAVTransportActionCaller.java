/*
 * Holds one process-wide AVTransport handler and forwards every transport action to it unchanged.
 * Callers always go through this object, while the work is done by whichever IWiimuAVTransport is
 * installed at the time. The handler starts as WiimuAVTransportImpl and is replaced through
 * setAVTransportHelper, which WiimuUpnpActionCaller.setAVTransportHelper also reaches, and later
 * calls go to the new handler. Results are never returned; they arrive through the
 * IWiimuActionCallback that each method passes along.
 */
package com.bravevan.library.upnp.impl;

import com.bravevan.library.upnp.IWiimuAVTransport;
import com.bravevan.library.upnp.IWiimuActionCallback;

import org.teleal.cling.model.meta.Device;

/**
 * 此中间类主要用于客户端自定义实现upnp类<p/>
 * 默认调用WiimuAVTransportImpl 类<p/>
 * 客户端可通过继承com.bravevan.library.upnp.IWiimuAVTransport 自定义实现
 *
 */

public class WiimuUpnpAVTransportActionCaller implements IWiimuAVTransport {
    /**
     * Private so that the only instance is the one created in InstanceBinder.
     */
    private WiimuUpnpAVTransportActionCaller() {

    }

    /**
     * Every forwarded action uses this field with no null check, so it must hold a handler
     * whenever an action is called.
     */
    private IWiimuAVTransport avtransportHelper = new WiimuAVTransportImpl();

    //饱和式单例模式
    static class InstanceBinder {
        /**
         * Initialized when InstanceBinder is first touched, which happens on the first getInstance
         * call. The JVM runs class initialization once, so the instance is created lazily and only
         * once, even with concurrent first callers.
         */
        private static final WiimuUpnpAVTransportActionCaller caller = new WiimuUpnpAVTransportActionCaller();

        private InstanceBinder() {

        }

        public static WiimuUpnpAVTransportActionCaller getCaller() {
            return caller;
        }
    }

    public static WiimuUpnpAVTransportActionCaller getInstance() {
        return InstanceBinder.getCaller();
    }


    public IWiimuAVTransport getAVTransportHelper() {
        return avtransportHelper;
    }

    /**
     * Replaces the handler for all later actions by every user of the singleton, not only for the
     * caller that sets it.
     */
    public void setAVTransportHelper(IWiimuAVTransport avTransportHelper) {
        this.avtransportHelper = avTransportHelper;
    }

    /*********************************************
     *               action invoke               *
     ********************************************/
    @Override
    public void getCurrentTranportActions(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.getCurrentTranportActions(mediaRender, callback);
    }

    @Override
    public void getDeviceCapabilities(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.getDeviceCapabilities(mediaRender, callback);
    }

    @Override
    public void getInfoEx(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.getInfoEx(mediaRender, callback);
    }

    @Override
    public void getMediaInfo(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.getMediaInfo(mediaRender, callback);
    }

    @Override
    public void getPlayType(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.getPlayType(mediaRender, callback);
    }

    @Override
    public void getPositionInfo(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.getPositionInfo(mediaRender, callback);
    }

    @Override
    public void getTransportInfo(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.getTransportInfo(mediaRender, callback);
    }

    @Override
    public void getTransportSettings(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.getTransportSettings(mediaRender, callback);
    }

    @Override
    public void next(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.next(mediaRender, callback);
    }

    @Override
    public void pause(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.pause(mediaRender, callback);
    }


    @Override
    public void play(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.play(mediaRender, callback);
    }

    @Override
    public void previous(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.previous(mediaRender, callback);
    }

    @Override
    public void seek(int newpos, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        // newpos is passed through without range checking, so any validation or unit conversion is
        // up to the installed handler.
        avtransportHelper.seek(newpos, mediaRender, callback);
    }

    @Override
    public void setAVTransportURI(String playUri, String xml, Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.setAVTransportURI(playUri, xml, mediaRender, callback);
    }

    @Override
    public void stop(Device mediaRender, IWiimuActionCallback callback) throws Exception {
        avtransportHelper.stop(mediaRender, callback);
    }
}
