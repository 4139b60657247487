/*
 * Guards requests against a missing media render device: a null device is reported to the response
 * handler as an IllegalArgumentException, and the caller is told to stop.
 */
package com.bravevan.library.musicsource;

import com.bravevan.library.net.HttpResponseHandler;

import org.teleal.cling.model.meta.Device;

public final class DeviceCheck {

    private static Throwable newIllegalArgument(final String msg) {
        return new IllegalArgumentException(msg);
    }

    private static Throwable mediaRenderNullError() {
        return new IllegalArgumentException(" media render device is null ");
    }

	/**
	 * Returns true only when mediaRender is null. A null responseHandler just skips the failure
	 * callback, and a present device never touches the handler.
	 */
	public static boolean rejectIfNullDevice(Device mediaRender,
			HttpResponseHandler responseHandler) {
		boolean doReject = false;
		if (mediaRender == null) {
			doReject = true;
			if (responseHandler != null) {
				// notify the handler of the failure.
				responseHandler.onFailure(new IllegalArgumentException(" media render device is null "));
			}
		}
		return doReject;
	}
}
