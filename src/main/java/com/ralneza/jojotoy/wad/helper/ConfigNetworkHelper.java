/*
 * Singleton that wraps ConfigNetworkController requests for setting up a toy's network and watches
 * which Wi-Fi network the phone is on. Request methods pass the caller's tag object through to the
 * controller, so cancelRequestByTag can later cancel them. startCheckConToToy polls the toy's
 * status every 2 seconds until a reply's hardware string starts with firmware_flag. connectTo
 * records the network the toy should join, and startChkToyConnect then listens for connectivity
 * broadcasts and keeps exactly one observer matching the phone's current network. toySsid, toyUuid
 * and ssidToConnect are filled by status replies and connectTo, and are read when an observer is
 * built, so those calls should come before startChkToyConnect.
 */
package com.ralneza.jojotoy.wad.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.wad.controller.ConfigNetworkController;
import com.ralneza.jojotoy.wad.helper.observer.ConStatusObserverBase;
import com.ralneza.jojotoy.wad.helper.observer.ConToAPObserver;
import com.ralneza.jojotoy.wad.helper.observer.ConToOtherObserver;
import com.ralneza.jojotoy.wad.helper.observer.ConToWifiObserver;
import com.ralneza.jojotoy.wad.helper.observer.NoNetworkObserver;
import com.ralneza.jojotoy.wad.model.ApScanData;
import com.ralneza.jojotoy.wad.model.ApScanItem;
import com.ralneza.jojotoy.wad.model.NetworkItem;

import java.util.List;

public class ConfigNetworkHelper
{
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static ConfigNetworkHelper _instance;

    /**
     * Network kinds passed to switchObserver; any value outside these four takes its default
     * branch, which acts like con_nonet.
     */
    public static final int con_to_ap    = 0x00;
    public static final int con_to_wifi  = 0x01;
    public static final int con_to_other = 0x02;
    public static final int con_nonet    = 0x04;

    public static final int con_status_success    = 0x00;
    public static final int con_status_waiting    = 0x01;
    public static final int con_status_timeout    = 0x02;
    public static final int con_status_checkingAP = 0x03;
    public static final int con_status_pswerror   = 0x04;
    public static final int con_status_conerror   = 0x05;
    public static final int con_status_upnpwaiting = 0x06;
    public static final int con_status_upnptimeout = 0x07;
    public static final int con_status_wrongwifi  = 0x08;

    /**
     * At most one live observer; switchObserver replaces it, and stopChkToyConnect stops and
     * clears it.
     */
    private ConStatusObserverBase observer     = null;
    private BroadcastReceiver     connectionReceiver = null;
    /**
     * True while the startCheckConToToy poll loop runs; the scheduled failure check and retry test
     * it, so clearing it ends those paths at their next run.
     */
    private boolean               checkingConToToy;
    private boolean               checkingToyConnect = false;
    private String toySsid;
    private String ssidToConnect;
    private String toyUuid;
    /**
     * -1 means no result yet, 1 means the toy answered, and 0 means the failure callback has
     * already been fired.
     */
    private int connectStatus = -1;
    /**
     * Reset to null at the start of each getToyAPList call, so after a failed request it stays
     * null.
     */
    private List<ApScanItem> apList;
    private boolean isStopConn = false;

    /**
     * Prefix of the hardware string that marks a status reply as coming from the toy.
     */
    private static String firmware_flag = "JOJO";
    private Context context;
    private ConfigNetworkController controller;

    public interface ICheckConToToyCallBack
    {
        void onConnectToToy( NetworkItem item );

        void onFailConnectToToy();
    }

    public interface IChkToyConnectCallBack
    {
        void onStatusChanged( int status );
    }

    public interface IGetToyEssidCallBack
    {
        void onSuccess( NetworkItem networkItem );

        void onFailure( int statusCode );
    }

    public interface IGetToyAPListCallBack
    {
        void onSuccess(List<ApScanItem> apList);

        void onFailure(int status_code);
    }

    public interface ICommCallBack
    {
        void onSuccess( String item );

        void onFailure( int statusCode );
    }

    public interface IGetTempToyInfoCallBack
    {
        void onSuccess( NetworkItem item);

        void onFailure(int statusCode);
    }

    /**
     * The context is captured once, so it is whatever JojoApplication.currentApplication holds at
     * the first getInstance call.
     */
    private ConfigNetworkHelper()
    {
        context = JojoApplication.currentApplication;
        controller = ConfigNetworkController.getInstance(context);
    }

    public static ConfigNetworkHelper getInstance()
    {
        if ( _instance != null )
            return _instance;
        else
        {
            _instance = new ConfigNetworkHelper();

            return _instance;
        }
    }

