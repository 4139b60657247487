/*
 * Sends one HTTP command per method to a device addressed by its IP string, building the URL
 * through WadBaseUrl and handing it to the inherited newStringRequest along with an anonymous
 * IRequestListener, the caller's tag and false. Every listener routes results the same way: a
 * request error becomes onFailure with the code from VolleyErrorHelper.getErrorCode, a response
 * becomes onSuccess with the raw text, and an exception thrown while delivering it becomes
 * onFailure(-1003). Two methods instead parse the body with the inherited gson into
 * UpdateBurnStatus and hand it to an IUpdateBurnCallBack. Apart from the shared singleton the
 * class keeps no state between requests, so calls are independent, any ordering between them is up
 * to the caller, and pending work can be dropped through cancleByTag.
 */
package com.ralneza.jojotoy.wad.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralneza.jojotoy.base.WadBaseUrl;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.helper.VolleyErrorHelper;
import com.ralneza.jojotoy.wad.model.UpdateBurnStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Outside its own package and subclasses, instances come only from getInstance because the
 * constructor is protected; every method here is a thin, stateless wrapper around one URL builder
 * from WadBaseUrl.
 */
public class ToySettingController extends WadBaseController {

    /**
     * Result sink for every command method except the two burn-status calls; the controller never
     * interprets the response, so parsing the text passed to onSuccess is left entirely to the
     * implementer.
     */
    public interface ICommandCallBack {
        public void onSuccess(String response);

        /**
         * Receives either the int that VolleyErrorHelper derives from the request error, or -1003
         * when handing the response to onSuccess threw.
         */
        public void onFailure(int errorCode);
    }

    /**
     * Same contract as ICommandCallBack, but onSuccess gets the body already parsed into
     * UpdateBurnStatus, and -1003 also covers a body that gson could not parse.
     */
    public interface IUpdateBurnCallBack {
        public void onSuccess(UpdateBurnStatus response);

        public void onFailure(int errorCode);
    }


    /**
     * The single shared controller; nothing here ever clears it, so once created it stays for the
     * life of the process together with the Context passed on the first call.
     */
    private static ToySettingController _instance;

    protected ToySettingController(Context context) {
        super(context);
    }

    /**
     * Creates the controller lazily on the first call and returns that same object afterwards; the
     * context argument matters only the first time, e.g. a later call from another screen with a
     * different Context still gets the controller built with the first one.
     */
    public static ToySettingController getInstance(Context context) {
        if (_instance != null) {
            return _instance;
        }
        _instance = new ToySettingController(context);
        return _instance;
    }


