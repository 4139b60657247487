/*
 * Controls the link search. beginSearch(String) hands the password to the native
 * withPassword2Search from the library loaded at class init, and records failure only when it
 * returns false. beginSearch(byte[]) repeats a cycle that encodes each message byte into the
 * multicast destination address of an empty UDP datagram. It pauses between bytes and between
 * cycles until stopSearch clears isSearching or duration reaches maxDuration. The LinkTask timer
 * thread reads isSearching and duration through their getters, and every event goes to the one
 * listener set by setOnLinkingListener.
 */
package com.bravevan.library.smartlink;

import android.util.Log;

import com.bravevan.library.app.WiimuUpnpApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.message.header.EASYLINKHeader;

public class EaszyLinkController {
	
	static {
		// Class loading fails with UnsatisfiedLinkError if the native library cannot be found.
		System.loadLibrary("EasyLinkController");
	}
	
	static final boolean DEBUG = false;
	static final String  TAG = "UDP_LINK_HANDLER";
	static final int TAG_ODD = 0x55;
	static final int TAG_EVEN = 0xAA;
	static final int IP_ARR_LEN = 4;
	static final int MCAST_PORT = 22349;
	static final String EASY_LINK_MULTI_CAST_IP = "224.0.0.251";
	static final int EASY_LINK_PORT = 5353;
	static final int MCAST_ADDR0 = 0xEF;
	static final int EASYLINKDUR = 120;
	
	public static final int MAX_DURATION_DEFAULT = 70000; //ms;
	private int maxDuration = MAX_DURATION_DEFAULT;
	
	private boolean isSearching = true;
	private int duration;
	
	
	/**
	 * Joins the four parts with dots, e.g. {239, 0, 170, 65} gives 239.0.170.65.
	 */
	private static String getIP(int[] IP) {
		String IPStr = "";
		for (int i = 0; i < IP_ARR_LEN; ++i) {
			if (i < IP_ARR_LEN-1) {
				IPStr += "" + IP[i] + ".";
			} else {
				IPStr += "" + IP[i];
			}
		}
		return IPStr;
	}
	
	public void setMaxDuration(int _maxDuration) {
		// Zero or negative values, such as the 0 passed by onStartEasylink without a duration,
		// select the 70000 ms default.
		if (_maxDuration <= 0) {
			maxDuration = MAX_DURATION_DEFAULT;
		} else {
			this.maxDuration = _maxDuration;
		}
	}
	
	
	public int getMaxDuration() {
		return this.maxDuration;
	}
	
	private static final int OneCycle_Sleep_Time = 400;
	private int mCycleMillis = OneCycle_Sleep_Time;
	public int getCycleMillis() {
		return mCycleMillis;
	}
	/**
	 * @param umillis the cycle time to set, clamped to 200..2000
	 */
	public void setCycleMillis(int umillis) {
		if (umillis < 200) {
			umillis = 200;
			
		} else if (umillis > 2000) {
			umillis = 2000;
			
		}
		this.mCycleMillis = umillis;
	}
	
	private static final int Sending_Sleep_Time = 20;
	private int mSendingMillis = Sending_Sleep_Time;
	
	
	public int getSendingMillis() {
		return mSendingMillis;
	}
	
	public void setSendingMillis(int mSendingMillis) {
		// Example: 10 becomes 20, 100 becomes 60.
		if (mSendingMillis < 20) {
			mSendingMillis = 20;
		} else if (mSendingMillis > 60) {
			mSendingMillis = 60;
		}
		this.mSendingMillis = mSendingMillis;
	}
	
	
	private native boolean test(byte[] message);
	private native boolean withPassword2Search(String password);
	
	private void beginSearch(String password, String extra, int timeout) {
	}
	
	
	/**
	 * Starts the native search with the given password; if it cannot be started
	 * the search is marked as stopped and a send failure is reported.
	 */
	public void beginSearch(final String password) {
		
		// On success nothing else happens here; isSearching and duration keep their current
		// values.
		if (!withPassword2Search(password)) {
			this.isSearching = false;
			this.duration = 0;
			
			if (onLinkingListener != null) {
				onLinkingListener.onSendFailure(new Exception(" beginSearch called failed"));
			}
		}
		
	}
	
