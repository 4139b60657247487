/*
 * Sends remote-control commands and status queries to a device identified by its IP address. Each
 * command is an HTTP request built from a WadBaseUrl address and queued through the inherited
 * newStringRequest or newStringPostRequest. The base class reports either the raw body or a
 * Throwable to an IRequestListener. An anonymous adapter in each method turns that into one of
 * three public callback interfaces: it passes text through or parses JSON with Gson, and it turns
 * any Throwable into an int code. Callers share one instance from getInstance and can pass a tag
 * with each call, so that cancleByTag can later abort the matching requests.
 */
package com.ralneza.jojotoy.wad.controller;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.ralneza.jojotoy.base.WadBaseUrl;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.helper.VolleyErrorHelper;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Errors reach callers only as ints. The code is either -1003 from the local catch blocks or the
 * value VolleyErrorHelper derives from the network Throwable, so a callback never receives the
 * exception itself.
 */
public class ToyPlayController extends WadBaseController {

	/**
	 * The superclass constructor builds this controller's request queue from the given context, so
	 * each construction creates a separate queue.
	 */
	protected ToyPlayController(Context context) {
		super(context);
	}

	/**
	 * Created on the first getInstance call and never reset in this class.
	 */
	private static ToyPlayController _instance;

	/**
	 * Only the context passed on the first call is used; later calls return the stored instance
	 * and ignore their argument.
	 */
	public static ToyPlayController getInstance(Context context) {
		if (_instance != null) {
			return _instance;
		}
		_instance = new ToyPlayController(context);
		return _instance;
	}

	private String deviceIP = "";
	private String currentPlayUrl = "";