    /**
     * Forwards device_ip and time unchanged to WadBaseUrl.timeSync; the method returns nothing, so
     * the only way the caller learns the outcome is through listener.
     */
    public void timeSync(String device_ip, String time, final ICommandCallBack listener, Object tag) {
        // The tag given here is the object later handed to cancleByTag, so giving the same tag to
        // a group of commands lets the caller cancel them together.
        newStringRequest(WadBaseUrl.timeSync(device_ip, time), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                // The try also wraps the caller's own onSuccess, so an exception thrown inside
                // listener code is caught here; such a listener sees onSuccess begin and then
                // onFailure(-1003) for the same request.
                try {
                    // A null listener is accepted: the request is still sent and its result is
                    // simply dropped.
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // -1003 is the fixed code this class reports for any failure that happens
                        // after a response has already arrived.
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    // Request errors never reach onSuccess; VolleyErrorHelper.getErrorCode reduces
                    // the Throwable to the int the callback interface expects.
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Passes all six values straight to WadBaseUrl.setAlarmClock without any range or format
     * check, so what counts as a valid no, eng, mode or music value is decided by the URL builder
     * and the device; the response is routed exactly as in timeSync.
     */
    public void setAlarmClock(String device_ip, int no, int eng, String time, String mode, int music, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setAlarmClock(device_ip, no, eng, time, mode, music), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Reads back the entry selected by index; the response reaches the listener as unparsed text,
     * so the caller decides how to read it.
     */
    public void getAlarmClock(String device_ip, int index, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getAlarmClock(device_ip, index), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Unlike the value in setCustomInfo, name is not URL-encoded here, so any escaping of spaces
     * or non-ASCII characters is up to WadBaseUrl.setAlarmMusic or the caller.
     */
    public void setAlarmMusic(String device_ip, int index, String name, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setAlarmMusic(device_ip, index, name), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }




    /**
     * Takes only the device address; nothing here retries or polls, so if the status must be
     * watched over time the caller has to issue this request repeatedly.
     */
    public void getAlarmDownloadStatus(String device_ip,  final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getAlarmDownloadStatus(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Sends index alone to WadBaseUrl.setAlarmMusicDefault; success and failure are reported
     * through the same three paths as timeSync.
     */
    public void setAlarmMusicDefault(String device_ip, int index, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setAlarmMusicDefault(device_ip, index), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * ctrl and mode are plain ints passed through unchecked; any mapping of their values is done
     * by WadBaseUrl.enPowerClock, not here.
     */
    public void enPowerClock(String device_ip, int ctrl, int mode, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.enPowerClock(device_ip, ctrl, mode), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }





    /**
     * time is passed as a String, so its format is whatever WadBaseUrl.setPowerClock and the
     * device accept; the controller does no parsing or validation.
     */
    public void setPowerClock(String device_ip, String time, int mode, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setPowerClock(device_ip, time, mode), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Reads back the entry selected by index and delivers the raw response text to the listener.
     */
    public void getPowerClock(String device_ip, int index, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getPowerClock(device_ip, index), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Sends time unchanged; this method and getWorkLeftTime are the ones that log the raw response
     * before handing it on.
     */
    public void setWorkTime(String device_ip, String time, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setWorkTime(device_ip, time), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                // The log call sits outside the try, so it runs even when listener is null and
                // before any exception from the listener can occur.
                Log.i(response+"==========jjjjjjjj======setWorkTime");
                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Takes only the device address and, like setWorkTime, logs the raw response before delivering
     * it.
     */
    public void getWorkLeftTime(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getWorkLeftTime(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                // Logged before the null check on listener, so every response arriving here is
                // written to the log whether or not anyone receives it.
                Log.i(response+"===========jjjjjj=====getWorkTime");
                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }



    /**
     * Takes only the device address; unlike getWorkLeftTime it does not log the response.
     */
    public void getWorkTime(String device_ip,  final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getWorkTime(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Only value is URL-encoded, as UTF-8 form encoding, before the URL is built; name is passed
     * as is. For example, a value of "a b&c" reaches WadBaseUrl.setCustomInfo as "a+b%26c".
     */
    public void setCustomInfo(String device_ip, String name, String value, final ICommandCallBack listener, Object tag) {
        // The try is needed only because URLEncoder.encode with a charset name declares the
        // checked UnsupportedEncodingException.
        try {
            newStringRequest(WadBaseUrl.setCustomInfo(device_ip, name, URLEncoder.encode(value, "utf-8")), new IRequestListener() {

                @Override
                public void onSuccess(String response) {

                    try {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailure(-1003);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (listener != null) {
                        listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                    }
                }
            }, tag, false);
        } catch (UnsupportedEncodingException e) {
            // If this branch runs, no request is sent and the listener receives neither callback;
            // UTF-8 is a charset every Java platform is required to support, so it is not expected
            // to run.
            e.printStackTrace();
        }

    }


    /**
     * name goes to WadBaseUrl.getCustomInfo without the encoding that setCustomInfo applies to its
     * value; the reply arrives as raw text.
     */
    public void getCustomInfo(String device_ip,String name, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getCustomInfo(device_ip,name), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * ssid is passed without URL-encoding, so characters such as spaces or '&' arrive at
     * WadBaseUrl.setSSID exactly as the caller gave them.
     */
    public void setSSID(String device_ip, String ssid, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setSSID(device_ip,ssid), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * enable is an int and pass a String, both forwarded unchanged and unencoded to
     * WadBaseUrl.setNetwork.
     */
    public void setNetwork(String device_ip,int enable,String pass, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setNetwork(device_ip,enable,pass), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Device_IP plays the same role as device_ip in the other methods; ssid and pass are forwarded
     * together in one request rather than through separate setSSID and setNetwork calls.
     */
    public void setSSIDNetwork(String Device_IP,String ssid,String pass, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setSSIDNetwork(Device_IP,ssid,pass), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Needs only the device address; the listener gets whatever the device returns, or a mapped
     * error code if the request fails.
     */
    public void PowerOff(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.PowerOff(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Same shape as PowerOff with the URL from WadBaseUrl.reboot; nothing here waits for the
     * device or checks it afterwards.
     */
    public void reboot(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.reboot(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }

    /**
     * Sends the URL from WadBaseUrl.restoreToDefault and reports the outcome through the usual
     * three callback paths.
     */
    public void restoreToDefault(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.restoreToDefault(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * First of the getMvRemoteUpdate methods; each one is an independent request and the
     * controller tracks no update stage, so the order in which they are issued rests entirely with
     * the caller.
     */
    public void getMvRemoteUpdateStartCheck(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getMvRemoteUpdateStartCheck(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }

    /**
     * Returns the raw status text; any polling loop around it belongs to the caller, since nothing
     * here schedules a repeat.
     */
    public void getMvRemoteUpdateStatus(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getMvRemoteUpdateStatus(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }

    /**
     * Sends the URL from WadBaseUrl.getMvRemoteUpdateStart; the reply is passed on unparsed.
     */
    public void getMvRemoteUpdateStart(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getMvRemoteUpdateStart(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Uses its own URL builder, WadBaseUrl.getMvRemoteUpdateStatus_2, but otherwise behaves
     * exactly like getMvRemoteUpdateStatus and also returns raw text.
     */
    public void getMvRemoteUpdateStatus_2(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getMvRemoteUpdateStatus_2(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }

    /**
     * Sends the URL from WadBaseUrl.getMvRemoteUpdateWriteImage and passes the device's reply
     * through unparsed.
     */
    public void getMvRemoteUpdateWriteImage(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getMvRemoteUpdateWriteImage(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }

    /**
     * Unlike the raw-text commands, this one parses the body into UpdateBurnStatus before calling
     * the listener, so a body that is not valid JSON for that class is reported as
     * onFailure(-1003) instead of onSuccess.
     */
    public void getMvRemoteUpdateBurnStatus(String device_ip, final IUpdateBurnCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getMvRemoteUpdateBurnStatus(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    // gson is inherited from WadBaseController; for a non-generic class the
                    // TypeToken gives the same type as UpdateBurnStatus.class. Gson returns null
                    // for an empty body, so onSuccess can receive null data.
                    UpdateBurnStatus data = gson.fromJson(response, new TypeToken<UpdateBurnStatus>() {
                    }.getType());
                    // The body is parsed even when listener is null; the result is then discarded,
                    // and a parse error is only printed.
                    if (listener != null) {
                        listener.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }

    /**
     * Parses into the same UpdateBurnStatus class as getMvRemoteUpdateBurnStatus, so both URLs are
     * expected to return bodies of the same JSON shape; parse errors likewise become -1003.
     */
    public void getMvRomBurnPrecent(String device_ip, final IUpdateBurnCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getMvRomBurnPrecent(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    UpdateBurnStatus data = gson.fromJson(response, new TypeToken<UpdateBurnStatus>() {
                    }.getType());
                    if (listener != null) {
                        listener.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }

    /**
     * Sends the URL from WadBaseUrl.getMvRemoteUpdateWriteJffs2Image and returns raw text through
     * ICommandCallBack, not the parsed burn status.
     */
    public void getMvRemoteUpdateWriteJffs2Image(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getMvRemoteUpdateWriteJffs2Image(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * mode is forwarded unchecked to WadBaseUrl.setPowerManage; its allowed values are not
     * enforced here.
     */
    public void setPowerManage(String device_ip, int mode, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setPowerManage(device_ip,mode), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }



    /**
     * Takes only the device address and hands the unparsed reply to the listener.
     */
    public void getPowerManage(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getPowerManage(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * Sends the URL from WadBaseUrl.setPowerWifiDown with no extra parameters; the outcome arrives
     * through the usual callback paths.
     */
    public void setPowerWifiDown(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setPowerWifiDown(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }

    /**
     * Needs only the device address; the reply is delivered as raw text for the caller to
     * interpret.
     */
    public void familyFastCheck(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.familyFastCheck(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }

    /**
     * time is an int here, whereas timeSync and setWorkTime take it as a String; it is passed
     * unchanged to WadBaseUrl.setCheckTime.
     */
    public void setCheckTime(String device_ip,int time, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.setCheckTime(device_ip,time), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }

    /**
     * Reads back the value set by setCheckTime as raw text; the two calls are not linked in any
     * way inside this class.
     */
    public void getCheckTime(String device_ip, final ICommandCallBack listener, Object tag) {
        newStringRequest(WadBaseUrl.getCheckTime(device_ip), new IRequestListener() {

            @Override
            public void onSuccess(String response) {

                try {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(-1003);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFailure(VolleyErrorHelper.getErrorCode(error));
                }
            }
        }, tag, false);
    }


    /**
     * 根据TAG取消回调
     *
     * @param tag
     */
    public void cancleByTag(Object tag) {
        // Delegates to the inherited cancelRequest; the tag must be the same object given to the
        // command methods above for their requests to be affected.
        this.cancelRequest(tag);
    }


}
