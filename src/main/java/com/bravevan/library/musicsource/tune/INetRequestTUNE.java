package com.bravevan.library.musicsource.tune;

import com.bravevan.library.net.HttpResponseHandler;

import org.teleal.cling.model.meta.Device;

/**
 * 请求TUNE播放相关的网络信息，含TUNE固定入口，以及切换节目，如有技巧的处理Url地址。
 */
public interface INetRequestTUNE {
	/**
	 * 使用指定的设备MediaRender，执行获取入口信息
	 */
	void getTuneEntryList(Device mediaRender, HttpResponseHandler httpResponseHandler);
	
	/**
	 * 使用指定的设备MediaRender，对于指定的Url，执行获取节目信息。
	 */
	void getTuneDetailList(Device mediaRender, String url, HttpResponseHandler httpResponseHandler);
	
}