    /**
     * Queries the status at the given ip and forwards the reply unchanged; unlike getToyEssid, it
     * stores nothing in this helper.
     */
    public void getToyInfo_Temp(String ip, final IGetTempToyInfoCallBack callback, Object object)
    {
        controller.getStatus(ip,new ConfigNetworkController.IGetStatusCallBack() {
            @Override
            public void onSuccess(NetworkItem item) {
                callback.onSuccess( item);
            }
            @Override
            public void onFailure(int statusCode) {
                callback.onFailure(statusCode);
            }
        },object);
    }

    /**
     * Same as getToyInfo_Temp but lets the controller choose the address; the result is only
     * forwarded.
     */
    public void getToyInfo_onetime(final IGetTempToyInfoCallBack callback, Object object)
    {
        controller.getStatus(new ConfigNetworkController.IGetStatusCallBack() {
            @Override
            public void onSuccess(NetworkItem item) {
                callback.onSuccess(item);
            }

            @Override
            public void onFailure(int statusCode) {
                callback.onFailure(statusCode);
            }
        },object);
    }

    /**
     * The status callbacks create Handlers with no Looper argument, so they must run on a thread
     * that has a Looper. One matching reply ends the loop because nothing is rescheduled after
     * onConnectToToy.
     */
    public void startCheckConToToy( final Object object, final ICheckConToToyCallBack callBack)
    {
        // A new check starts from "not connected"; a retry of a running one keeps its status.
        if ( !checkingConToToy )
            connectStatus = -1;
        checkingConToToy = true;

        controller.getStatus(new ConfigNetworkController.IGetStatusCallBack() {
            @Override
            public void onSuccess( NetworkItem item)
            {
                // Replies that arrive after stopCheckConToToy are dropped.
                if ( checkingConToToy)
                {
                    String strFirmWare = item.gethardware();
                    // A device whose hardware string lacks the prefix counts as not the toy, and
                    // polling continues.
                    if ( strFirmWare.startsWith(firmware_flag))
                    {
                        // Stored so that observers built later by switchObserver get the toy's
                        // identity.
                        toyUuid = item.getuuid();
                        toySsid = item.getssid();
                        connectStatus = 1;
                        callBack.onConnectToToy(item);
                    }
                    else
                    {
                        // Retries 2 s later. Resetting connectStatus to -1 re-arms the failure
                        // report that an earlier failure may already have used up.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run()
                            {
                                connectStatus = -1;
                                startCheckConToToy(object, callBack );

                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void onFailure( int errorCode)
            {
                if ( checkingConToToy)
                {

                    // Each failed poll posts its own 10-second timer. The failure callback fires
                    // only if the check is still running and no toy reply has set connectStatus by
                    // then, so a toy found within 10 s suppresses it. Firing it marks the failure
                    // reported (0), so it fires once; polling goes on until a reply or a stop.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run()
                        {
                            if ( checkingConToToy && connectStatus == -1 )
                            {
                                connectStatus = 0;
                                callBack.onFailConnectToToy();
                            }
                        }
                    }, 10000);

                    // Retry after 2 s. For example, failures at 0 s, 2 s and 4 s arm timers due at
                    // 10 s, 12 s and 14 s. The 10 s timer reports the failure, and the later ones
                    // find connectStatus at 0 and do nothing.
                    Handler h = new Handler();
                    h.postDelayed( new Runnable()
                    {
                        public void run()
                        {
                            if ( checkingConToToy )
                                startCheckConToToy(object, callBack );

                        }
                    },2000);
                }
            }
        },object);
    }

    /**
     * Only clears the flag: pending requests and posted runnables are not cancelled, and those
     * that test checkingConToToy become no-ops.
     */
    public void stopCheckConToToy()
    {
        checkingConToToy = false;
    }

    /**
     * retry is passed straight to the controller; the list is stored in apList before the caller's
     * onSuccess runs.
     */
    public void getToyAPList(int retry,final Object object, final IGetToyAPListCallBack callBack)
    {
        apList = null;
        controller.getApList(retry,new ConfigNetworkController.IGetApListCallBack() {
            @Override
            public void onSuccess(ApScanData apScanData) {
                apList = apScanData.getaplist();
                callBack.onSuccess(apList);
            }
            @Override
            public void onFailure(int statusCode) {
                callBack.onFailure(statusCode);
            }
        },object);
    }

    /**
     * Besides forwarding the reply, it records the toy's uuid and ssid, which switchObserver later
     * hands to new observers.
     */
    public void getToyEssid(final Object object, final IGetToyEssidCallBack callBack)
    {
        controller.getStatus(new ConfigNetworkController.IGetStatusCallBack() {
      @Override
      public void onSuccess( NetworkItem networkItem)
      {
          networkItem.getessid();
          toyUuid = networkItem.getuuid();
          toySsid = networkItem.getssid();
          callBack.onSuccess(networkItem);
      }

      @Override
      public void onFailure(int errorCode)
      {
          callBack.onFailure(errorCode);
      }
        },object);
    }

    /**
     * Fires two independent requests with the same tag, a status refresh whose failure is ignored
     * and the connect itself, so their replies may arrive in either order.
     */
    public void connectTo( final Object object, final ApScanItem apItem,final String wifiPwd,
        final ICommCallBack callback)
    {
        // Set before any request so that isSsidToConnect can recognise the target network as soon
        // as the phone joins it.
        ssidToConnect = apItem.getssid();
        controller.getStatus(new ConfigNetworkController.IGetStatusCallBack() {
            @Override
            public void onSuccess(NetworkItem item) {
                toyUuid = item.getuuid();
                toySsid = item.getssid();
            }
            @Override
            public void onFailure(int statusCode) {

            }
        },object);

        // Sends the scanned item's fields together with the password; callback may be null, and
        // both branches check for that.
        controller.connectTo(apItem.getssid(), apItem.getchannel(), apItem.getauth(), apItem
                .getencry(), wifiPwd, apItem.getextch(),object, new ConfigNetworkController
                .ICommCallBack() {
            @Override
            public void onSuccess( String content)
            {
                if(callback != null)
                    callback.onSuccess(content);
            }

            @Override
            public void onFailure(int errorCode)
            {
                if(callback != null)
                    callback.onFailure(errorCode);
            }
        });
    }

    /**
     * Whether the phone's network is the one asked for: ssidToConnect is the name as the toy's scan
     * gave it, plain or, from firmware 3203 on, hex-encoded UTF-8.
     */
    private boolean isSsidToConnect( String ssid )
    {
        // Builds lowercase hex of the UTF-8 bytes. For example, "ab" gives bytes 0x61 0x62 and so
        // "6162", which matches a stored "ab" or "6162", with case ignored for the hex form.
        StringBuilder hex = new StringBuilder();
        for ( byte b : ssid.getBytes(java.nio.charset.Charset.forName("UTF-8")) )
            hex.append(String.format("%02x", b));
        return ssid.equals(ssidToConnect) || hex.toString().equalsIgnoreCase(ssidToConnect);
    }

    public String getSsidToConnect()
    {
        return ssidToConnect;
    }

    public String getToySsid()
    {
        return toySsid;
    }

    /**
     * Overrides the toy network name used for matching and for new observers; the argument is
     * stored in toySsid even though it is named ssidToConnect.
     */
    public void setToySsid(String ssidToConnect)
    {
        this.toySsid = ssidToConnect;
    }

    /**
     * A restart first unregisters the earlier receiver and stops the observer, so only one
     * receiver is ever registered. After registering, it classifies the current network at once,
     * so the callback gets an observer without waiting for a connectivity change.
     */
    public void startChkToyConnect(final Object object, final IChkToyConnectCallBack callBack)
    {
        if ( checkingToyConnect )
        {
            stopChkToyConnect();
        }

        checkingToyConnect = true;

        connectionReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                // Broadcasts still queued after stopChkToyConnect are ignored.
                if (checkingToyConnect)
                {
                    String action = intent.getAction();
                    if ( ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
                    {
                        boolean bNoConnect = intent.getBooleanExtra(ConnectivityManager
                                .EXTRA_NO_CONNECTIVITY, false);

                        // EXTRA_NO_CONNECTIVITY is true when the broadcast reports no network at
                        // all.
                        if ( bNoConnect )
                        {
                            switchObserver(con_nonet, callBack);
                        }
                        else
                        {
                            ConnectivityManager connectivityManager =
                                (ConnectivityManager) ConfigNetworkHelper.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager
                                    .TYPE_WIFI);
                            // Only a connected Wi-Fi network is classified; any other state counts
                            // as no network.
                            if ( wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                            {
                                Log.d("Connect", "toy ssid is: " + toySsid
                                        + ", connect to: " + ssidToConnect);
                                WifiManager wifiManager = (WifiManager) ConfigNetworkHelper.this.context.getSystemService(Context.WIFI_SERVICE);
                                WifiInfo wifi = wifiManager.getConnectionInfo();
                                String currentSSID = wifi.getSSID();
                                Log.d("Connect", "current ssid is: " + currentSSID);
                                // WifiManager reports the SSID wrapped in double quotes when it is
                                // valid UTF-8. The quotes are stripped so it compares equal to the
                                // names held in toySsid and ssidToConnect.
                                currentSSID = currentSSID.replace("\"", "");
                                // toySsid is tested before the target network, so if the two names
                                // are equal the phone is treated as on the toy's AP.
                                if ( currentSSID.equals(toySsid)) //Associate with Jojo's AP
                                {
                                    switchObserver( con_to_ap, callBack);
                                }
                                else if ( isSsidToConnect(currentSSID))
                                {
                                    switchObserver(con_to_wifi, callBack);
                                }
                                else //Associate with other wireless network
                                {
                                    switchObserver(con_to_other, callBack);
                                }
                            }
                            else
                            {
                                switchObserver(con_nonet, callBack);

                            }
                        }
                    }
                }
            }

        };

        // Only CONNECTIVITY_ACTION is registered, which is the one action onReceive handles.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Stays registered until stopChkToyConnect unregisters it, so each start needs a matching
        // stop.
        context.registerReceiver(connectionReceiver, intentFilter);

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is unavailable, no observer is started until a broadcast arrives.
        if ( connectivityManager != null )
        {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // An active non-Wi-Fi network, such as mobile data, takes the Wi-Fi check below and
            // falls to con_nonet, because only Wi-Fi counts.
            if ( info != null && info.isConnected() && info.isAvailable() )
            {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager
                        .TYPE_WIFI);
                if ( wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifi = wifiManager.getConnectionInfo();
                    String currentSSID = wifi.getSSID();
                    // Strips the quotes as the receiver does, so both paths compare the same form
                    // of the name.
                    currentSSID = currentSSID.replace("\"","");
                    if ( currentSSID.equals(toySsid)) //Associate with Jojo's AP
                    {
                        switchObserver( con_to_ap, callBack);
                    }
                    else if ( isSsidToConnect(currentSSID))
                    {
                        switchObserver(con_to_wifi, callBack);
                    }
                    else //Associate with other wireless network
                    {
                        switchObserver(con_to_other, callBack);
                    }
                }
                else
                {
                    switchObserver(con_nonet, callBack);
                }
            }
            else
            {
                switchObserver(con_nonet, callBack);
            }
        }
    }

