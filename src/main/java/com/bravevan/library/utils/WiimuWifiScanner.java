/*
 * Reads the phone's current Wi-Fi connection and the access-point scan list through the system
 * WifiManager. It also reports whether the connected access point's BSSID starts with one fixed
 * prefix.
 */
package com.bravevan.library.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WiimuWifiScanner {
    public static WifiInfo getCurrentWifiInfo(Context context) {
        WifiManager wm = null;
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wm.getConnectionInfo();

        return wifi;
    }

    public static List<ScanResult> scanWifi(Context context) {
        WifiManager wfman = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a scan, so getScanResults returns whatever results are latest
        // and may not reflect this request.
        wfman.startScan();
        List<ScanResult> apList = wfman.getScanResults();

        return apList;
    }

    public static boolean isWiimuWifi(Context context) {
        boolean ret = false;

        WifiInfo currentWifi = getCurrentWifiInfo(context);

        if (currentWifi != null) {
            String bssid = currentWifi.getBSSID();

            // The prefix match is case-sensitive, and a null BSSID gives false.
            if (bssid != null && bssid.startsWith("00:22:6c")) {
                ret = true;
            }
        }

        return ret;
    }
}
