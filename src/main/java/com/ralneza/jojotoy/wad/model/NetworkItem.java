/*
 * Gson model of a device's network and system status reply, with string fields for connection
 * state, identifiers, firmware, storage, battery and server flags. Two more fields, upnpIP and
 * nickName, carry no @Expose and are filled through their setters. Most accessors return fields
 * unchanged; getinternet combines internet with jojoserver.
 */
package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

public class NetworkItem {
	@Expose
	private String netstat;
	@Expose
	private String essid;
	@Expose
	private String uuid;
	@Expose
	private String apcli0;
	@Expose
	private String hardware;
	@Expose
	private String eth2;
	@Expose
	private String ssid;
	@Expose
	private String firmware;
	@Expose
	private String internet;
	@Expose
	private String language;
	@Expose
	private String battery;
	@Expose
	private String storagesize;
	@Expose
	private String freesize;
	@Expose
	private String expired;
	@Expose
	private String builddate;
	@Expose
	private String Release;
	@Expose
	private String group;
	@Expose
	private String MAC;
	@Expose
	private String jojoserver;
	private String upnpIP;
	
	/**
	 * Also unexposed and set only through setNickName.
	 */
	private String nickName;

	public void setlanguage(String lanuage) {
		this.language = lanuage;
	}

	public String getlanguage() {
		return this.language;
	}

	public void setssid(String ssid) {
		this.ssid = ssid;
	}

	public String getssid() {
		return this.ssid;
	}

	public void setfirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getfirmware() {
		return this.firmware;
	}

	public void setexpired(String expired) {
		this.expired = expired;
	}

	public String getexpired() {
		return this.expired;
	}

	public void setinternet(String internet) {
		this.internet = internet;
	}

	/**
	 * When jojoserver is present the result is "0" only if neither value equals "1", else "1";
	 * e.g. internet "0" with jojoserver "1" gives "1". Without jojoserver the raw internet value,
	 * possibly null, is returned.
	 */
	public String getinternet() {
		if(jojoserver != null){
	        // equals is called on internet, so a null internet with a non-null jojoserver throws
	        // NullPointerException here.
	        if (!internet.equals("1") && !jojoserver.equals("1")) {
	        	return "0";
	        } else {
	        	return "1";
	        }
		}
		return internet;
	}

	public void setuuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * ConToWifiObserver compares this value with its toyUuid to recognise the toy among UPnP
	 * devices.
	 */
	public String getuuid() {
		return this.uuid;
	}

	public void setnetstat(String netstat) {
		this.netstat = netstat;
	}

	public String getnetstat() {
		return this.netstat;
	}

	public void setessid(String essid) {
		this.essid = essid;
	}

	public String getessid() {
		return this.essid;
	}

	public void setapcli0(String apcli0) {
		this.apcli0 = apcli0;
	}

	public String getapcli0() {
		return this.apcli0;
	}

	public void seteth2(String eth2) {
		this.eth2 = eth2;
	}

	public String geteth2() {
		return this.eth2;
	}

	public void sethardware(String hardware) {
		this.hardware = hardware;
	}

	public String gethardware() {
		return this.hardware;
	}

	public void setbattery(String battery) {
		this.battery = battery;
	}

	public String getbattery() {
		return this.battery;
	}

	public void setstoragesize(String storagesize) {
		this.storagesize = storagesize;
	}

	public String getstoragesize() {
		return this.storagesize;
	}

	public void setfreesize(String freesize) {
		this.freesize = freesize;
	}

	public String getfreesize() {
		return this.freesize;
	}

	public String getBuilddate() {
		return builddate;
	}

	public void setBuilddate(String builddate) {
		this.builddate = builddate;
	}

	public String getRelease() {
		return Release;
	}

	public void setRelease(String release) {
		Release = release;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getMAC() {
		return MAC;
	}

	public void setMAC(String mAC) {
		MAC = mAC;
	}

	public String getJojoserver() {
		return jojoserver;
	}

	public void setJojoserver(String jojoserver) {
		this.jojoserver = jojoserver;
	}

	public String getUpnpIP() {
		return upnpIP;
	}

	public void setUpnpIP(String upnpIP) {
		this.upnpIP = upnpIP;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
