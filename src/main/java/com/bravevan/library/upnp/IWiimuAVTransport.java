/*
 * Declares the transport actions a caller can run on a media renderer Device. Each method takes
 * the device and an IWiimuActionCallback, which gets the action's output map on success or the
 * exception on failure, and any method may also throw when called.
 */
package com.bravevan.library.upnp;

import org.teleal.cling.model.meta.Device;

public interface IWiimuAVTransport {
	/**
	 * The get methods return nothing directly; their values come only through the callback's
	 * output map, keyed by output argument name.
	 */
	void getCurrentTranportActions(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void getDeviceCapabilities(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void getInfoEx(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void getMediaInfo(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void getPlayType(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void getPositionInfo(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void getTransportInfo(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void getTransportSettings(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void next(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void pause(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void play(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void previous(Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void seek(int newpos, Device mediaRender, IWiimuActionCallback callback) throws Exception;

	/**
	 * Hands the renderer the URI to play together with an XML string, in one action.
	 */
	void setAVTransportURI(String playUri, String xml, Device mediaRender, IWiimuActionCallback callback) throws Exception;

	void stop(Device mediaRender, IWiimuActionCallback callback) throws Exception;
}
