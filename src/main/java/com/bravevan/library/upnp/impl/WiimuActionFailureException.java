/*
 * Checked exception used to report AVTransport action outcomes: callback failures from the device
 * and operations that have no implementation. The static factories build its message text in one
 * of two formats.
 */
package com.bravevan.library.upnp.impl;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public class WiimuActionFailureException extends Exception {
	public WiimuActionFailureException() {
	}

	public WiimuActionFailureException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public WiimuActionFailureException(String detailMessage) {
		super(detailMessage);
	}

	public WiimuActionFailureException(Throwable throwable) {
		super(throwable);
	}

	public static WiimuActionFailureException makeActionException(String msg) {
		return new WiimuActionFailureException(msg);
	}

	/**
	 * The message has a fixed shape. For example, funcName "getPlayType" with an empty description
	 * yields "getPlayType with ,  is not implemented".
	 */
	public static WiimuActionFailureException makeNoActionException(
			String funcName, String specialParamsDescription) {
		return makeActionException(funcName + " with "
				+ specialParamsDescription + ",  is not implemented");
	}

	/**
	 * The invocation argument is not used. When there is no UPnP response, the message is a fixed
	 * text and defaultMsg is dropped. Otherwise it is the response's toString, a semicolon, then
	 * defaultMsg.
	 */
	private static String makeExcetionMsg(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
		return (operation == null) ? "Have occurred WiimuActionFailureException "
				: (operation.toString() + ";" + defaultMsg);
	}

	/**
	 * This is the overload used by the cling failure handlers. The result is always a new
	 * exception with no cause attached.
	 */
	public static WiimuActionFailureException makeActionException(
			ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
		return new WiimuActionFailureException(makeExcetionMsg(invocation,
				operation, defaultMsg));
	}
}
