/*
 * Declares the rendering-control operations used against a UPnP media renderer: volume, mute,
 * channel, equalizer preset, preset listing, device info and the multi-play slave mask. Each call
 * names the renderer as a cling Device, takes an IWiimuActionCallback, and may throw a checked
 * Exception.
 */
package com.bravevan.library.upnp;

import com.bravevan.library.model.WiimuBoxChannel;

import org.teleal.cling.model.meta.Device;

public interface IWiimuRenderingControl {
	void listPresets(Device mediaRender, IWiimuActionCallback callback)
			throws Exception;

	void getVolume(Device mediaRender, IWiimuActionCallback callback)
			throws Exception;

	void getControlDeviceInfo(Device mediaRender, IWiimuActionCallback callback)
			throws Exception;

	/**
	 * Unlike setEqualizer, selectPreset takes no preset argument, only the device and callback.
	 */
	void selectPreset(Device mediaRender, IWiimuActionCallback callback)
			throws Exception;

	void setVolume(int DesiredVolumevalue, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	/**
	 * The flag is passed through under the name newUnmute. An implementation decides how it maps
	 * to the device's mute state.
	 */
	void setMute(boolean newUnmute, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void getMute(Device mediaRender, IWiimuActionCallback callback)
			throws Exception;

	void multiPlaySlaveMask(Device mediaRender, IWiimuActionCallback callback)
			throws Exception;

	void setChannel(WiimuBoxChannel channel, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void getChannel(Device mediaRender, IWiimuActionCallback callback)
			throws Exception;

	void setEqualizer(String preset, Device mediaRender,
			IWiimuActionCallback callback) throws Exception;

	void getEqualizer(Device mediaRender, IWiimuActionCallback callback)
			throws Exception;
}
