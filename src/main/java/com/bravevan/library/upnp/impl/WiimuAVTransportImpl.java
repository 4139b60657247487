/*
 * Implements AVTransport control of a renderer on top of cling's ready-made action callbacks. Each
 * implemented method follows the same steps: look up the renderer's AVTransport service with
 * WiimuServiceScanner, build an anonymous cling callback bound to it, and hand it to
 * WiimuUpnpActionCaller.execute. In that callback, success runs the library's handling and then
 * forwards the raw output map to the caller's IWiimuActionCallback, and failure wraps the
 * invocation, response and message in a WiimuActionFailureException. A null callback is allowed;
 * results are then dropped. getCurrentTranportActions, getDeviceCapabilities and getPlayType throw
 * a not-implemented WiimuActionFailureException instead of contacting the device.
 */
package com.bravevan.library.upnp.impl;

import com.bravevan.library.upnp.IWiimuAVTransport;
import com.bravevan.library.upnp.IWiimuActionCallback;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.avtransport.callback.GetInfoEx;
import org.teleal.cling.support.avtransport.callback.GetMediaInfo;
import org.teleal.cling.support.avtransport.callback.GetPositionInfo;
import org.teleal.cling.support.avtransport.callback.GetTransportInfo;
import org.teleal.cling.support.avtransport.callback.GetTransportSettings;
import org.teleal.cling.support.avtransport.callback.Next;
import org.teleal.cling.support.avtransport.callback.Pause;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.Previous;
import org.teleal.cling.support.avtransport.callback.Seek;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;
import org.teleal.cling.support.avtransport.callback.Stop;
import org.teleal.cling.support.model.MediaInfo;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.SeekMode;
import org.teleal.cling.support.model.TransportInfo;

public class WiimuAVTransportImpl implements IWiimuAVTransport {

	@Override
	public void getCurrentTranportActions(Device mediaRender,
			final IWiimuActionCallback callback) throws Exception {
		// Nothing is sent to the device. The caller gets the exception thrown synchronously, and
		// the callback is never invoked.
		throw WiimuActionFailureException.makeNoActionException(
				"getCurrentTranportActions", "");
	}

	@Override
	public void getDeviceCapabilities(Device mediaRender,
			final IWiimuActionCallback callback) throws Exception {
		throw WiimuActionFailureException.makeNoActionException(
				"getDeviceCapabilities", "");
	}

	@Override
	public void getInfoEx(Device mediaRender, final IWiimuActionCallback callback) throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		// The anonymous subclass is how results get back to the caller: cling invokes success or
		// failure once the action completes, and each one relays to the callback.
		GetInfoEx getInfoEx = new GetInfoEx(avTranportService) {
			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					// Failure is reported through the callback, not thrown, so execute itself
					// returns normally even when the device rejects the action.
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void success(ActionInvocation invocation) {
				// super.success runs first so the library's own handling completes before the
				// caller sees the output map.
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(getInfoEx);
	}

	@Override
	public void getMediaInfo(Device mediaRender, final IWiimuActionCallback callback)
			throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		// Same pattern as getInfoEx.
		GetMediaInfo getMediaInfo = new GetMediaInfo(avTranportService) {
			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			// The library passes a parsed MediaInfo here, but it is ignored. The caller works only
			// with the raw output map delivered in success.
			@Override
			public void received(ActionInvocation invocation, MediaInfo mediaInfo) {
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(getMediaInfo);
	}

	@Override
	public void getPlayType(Device mediaRender, final IWiimuActionCallback callback)
			throws Exception {
		// The service lookup still runs and its result is discarded. Whatever that lookup does
		// with the device happens before the not-implemented exception is thrown.
		WiimuServiceScanner.findAVTranportService(mediaRender);
		throw WiimuActionFailureException.makeNoActionException("getPlayType", "");
	}

	@Override
	public void getPositionInfo(Device mediaRender,
			final IWiimuActionCallback callback) throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		GetPositionInfo getPositionInfo = new GetPositionInfo(avTranportService) {
			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void received(ActionInvocation invocation,
					PositionInfo paramPositionInfo) {
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}

		};
		WiimuUpnpActionCaller.execute(getPositionInfo);
	}

	@Override
	public void getTransportInfo(Device mediaRender,
			final IWiimuActionCallback callback) throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		GetTransportInfo getTransportInfo = new GetTransportInfo(avTranportService) {
			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void received(ActionInvocation invocation,
					TransportInfo transportInfo) {

			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(getTransportInfo);
	}

	@Override
	public void getTransportSettings(Device mediaRender,
			final IWiimuActionCallback callback) throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		// GetTransportSettings has no received override here, but it still forwards the output map
		// the same way.
		GetTransportSettings getTransportSettings = new GetTransportSettings(
				avTranportService) {
			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(getTransportSettings);
	}

	@Override
	public void next(Device mediaRender, final IWiimuActionCallback callback) throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		// Next, Pause, Play, Previous and Stop all follow this pattern and carry no arguments
		// beyond the service.
		Next next = new Next(avTranportService) {
			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(next);
	}

	@Override
	public void pause(Device mediaRender, final IWiimuActionCallback callback) throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		Pause pause = new Pause(avTranportService) {
			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(pause);
	}

	@Override
	public void play(Device mediaRender, final IWiimuActionCallback callback) throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		Play play = new Play(avTranportService) {

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(play);
	}

	@Override
	public void previous(Device mediaRender, final IWiimuActionCallback callback) throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		Previous previous = new Previous(avTranportService) {
			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(previous);
	}

	@Override
	public void seek(int newpos, Device mediaRender, final IWiimuActionCallback callback) throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		// Integer division splits off whole hours, then minutes from the remainder, then leftover
		// seconds. For example, 3725 gives hour 1, min (3725-3600)/60 = 2, and sec 3725-3600-120 =
		// 5, producing "01:02:05".
		int hour = newpos / 3600;
		int min = (newpos - hour * 3600) / 60;
		int sec = newpos - hour * 3600 - min * 60;
		// %02d pads to at least two digits but does not cap the value, so 360000 seconds or more
		// yields a three-digit hour field.
		String t = String.format("%02d:%02d:%02d", hour, min, sec);
		Seek seek = new Seek(avTranportService, SeekMode.REL_TIME, t) {

			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(seek);
	}

	@Override
	public void setAVTransportURI(String paramString1, String paramString2,
			Device mediaRender, final IWiimuActionCallback callback) throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		// The two strings go straight into cling's SetAVTransportURI constructor as its URI and
		// metadata arguments, in that order, without any checking here.
		SetAVTransportURI setAVTransportURI = new SetAVTransportURI(
				avTranportService, paramString1, paramString2) {
			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(setAVTransportURI);
	}

	@Override
	public void stop(Device mediaRender, final IWiimuActionCallback callback)
			throws Exception {
		Service avTranportService = WiimuServiceScanner.findAVTranportService(mediaRender);
		Stop stop = new Stop(avTranportService) {
			@Override
			public void failure(ActionInvocation invocation,
					UpnpResponse operation, String defaultMsg) {
				if (callback != null) {
					callback.failure(WiimuActionFailureException.makeActionException(invocation, operation, defaultMsg));
				}
			}

			@Override
			public void success(ActionInvocation invocation) {
				super.success(invocation);
				if (callback != null) {
					callback.success(invocation.getOutputMap());
				}
			}
		};
		WiimuUpnpActionCaller.execute(stop);
	}

}