	/**
	 * Asks the device for its status and parses the body into a NetworkItem. This is the only
	 * method here that returns the queued StringRequest, so a caller can keep the request itself
	 * as well as cancel it by tag.
	 */
	public StringRequest getStatus(String deviceIP,
			final IGetToyStatusCallBack listener, Object takTag) {
		// The final false argument turns off the base-class cache, so a failed request goes
		// straight to onFailure with no stored body as a fallback. Every newStringRequest call in
		// this class passes false.
		return newStringRequest(WadBaseUrl.GetStatusUri(deviceIP),
				new IRequestListener() {
					// A fresh adapter is created on each call, so this field holds one request's
					// result and is not shared between requests.
					private NetworkItem data;

					@Override
					public void onSuccess(String content) {
						try {
							// A body that Gson cannot map throws here and is reported as -1003
							// instead of being passed on. The same catch also traps anything
							// thrown by the caller's own onSuccess.
							data = gson.fromJson(content,
									new TypeToken<NetworkItem>() {
									}.getType());
							listener.onSuccess(data);
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}

					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							// The Throwable from the base class is reduced to an int by
							// VolleyErrorHelper before it reaches the caller. The same conversion
							// is repeated in every onFailure below.
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}

					}
				}, takTag, false);
	}

	/**
	 * Fetches playback state as a PlayStatusItem. Unlike getStatus it returns nothing, so this
	 * request can only be cancelled through its tag.
	 */
	public void getPlayerStatus(String deviceIP,
			final IGetPlayerStatusCallBack listener, Object takTag) {
		newStringRequest(WadBaseUrl.GetPlayerStatus(deviceIP),
				new IRequestListener() {
					private PlayStatusItem data;

					@Override
					public void onSuccess(String content) {
						// The raw body is logged before parsing, so a reply that ends in the -1003
						// path still leaves its text in the log.
						Log.i(content + "============play content ");
						try {
							data = gson.fromJson(content,
									new TypeToken<PlayStatusItem>() {
									}.getType());
							if (listener != null) {
								listener.onSuccess(data);
							}
						} catch (Exception e) {
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}
					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);
	}

	/**
	 * values is handed to WadBaseUrl.volumeUp as it is; this method applies no range check.
	 */
	public void volumeUp(String deviceIP, int values,
			final ICommandCallBack listener, Object takTag) {
		newStringRequest(WadBaseUrl.volumeUp(deviceIP, values),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						// The try guards only the caller's onSuccess. If that callback throws, the
						// exception is caught and the same listener then also gets
						// onFailure(-1003), so one request can produce both calls. Every plain
						// command below shares this behaviour.
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}

					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}

					}
				}, takTag, false);

	}

	/**
	 * Same shape as volumeUp, with the URL from WadBaseUrl.volumeValue. The reply body reaches the
	 * caller untouched, with no parsing and no check of its status.
	 */
	public void volumeValue(String deviceIP, int values,
			final ICommandCallBack listener, Object takTag) {
		newStringRequest(WadBaseUrl.volumeValue(deviceIP, values),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}

					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}

					}
				}, takTag, false);

	}

	/**
	 * Mirror of volumeUp using WadBaseUrl.volumeDown. Any body the device returns, even one that
	 * describes an error, goes through onSuccess, because only errors Volley reports reach
	 * onFailure.
	 */
	public void volumeDown(String deviceIP, int values,
			final ICommandCallBack listener, Object takTag) {
		newStringRequest(WadBaseUrl.volumeDown(deviceIP, values),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}

					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}

					}
				}, takTag, false);

	}

	/**
	 * Pause and resume are independent requests with no ordering enforced between them, so if both
	 * are queued close together their replies may arrive in either order.
	 */
	public void pause(String deviceIP, final ICommandCallBack listener,
			Object takTag) {
		newStringRequest(WadBaseUrl.Pause(deviceIP), new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					if (listener != null) {
						listener.onSuccess(content);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFailure(-1003);
					}
				}

			}

			@Override
			public void onFailure(Throwable excp) {
				if (listener != null) {
					listener.onFailure(VolleyErrorHelper.getErrorCode(excp));
				}

			}
		}, takTag, false);

	}

	/**
	 * Takes only the address. The device's reply is delivered as raw text.
	 */
	public void resume(String deviceIP, final ICommandCallBack listener,
			Object takTag) {
		newStringRequest(WadBaseUrl.Resume(deviceIP), new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					if (listener != null) {
						listener.onSuccess(content);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFailure(-1003);
					}
				}

			}

			@Override
			public void onFailure(Throwable excp) {
				if (listener != null) {
					listener.onFailure(VolleyErrorHelper.getErrorCode(excp));
				}

			}
		}, takTag, false);

	}

	/**
	 * position is passed straight to WadBaseUrl.seekTo; its unit and range are not checked here.
	 */
	public void seekTo(String deviceIP, int position,
			final ICommandCallBack listener, Object takTag) {
		newStringRequest(WadBaseUrl.seekTo(deviceIP, position),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}

					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}

					}
				}, takTag, false);

	}

	/**
	 * Each call issues its own request, so repeated quick calls queue separate requests, and each
	 * one reports back to its listener on its own.
	 */
	public void previous(String deviceIP, final ICommandCallBack listener,
			Object takTag) {
		newStringRequest(WadBaseUrl.PlayPrev(deviceIP), new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					if (listener != null) {
						listener.onSuccess(content);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFailure(-1003);
					}
				}

			}

			@Override
			public void onFailure(Throwable excp) {
				if (listener != null) {
					listener.onFailure(VolleyErrorHelper.getErrorCode(excp));
				}

			}
		}, takTag, false);

	}

	/**
	 * Same pattern as previous, with the URL from WadBaseUrl.PlayNext.
	 */
	public void next(String deviceIP, final ICommandCallBack listener,
			Object takTag) {
		newStringRequest(WadBaseUrl.PlayNext(deviceIP), new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				try {
					if (listener != null) {
						listener.onSuccess(content);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onFailure(-1003);
					}
				}

			}

			@Override
			public void onFailure(Throwable excp) {
				if (listener != null) {
					listener.onFailure(VolleyErrorHelper.getErrorCode(excp));
				}

			}
		}, takTag, false);

	}

	/**
	 * value goes unchanged into WadBaseUrl.jumpTo together with the address.
	 */
	public void jumpTo(String deviceIP, int value,
			final ICommandCallBack listener, Object takTag) {
		newStringRequest(WadBaseUrl.jumpTo(deviceIP, value),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}

					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}

					}
				}, takTag, false);

	}

	/*
	 * 遥控playlist
	 */
	public void getPlayList(String deviceIP, String token,
			final ICommandCallBack listener, Object takTag) {
		// The token travels in the URL with the address, and the playlist comes back as raw text
		// for the caller to parse.
		newStringRequest(WadBaseUrl.getPlaylist(deviceIP, token),
				new IRequestListener() {
					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}
					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);

	}

	/**
	 * index and token both go into WadBaseUrl.SetPlaylist with the address; no bounds check on
	 * index is done here.
	 */
	public void setPlayList(String deviceIP, int index, String token,
			final ICommandCallBack listener, Object takTag) {
		newStringRequest(WadBaseUrl.SetPlaylist(deviceIP, index, token),
				new IRequestListener() {
					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}
					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);

	}

	/*
	 * 遥控favlist
	 */
	public void addFavorate(String deviceIP, String token,
			final ICommandCallBack listener, Object takTag) {
		// Sent as a GET carrying the token; the only POST in this class is setNewFavPost.
		newStringRequest(WadBaseUrl.addFavorate(deviceIP, token),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}
					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);

	}

	/**
	 * Posts the JSON string as a form field, not as a JSON body. params holds the command and json
	 * pairs, which the base class hands to Volley through getParams, and the target is the
	 * device's DeviceUri address instead of a command-specific URL.
	 */
	public void setNewFavPost(final String deviceIP, String json,
			final ICommandCallBack listener, Object takTag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("command", "setNewFavPost");
		params.put("json", json);
		// The POST path has no cache flag, so every failure here goes straight to onFailure.
		newStringPostRequest(WadBaseUrl.DeviceUri(deviceIP),
				new IRequestListener() {
					@Override
					public void onSuccess(String content) {
						Log.i(content + "=====content====================json");
						try {
							if (listener != null) {
								Log.i(content
										+ "=====content====================json");
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}
					}

					@Override
					public void onFailure(Throwable excp) {
						// The error code is logged first and then derived a second time for the
						// listener.
						Log.i(VolleyErrorHelper.getErrorCode(excp)
								+ "=====error====================json");
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, params, takTag);
	}

	public void getFavorates(String deviceIP, String token,
			final ICommandCallBack listener, Object takTag) {
		// The token goes into the URL from WadBaseUrl.getFavorates; the list is returned unparsed.
		newStringRequest(WadBaseUrl.getFavorates(deviceIP, token),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}
					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);

	}

	public void playFavList(String deviceIP, int index,
			final ICommandCallBack listener, Object takTag) {
		// Only the address and index go into the URL; no token is sent, unlike getFavorates and
		// delFavorate.
		newStringRequest(WadBaseUrl.playFavList(deviceIP, index),
				new IRequestListener() {
					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}
					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);

	}

	public void delFavorate(String deviceIP, int index, String token,
			final ICommandCallBack listener, Object takTag) {

		// The URL builder takes token before index, which is the reverse of this method's own
		// parameter order.
		newStringRequest(WadBaseUrl.delFavorate(deviceIP, token, index),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}
					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);

	}

	public void getRecordList(String deviceIP, String token,
			final ICommandCallBack listener, Object takTag) {
		// Same token-in-URL pattern as getFavorates, using WadBaseUrl.getRecordList.
		newStringRequest(WadBaseUrl.getRecordList(deviceIP, token),
				new IRequestListener() {
					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}

					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);

	}

	public void playRecordList(String deviceIP, int index,
			final ICommandCallBack listener, Object takTag) {
		// index is passed unchecked to WadBaseUrl.playRecordList.
		newStringRequest(WadBaseUrl.playRecordList(deviceIP, index),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}

					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);

	}

	public void getRecord(String deviceIP, int index, String token,
			final ICommandCallBack listener, Object takTag) {
		// Here index comes before token in the builder call, the opposite of delFavorate.
		newStringRequest(WadBaseUrl.getRecord(deviceIP, index, token),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}

					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);

	}

	public void delRecord(String deviceIP, int index,
			final ICommandCallBack listener, Object takTag) {
		// Unlike delFavorate, no token is sent; only the address and index go into the URL.
		newStringRequest(WadBaseUrl.delRecord(deviceIP, index),
				new IRequestListener() {

					@Override
					public void onSuccess(String content) {
						try {
							if (listener != null) {
								listener.onSuccess(content);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onFailure(-1003);
							}
						}

					}

					@Override
					public void onFailure(Throwable excp) {
						if (listener != null) {
							listener.onFailure(VolleyErrorHelper
									.getErrorCode(excp));
						}
					}
				}, takTag, false);

	}

	/**
	 * Used by every plain command. onSuccess receives the unparsed body and onFailure an int code.
	 */
	public interface ICommandCallBack {
		void onSuccess(String content);

		void onFailure(int excp);
	}

	/**
	 * Receives the NetworkItem parsed from the status reply.
	 */
	public interface IGetToyStatusCallBack {
		void onSuccess(NetworkItem statusItem);

		void onFailure(int excp);
	}

	/**
	 * Receives the PlayStatusItem parsed from the player-status reply.
	 */
	public interface IGetPlayerStatusCallBack {
		void onSuccess(PlayStatusItem statusItem);

		void onFailure(int excp);
	}

	/**
	 * Cancels every request in this controller's queue that carries tag, whether status or
	 * command. Requests sent with a null tag carry none and cannot be reached this way, and Volley
	 * rejects a null tag here with an IllegalArgumentException.
	 */
	public void cancleByTag(Object tag) {
		cancelRequest(tag);
	}
}
