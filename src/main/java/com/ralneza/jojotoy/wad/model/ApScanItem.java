/*
 * Describes one scanned access point with ssid, bssid, rssi, channel and the other reply fields.
 * All of these are kept as strings exactly as received, plus an int alivetime. It is Serializable,
 * so instances can be written whole by Java serialization.
 */
package com.ralneza.jojotoy.wad.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ApScanItem implements Serializable{
	/**
	 * A fixed version id keeps earlier serialized forms readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
    @Expose
	private String ssid;
    @Expose
	private String bssid;
    @Expose
	private String rssi;
    @Expose
	private String channel;
    @Expose
	private String auth;
    @Expose
	private String encry;
    @Expose
	private String extch;

	public void setssid(String ssid) {
	    this.ssid = ssid;
	}
	public String getssid() {
	    return this.ssid;
	}

	public void setbssid(String bssid) {
	    this.bssid = bssid;
	}
	public String getbssid() {
	    return this.bssid;
	}

	public void setrssi(String rssi) {
	    this.rssi = rssi;
	}
	public String getrssi() {
	    return this.rssi;
	}

	public void setchannel(String channel) {
	    this.channel = channel;
	}
	public String getchannel() {
	    return this.channel;
	}

	public void setauth(String auth) {
	    this.auth = auth;
	}
	public String getauth() {
	    return this.auth;
	}

	public void setencry(String encry) {
	    this.encry = encry;
	}
	public String getencry() {
	    return this.encry;
	}

	public void setextch(String extch) {
	    this.extch = extch;
	}
	public String getextch() {
	    return this.extch;
	}
	private int alivetime;

    public int getAlivetime() {
        return alivetime;
    }

    public void setAlivetime(int alivetime) {
        this.alivetime = alivetime;
    }
    
}