	private void beginSearch(byte[] message) {
		this.isSearching = true;
		this.duration = 0;
		
		if (onLinkingListener != null) {
			onLinkingListener.onStart();
			onLinkingListener.onSending(duration, getMaxDuration());
		}
		
		int msg_len = message.length;
		
			
		while (this.isSearching) {
			// duration counts only cycle sleeps, not per-byte pauses. With 70000 and 400 ms it
			// times out after 175 cycles, and the listener sees onStop before onTimeout.
			if (this.duration >= getMaxDuration()) { 
				stopSearch();
				onTimeout();
				return;
			}
			send_with_mcast(message, msg_len);
			try {
				Thread.sleep(getCycleMillis());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			this.duration += getCycleMillis();
		}
	}
	
	private void send_with_mcast(byte[] message, int msg_len) {
		int [] IP = new int[IP_ARR_LEN];
		for(int i=0;i<IP_ARR_LEN;i++)
			if(i == 0)
				IP[0]=MCAST_ADDR0;
			else
				IP[i]=0;
		send(getIP(IP), message, 0);
		for (int i=0,seq_num = 0; i<msg_len; ++seq_num) {
			if (!this.isSearching) return;
			
			int tag = (seq_num%2 > 0) ? TAG_ODD : TAG_EVEN ;
			IP[1] = Math.abs(seq_num & 0x7F);
			IP[2] = Math.abs(tag);
			IP[3] = message[i++] > 0 ? message[i-1] : UnsignedUtils.getUnsignedByte(message[i-1]);
			String IPStr = getIP(IP);
			send(IPStr, message, 0);
			
			try {
				Thread.sleep(getSendingMillis());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Opens a new socket bound to port 22349 for every packet and closes it afterwards. msg_len 0
	 * makes the payload empty, so only the destination address carries data. Failing to bind or to
	 * resolve destIP is reported as onSendFailure, while a failed send is only logged.
	 */
	private void send(String destIP, byte[] message, int msg_len) {
		
		try {
			DatagramSocket sock = null;
			try {
				sock = new DatagramSocket(MCAST_PORT);
				sock.setReuseAddress(true);
			} catch (Exception e) {
				if (onLinkingListener != null) {
					onLinkingListener.onSendFailure(e);
				}
				return;
			}
			
			DatagramPacket packet = new DatagramPacket(message, msg_len);
			packet.setAddress(InetAddress.getByName(destIP));
			packet.setPort(MCAST_PORT);
			
			try {
				sock.send(packet);
				
				// Progress is reported only while still searching, so no onSending follows
				// stopSearch.
				if(onLinkingListener != null && isSearching) {
					onLinkingListener.onSending(this.duration, getMaxDuration());
					
				}
			} catch (Exception e) {
				Log.e(TAG, "search err: "+e.getMessage());
			}
			
			try {
				sock.close();
			} catch (Exception e) {
			}
			
		} catch (Exception e) {
			if (onLinkingListener != null) {
				onLinkingListener.onSendFailure(e);
			}
		}
	}
	
	
	public void stopSearch() {
		// beginSearch(byte[]) and send_with_mcast test this flag, so both loops stop at their next
		// check.
		this.isSearching = false;
		this.duration = 0;
		
		if (onLinkingListener != null) {
			onLinkingListener.onStop();
		}
	}
	
	private void onTimeout() {
		if (onLinkingListener != null) {
			onLinkingListener.onTimeout();
		}
	}
	
	public boolean isSearching() {
		return isSearching;
	}
	
	public int getDuration() {
		return duration;
	}
	
	/**
	 * Folds a sum of the signed bytes into 16 bits and inverts it; e.g. a sum of 0x1FFFF folds to
	 * 0x10000, then to 1, giving 0xFFFE.
	 */
	private static int check_sum(byte[] buf, int size) {
		long sum = UnsignedUtils.getUnsignedLong(0);
		for (int i=0; i<size; ++i) {
			sum += buf[i];
		}
		while (sum>>16 > 0) {
			sum = (sum&0xFFFF) + (sum>>16) ; 
		}
		
		return UnsignedUtils.getUnsignedShort((short) (~sum));
	}
	
	
	/**
	 * Repeats a UPnP search with a new EASYLINKHeader every 1000 ms and installs a listener that
	 * ignores every event.
	 */
	public void test() {
		new Thread() {

			@Override
			public void run() {
				Timer timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask() {
					
					@Override
					public void run() {
						AndroidUpnpService upnpservice = WiimuUpnpApplication.upnpservice;
						if (upnpservice != null) {
							upnpservice.getControlPoint().search(new EASYLINKHeader());
						}
					}
				}, 0, 1000);
				
				setOnLinkingListener(new OnLinkingListener() { 		

					@Override
					public void onStop() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSending(int currentDuration, int maxDuration) {
					}

					@Override
					public void onSendFailure(Exception e) {
					}

					@Override
					public void onTimeout() {
					}

					@Override
					public void onLinkCompleted(String IP, String uuid) {
					}
				});
				beginSearch("12345678", null, 0);
				
			}			
			
		}.start();
	 
	}
	
	OnLinkingListener onLinkingListener;
	public void setOnLinkingListener(OnLinkingListener onLinkingListener) {
		this.onLinkingListener = onLinkingListener;
	}
	
}
