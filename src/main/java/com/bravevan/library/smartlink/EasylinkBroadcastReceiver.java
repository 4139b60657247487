/*
 * Runs a link session and waits for its result broadcast. onCreate registers this receiver for
 * intentAction, not exported on API 33 and later. onStartEasylink builds a LinkTask and runs it on
 * a new thread: a Timer repeats a UPnP search carrying EASYLINKHeader every 4000 ms, then the
 * controller's search is started on that thread. When a broadcast with IP and UUID extras arrives,
 * the receiver unregisters, and the task stops timer and controller, asks the device over HTTP to
 * stop, and reports onLinkCompleted. linkTask refers only to the latest started task, so stop and
 * timing setters reach only that one.
 */
package com.bravevan.library.smartlink;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.bravevan.library.app.WiimuUpnpApplication;

import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.message.header.EASYLINKHeader;

public class EasylinkBroadcastReceiver extends BroadcastReceiver {

	OnLinkingListener linkListener;
	private String password;
	private LinkTask linkTask;

	/**
	 * Guards against registering twice and against unregisterReceiver on an unregistered receiver,
	 * which Android rejects. Registration happens only in onCreate, so after a result unregisters
	 * it, it stays unregistered until onCreate runs again.
	 */
	boolean isRegisted = false;
	private void registEasylinkBroadcast(Context context) {
		if(isRegisted) return;
		
		IntentFilter filter = new IntentFilter(intentAction);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter );
		}
		isRegisted = true;
	}
	
	private void unregistEasylinkBroadcast(Context context) {
		if(!isRegisted) return;
		
		context.unregisterReceiver(this);
		isRegisted = false;
	}
	
	public void onCreate(Application context) {
		
		registEasylinkBroadcast(context);
	}
	
	public void onDestroy(Application context) {
		unregistEasylinkBroadcast(context);
		if (linkTask != null) {
			linkTask.stopSearch();
		}
	}
	
	/**
	 * No effect until onStartEasylink has created a task; the controller clamps the value to
	 * 200..2000 ms.
	 */
	public void setCycleMillis(final int umillis) {
		if (linkTask != null) {
			linkTask.setCycleMillis(umillis);
		}
	}
	
	/**
	 * Same pattern as setCycleMillis, but the controller clamps to 20..60 ms.
	 */
	public void setSendingMillis(final int umillis) {
		if (linkTask != null) {
			linkTask.setSendingMillis(umillis);
		}
	}


	/**
	 * A maxDuration of 0 makes the controller use its 70000 ms default. A null password is refused
	 * before any state changes.
	 */
	public void onStartEasylink(String password, OnLinkingListener listener) {
		if (password == null) {
			throw new IllegalArgumentException("password is null");
		}
		
		this.linkListener = listener;
		this.password = password;
		linkTask = new LinkTask(password, 0);
		new Thread(linkTask).start();
		
	}
	
	public void onStartEasylink(String password, int maxDuration, OnLinkingListener listener) {
		if (password == null) {
			throw new IllegalArgumentException("password is null");
		}
		
		this.linkListener = listener;
		this.password = password;
		linkTask = new LinkTask(password, maxDuration);
		new Thread(linkTask).start();
	}
	
	public void onStartEasylink(String password, int maxDuration, int oneCycleMillis, int sendMillis, OnLinkingListener listener) {
		if (password == null) {
			throw new IllegalArgumentException("password is null");
		}
		
		this.linkListener = listener;
		this.password = password;
		linkTask = new LinkTask(password, maxDuration);
		linkTask.setCycleMillis(oneCycleMillis);
		linkTask.setSendingMillis(sendMillis);
		new Thread(linkTask).start();
	}
	
	
	public void onStopEasylink() {
		if (linkTask != null) {
			linkTask.stopSearch();
		}
	}

	class LinkTask implements Runnable {

		private String password;
		EaszyLinkController controller;
		Timer linkTimer;
		final EASYLINKHeader easylinkHeader;
		final String TaskName;
		
		public LinkTask(String password, int maxDuration) {
			this.password = password;
			
			controller = new EaszyLinkController();
			controller.setMaxDuration(maxDuration);
			
			linkTimer = new Timer();
			easylinkHeader = new EASYLINKHeader();
			// Includes the creation time so log lines from different tasks can be told apart.
			TaskName = "LinkTask / " +System.currentTimeMillis();
		}
		
		public void setCycleMillis(final int umillis) {
			if (controller != null) {
				controller.setCycleMillis(umillis);
			}
		}
		
		public void setSendingMillis(final int umillis) {
			if (controller != null) {
				controller.setSendingMillis(umillis);
			}
		}
		
		
		private void stopSearch() {
			if (linkTimer != null) {
				linkTimer.cancel();
				linkTimer = null;
			}
			if (controller != null) {
				controller.stopSearch();
			}
		}
		/**
		 * Order matters: stopSearch cancels the timer and calls controller.stopSearch, which
		 * reaches linkListener.onStop through the forwarding listener installed in run, before
		 * onLinkCompleted is called here directly. The stop request runs on its own thread, so no
		 * network call happens on the caller's thread, which for onReceive is the main thread.
		 */
		public void stopSearchAndCheckUpnp(final String IP, final String UUID) {
			
			stopSearch();
			final String stopURL = "http://" + IP + "/httpapi.asp?command=EasyLinkResponseStop";
			new Thread() { 
		    	public void run() {
		    		try { 
		    			// Reads one chunk of at most 100 bytes of the device's reply, used only
		    			// for the log line.
		    			InputStream is = new URL(stopURL).openStream();
		    			byte buf[] = new byte[100];
		    			is.read(buf);
		    			is.close();
		    			
		    			Log.e("mediaScanner", "上报IP " + IP + ", stop ？" + new String(buf));
		    		} catch (Exception e) { 
		    			e.printStackTrace();
		    		}
		    	}
		    }.start();

			System.out.println("parse ok all-----stopSearchAndCheckUpnp");
			if (linkListener != null) {
				linkListener.onLinkCompleted(IP, UUID);
			}
		}
		
		public void run() {
			if (linkTimer == null) {
				linkTimer = new Timer();
			}
			
			linkTimer.scheduleAtFixedRate(new TimerTask() {
				
				@Override
				public void run() {
					
					// Cancels itself once the controller has stopped searching with a duration
					// over 2000 ms. Otherwise, while the application instance and its UPnP service
					// exist, it sends the search again. The first run has no delay.
					if (!controller.isSearching() && controller.getDuration() > 2000) {
						if (linkTimer != null) {
							linkTimer.cancel();
							linkTimer = null;
						}
						
					} else {
						if (WiimuUpnpApplication.instance != null) {
							System.err.println("sending EasyLinkHeader entry-----");
							AndroidUpnpService upnpservice = WiimuUpnpApplication.upnpservice;
							if (upnpservice != null) {
								System.err.println("sending EasyLinkHeader-----" + TaskName);
								upnpservice.getControlPoint().search(easylinkHeader);
							}
						}
						
					}
					
				}
			}, 0, 4000);
			
			/**
			 * 加上接受组播信息结果类。
			 */
			controller.setOnLinkingListener(new OnLinkingListener() {

				@Override
				public void onStop() {
					if (linkTimer != null) {
						linkTimer.cancel();
						linkTimer = null;
					}
					
					if (linkListener != null) {
						linkListener.onStop();
					}
				}

				@Override
				public void onStart() {
					if (linkListener != null) {
						linkListener.onStart();
					}
				}

				@Override
				public void onSending(int currentDuration, int maxDuration) {
					if (linkListener != null) {
						linkListener.onSending(currentDuration, maxDuration);
					}
				}

				@Override
				public void onSendFailure(Exception e) {
					if (linkListener != null) {
						linkListener.onSendFailure(e);
					}
				}

				@Override
				public void onTimeout() {
					if (linkListener != null) {
						linkListener.onTimeout();
					}
				}

				@Override
				public void onLinkCompleted(String IP, String uuid) {
					if (linkListener != null) {
						linkListener.onLinkCompleted(IP, uuid);
					}
				}

			});
			
			// The forwarding listener is set first, so callbacks raised while starting, such as
			// onSendFailure, reach linkListener.
			controller.beginSearch(password);
		}
		
	}
	
	private static final String intentAction = "easy link successful"; 
	@Override
	public void onReceive(Context context, Intent in) {
		// Other actions are ignored; a result needs both IP and UUID extras, otherwise nothing
		// changes.
		if (!in.getAction().equals(intentAction)) return;
		
		if (in.hasExtra("IP") && in.hasExtra("UUID")) {
			unregistEasylinkBroadcast(context);
			
			String IP = in.getStringExtra("IP");
			String UUID = in.getStringExtra("UUID"); 
			if (linkTask != null) {
				linkTask.stopSearchAndCheckUpnp(IP, UUID);
			}
		}
	}
	
}
