/*
 * Implements the TUNE requests by checking the device with DeviceCheck.rejectIfNullDevice and,
 * when it does not reject, starting an asynchronous GET through HTTPUtils, so results reach the
 * handler later on a pool thread. The entry list is a detail request on a fixed URL made by
 * running StringShifter.shiftString twice over a stored string. The device itself is only checked
 * and is never part of the request.
 */
package com.bravevan.library.musicsource.tune.impl;

import com.bravevan.library.musicsource.DeviceCheck;
import com.bravevan.library.musicsource.StringShifter;
import com.bravevan.library.musicsource.tune.INetRequestTUNE;
import com.bravevan.library.net.HTTPUtils;
import com.bravevan.library.net.HttpResponseHandler;

import org.teleal.cling.model.meta.Device;

public class NetRequestTUNEImpl implements INetRequestTUNE {

	public static INetRequestTUNE newInstance() {
		return  new NetRequestTUNEImpl();
	}
	
	static final class ITuneContants {
		private ITuneContants() {}
		
		public static String getEntryUrlDecode() {
			return StringShifter.shiftString(StringShifter.shiftString(getEntryUrlEncode()));
		}
		
		public static String getEntryUrlEncode() {
			return "frrn8--mnkj,p_bgmrgkc,amk-@pmuqc,_qfv=n_prlcpGb;wtaMhtHN";
		}
		
	}
	
	@Override
	public void getTuneEntryList(Device mediaRender, HttpResponseHandler httpResponseHandler) {
		if (DeviceCheck.rejectIfNullDevice(mediaRender, httpResponseHandler)) {
			return;
		}
		
		getTuneDetailList(mediaRender, ITuneContants.getEntryUrlDecode(), httpResponseHandler);
	}

	@Override
	public void getTuneDetailList(Device mediaRender, String url, HttpResponseHandler httpResponseHandler) {
		if (DeviceCheck.rejectIfNullDevice(mediaRender, httpResponseHandler)) {
			return;
		}
		
		HTTPUtils.get(url, httpResponseHandler);
	}

}