    /**
     * A second call does nothing more, since the receiver and observer are null-checked and then
     * cleared.
     */
    public void stopChkToyConnect()
    {
        checkingToyConnect = false;
        if ( connectionReceiver != null )
            context.unregisterReceiver(connectionReceiver);
        connectionReceiver = null;
        if(observer != null)
            observer.stop();
        observer = null;
    }

    /**
     * If the current observer is already the requested kind, it is kept and only start() is called
     * again. Otherwise the old one is stopped and a new one is built from the current toySsid and
     * toyUuid. Values that change later therefore reach an observer only when its kind changes.
     */
    private void switchObserver( int status, IChkToyConnectCallBack callBack )
    {
        switch ( status )
        {
            case con_to_ap:
            {
                // The instanceof test is false for a null observer, so the first event always
                // builds one.
                if ( !(observer instanceof ConToAPObserver))
                {
                    Log.d("Connect", "switch to AP");
                    if ( observer != null )
                        observer.stop();

                    observer =
                            new ConToAPObserver( context, toySsid, toyUuid);
                    observer.setDelegate( callBack );
                }
                // start() runs on every classification, including repeats of the same kind.
                observer.start();
            }
            break;

            case con_to_wifi:
            {
                if ( !(observer instanceof ConToWifiObserver))
                {
                    Log.d("Connect", "switch to wifi");
                    if ( observer != null )
                        observer.stop();

                    observer =
                            new ConToWifiObserver(context, toySsid, toyUuid );
                    observer.setDelegate( callBack );
                }
                observer.start();
            }
            break;

            case con_to_other:
            {
                if ( !(observer instanceof ConToOtherObserver))
                {
                    Log.d("Connect", "switch to other");
                    if ( observer != null )
                        observer.stop();

                    observer =
                            new ConToOtherObserver(context, toySsid, toyUuid);
                    observer.setDelegate( callBack );
                }
                observer.start();
            }
            break;

            case con_nonet:
            {
                if ( !(observer instanceof NoNetworkObserver))
                {
                    Log.d("Connect", "switch to no net");
                    if ( observer != null )
                        observer.stop();

                    observer =
                            new NoNetworkObserver(context, toySsid, toyUuid);
                    observer.setDelegate( callBack );
                }
                observer.start();
            }
            break;

            // Unknown kinds get the same no-network handling as con_nonet.
            default:
            {
                if ( !(observer instanceof NoNetworkObserver))
                {
                    Log.d("Connect", "switch to no net");
                    if ( observer != null )
                        observer.stop();

                    observer =
                            new NoNetworkObserver(context, toySsid, toyUuid);
                    observer.setDelegate( callBack );
                }
                observer.start();
            }
            break;
        }
    }

    /**
     * Only stored and returned here; no method of this class reads it.
     */
    public boolean isStopConn()
    {
        return isStopConn;
    }

    public void setStopConn( boolean stopConn )
    {
        isStopConn = stopConn;
    }

    /**
     * Cancels the controller requests tagged with this object, the same tag passed as object to
     * the request methods above; it does not clear checkingConToToy.
     */
    public void cancelRequestByTag(Object tag)
    {
        controller.cancelRequestByTag(tag);
    }
}
