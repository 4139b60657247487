/*
 * Talks to the toy's local HTTP interface during Wi-Fi setup: reading its status, listing the
 * access points it scanned, telling it to join one, and polling its connection state. Each method
 * has an overload that fills in WadBaseUrl.DeviceIP as the device address. Replies are either
 * parsed with the inherited gson into model objects or passed on raw. A body that fails to parse
 * is reported as -1003, and a transport error as the code VolleyErrorHelper derives from it. The
 * owner object tags each request, so cancelRequestByTag(owner) can drop a screen's pending calls.
 */
package com.ralneza.jojotoy.wad.controller;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.ralneza.jojotoy.base.WadBaseUrl;
import com.ralneza.jojotoy.wad.helper.VolleyErrorHelper;
import com.ralneza.jojotoy.wad.model.ApScanData;
import com.ralneza.jojotoy.wad.model.NetworkItem;

import java.util.HashMap;
import java.util.Map;

public class ConfigNetworkController extends WadBaseController {

    private static ConfigNetworkController _instance;

    protected ConfigNetworkController(Context context) {
        super(context);
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static ConfigNetworkController getInstance(Context context) {
        if (_instance != null)
            return _instance;
        _instance = new ConfigNetworkController(context);
        return _instance;
    }

    public interface IGetStatusCallBack {
        public void onSuccess(NetworkItem data);

        public void onFailure(int code);
    }

    public StringRequest getStatus(String deviceIP, final IGetStatusCallBack listener, Object owner) {
    		String WLAN_GETSTAUS = WadBaseUrl.GetStatusUri(deviceIP);
        StringRequest result = newStringRequest(WLAN_GETSTAUS, new IRequestListener() {
            @Override
            public void onSuccess(String content) {
                // The try also covers listener.onSuccess, so an exception thrown by the caller's
                // handler is reported back to it as onFailure(-1003).
                try {
                    NetworkItem data = gson.fromJson(content, new TypeToken<NetworkItem>() {
                    }.getType());
                    listener.onSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(-1003);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onFailure(VolleyErrorHelper.getErrorCode(error));
            }
        }, owner, false);
        return result;
    }

    public StringRequest getStatus(IGetStatusCallBack listener, Object owner) {
        return getStatus(WadBaseUrl.DeviceIP, listener, owner);
    }

    public interface IGetApListCallBack {
        public void onSuccess(ApScanData data);

        public void onFailure(int code);
    }

    public StringRequest getApList(int toyverdion, String deviceIP, final IGetApListCallBack listener, Object owner) {
    		String WLAN_GETAPLIST = WadBaseUrl.WlanGetApListUri(toyverdion,deviceIP);
        StringRequest result = newStringRequest(WLAN_GETAPLIST, new IRequestListener() {
            @Override
            public void onSuccess(String content) {
                try {
                    // Drops a comma that sits just before a closing bracket, e.g. [{"a":1},]
                    // becomes [{"a":1}], so the list is valid JSON; a comma followed by whitespace
                    // is left as is.
                    String s = "},]";
                    String s1 = "}]";
                    String content_new = content.replace(s,s1);
                    ApScanData data = gson.fromJson(content_new, new TypeToken<ApScanData>() {
                    }.getType());
                    listener.onSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(-1003);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onFailure(VolleyErrorHelper.getErrorCode(error));
            }
        }, owner, false);
        return result;
    }

    public StringRequest getApList(int toyversion, final IGetApListCallBack listener, Object owner) {
        return getApList(toyversion,WadBaseUrl.DeviceIP, listener, owner);
    }

    public interface ICommCallBack {
        public void onSuccess(String content);

        public void onFailure(int code);
    }

    public void connectTo(String deviceIP, String ssid, String channel, String auth,
            String encry, String pwd, String extch, Object owner, final ICommCallBack callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("command", "wlanConnect1Ap");
        params.put("ssid", ssid);
        params.put("channel", channel);
        params.put("auth", auth);
        params.put("encry", encry);
        // The comparison is case-sensitive and throws if auth is null; for "OPEN" the password
        // sent is "NONE", whatever pwd holds.
        if (auth.equals("OPEN")) {
            params.put("pwd", "NONE");
        } else {
            params.put("pwd", pwd);
        }
        params.put("extch", extch);
        String WLAN_CONNECTTO = WadBaseUrl.DeviceUri(deviceIP);
        // The request is not returned, so it can only be cancelled through the owner tag; the
        // reply text goes to the callback unparsed.
        newStringPostRequest(WLAN_CONNECTTO, new IRequestListener() {

            @Override
            public void onSuccess(String content) {
                callback.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(VolleyErrorHelper.getErrorCode(error));
            }
        }, params, owner);
    }

    /**
     * The parameter order differs from the full overload, which takes deviceIP first.
     */
    public void connectTo(
        String ssid, String channel, String auth, String encry, String pwd, String extch, Object owner,
         ICommCallBack callback) {
        connectTo(WadBaseUrl.DeviceIP,ssid,channel,auth,encry,pwd,extch,owner,callback);
    }
    
    public interface IGetwlanConStatusCallBack {
        public void onSuccess(String data);

        public void onFailure(int code);
    }
    
    public StringRequest getwlanConStatus(String deviceIP, final IGetwlanConStatusCallBack listener, Object owner) {
    		String wlanConStatusUri = WadBaseUrl.wlanGetConnectStateUri(deviceIP);
        StringRequest result = newStringRequest(wlanConStatusUri, new IRequestListener() {
            @Override
            public void onSuccess(String content) {  
            		// The connection-state body is handed over unparsed, so callers must interpret
            		// the device's text themselves.
            		listener.onSuccess(content);
            }
            @Override
            public void onFailure(Throwable error) {
                listener.onFailure(VolleyErrorHelper.getErrorCode(error));
            }
        }, owner, false);
        return result;
    }
    
    public StringRequest getwlanConStatus(final IGetwlanConStatusCallBack listener, Object owner) {
        return getwlanConStatus(WadBaseUrl.DeviceIP, listener, owner);
    }
    /**
     * Must be given the same owner object that was passed to the request methods.
     */
    public void cancelRequestByTag(Object object){
    	cancelRequest(object);
    }
  
}
