/*
 * Keeps one TCP link to a toy and polls its playback status, passing connection events and parsed
 * status to a single listener. startToyConnect resets the counters and calls doConnectToToy, which
 * replaces any earlier TCPConnect with one whose callback drives everything else. On connect it
 * sends the status request, and each reply with a status schedules the next request two seconds
 * later. Failures and disconnects raise counters that choose between a delayed retry, a
 * broken-link notice or giving up. The retry runnable, _conStatus and needToConnect are shared
 * between the callbacks, reconnectAfterDelay and stopToyConnect.
 */
package com.ralneza.jojotoy.wad.helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralneza.jojo.v2.fragment.onPlayStatusListener_tcp;
import com.ralneza.jojotoy.family.utils.TCPConnect;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;

import java.lang.ref.WeakReference;

public class ToyPlayStatusConnectHelper {

	/**
	 * Message codes understood by MyCallbackHandler's handleMessage; any other code is ignored.
	 */
	private static final int MSG_ONCONNECTSUCCESS = 0;
	private static final int MSG_ONCONNECTFAILED = 1;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	static ToyPlayStatusConnectHelper _instance = null;
	/**
	 * Waiting means a retry is already scheduled, and reconnectAfterDelay schedules no second one
	 * while in this state.
	 */
	public enum ToyPlayStatusConnectStatus{
		Waiting,
		Connected,
		Disconnected
	}
	
	MyCallbackHandler _callbackHandler = null;
	TCPConnect ToyTCPConnect = null;
	ToyPlayStatusConnectStatus _conStatus = ToyPlayStatusConnectStatus.Disconnected;
	private onPlayStatusListener_tcp playListener;
	/**
	 * The no-argument Handler is tied to the looper of the thread that builds the singleton, so
	 * delayed status polls and retries run on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Non-null only while a retry is pending; the runnable sets it back to null when it runs.
	 */
	private Runnable retryRunnable = null;
	/**
	 * Set by startToyConnect and cleared by stopToyConnect; a pending retry checks it before
	 * reconnecting.
	 */
	boolean needToConnect = false;
	
	int faild_send_Count = 0;
	int faild_connect_Count = 0;
	
	/**
	 * Posted two seconds after each valid reply, so polling continues only as long as replies keep
	 * arriving.
	 */
	private Runnable sendCMDRunnable = new Runnable() {
		@Override
		public void run() {
			ToyTCPConnect.send("RALNEZA_TCP_SEND=GETPLAYERSTATUS".getBytes());
		}
	};
	
	/**
	 * Holds the listener weakly; once it has been collected, messages are dropped.
	 */
	static class MyCallbackHandler extends Handler {
		WeakReference<onPlayStatusListener_tcp> _listener;
		MyCallbackHandler(onPlayStatusListener_tcp listener){
			_listener = new WeakReference<onPlayStatusListener_tcp>(listener);
		}
		
		@Override
		public void handleMessage(Message msg){
			if(_listener.get() != null){
				switch(msg.what){
				case MSG_ONCONNECTFAILED:
					_listener.get().onConnectFailed();
					break;
				case MSG_ONCONNECTSUCCESS:
					_listener.get().onConnectSuccess();
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Only fields marked with Expose are mapped; pretty printing affects output, not parsing.
	 */
	Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting()
			.create();
	private ToyPlayStatusConnectHelper(){
		
	}
	public static ToyPlayStatusConnectHelper getInstance(){
		if(_instance == null){
			_instance = new ToyPlayStatusConnectHelper();
		}
		
		return _instance;
	}
	
	public void startToyConnect(final String ip, final int port){

		// Cancels a pending retry so it cannot open a second connection after this one.
		if(retryRunnable!=null){
			handler.removeCallbacks(retryRunnable);
			retryRunnable = null;
		}
		
		needToConnect = true;
		_conStatus = ToyPlayStatusConnectStatus.Disconnected;
		faild_send_Count = 0;
		faild_connect_Count = 0;
	
		doConnectToToy(ip, port);
	}
	
	private void doConnectToToy(final String ip, final int port){
		Log.d("TCP","start connect to toy");
		
		// With a null or empty address nothing connects and no retry is scheduled, so the status
		// stays Disconnected.
		if(ip == null || ip.isEmpty()){
			return;
		}
		// The old callback is cleared before the disconnect so that the replaced connection no
		// longer feeds this helper's counters or retries.
		if(ToyTCPConnect != null){
			ToyTCPConnect.setCallback(null);
			ToyTCPConnect.disConnect();
		}
		ToyTCPConnect = new TCPConnect(ip, port, new TCPConnect.ITCPConnectCallback() {
			@Override
			public void onSendFailded(byte[] data) {
				System.out.println("toytcp 发送失败======================="+new String(data));
				faild_send_Count ++;
				// Failures one to three are silent, four to six report onToyConnectBroken each
				// time, and the seventh and later ones drop the connection and report
				// onToyConnectDie.
				if(faild_send_Count >3 && faild_send_Count <=6){
					if(playListener!=null){
						playListener.onToyConnectBroken();
					}
				}
				else if(faild_send_Count >6){
					ToyTCPConnect.disConnect();
					if(playListener!=null){
						playListener.onToyConnectDie();
					}
				}
			}
			
			@Override
			public void onSended(byte[] data) {
				System.out.println("toytcp 发送成功======================="+new String(data));
				// A successful send also counts as proof that the link works, so the connect
				// counter is reset too.
				faild_connect_Count = 0;
				faild_send_Count = 0;
			}
			
			@Override
			public void onReceived(byte[] data) {
				System.out.println("toytcp 收到的数据======================="+ new String(data));
				faild_connect_Count = 0;
				try {
					String dataStr = new String(data, "UTF-8");
					Log.d("TCP", "receive from toy: "+dataStr);
					// A null result or a missing status stops the poll chain: a null result throws
					// into the catch below, and a missing status schedules nothing, so no further
					// request is sent until the next connect.
					PlayStatusItem playItem = gson.fromJson(dataStr, new TypeToken<PlayStatusItem>(){}.getType());
					if(playItem.getStatus()!=null){
						handler.postDelayed(sendCMDRunnable, 2000);
						if(playListener != null)
							playListener.onPlayStatus(playItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onDisconnected() {
				Log.d("TCP", "Disconnect to toy");
				faild_connect_Count ++;
				System.out.println("toytcp 断开连接=======================");
				_conStatus = ToyPlayStatusConnectStatus.Disconnected;
				// This counter is shared with onConnectFailed. For example, counts one to three
				// give onConnectFailed plus a retry, four to six give onToyConnectBroken plus a
				// retry, and seven gives onToyConnectDie, clears the current toy address and stops
				// retrying.
				if(faild_connect_Count >3 && faild_connect_Count<=6){
					if(playListener!=null){
						playListener.onToyConnectBroken();
					}
					reconnectAfterDelay(ip, port);
				}
				else if(faild_connect_Count >6){
					if(playListener!=null){
						playListener.onToyConnectDie();
					}
					ToyPlayHelper.getInstance().setCurrentToyIP(null);
					handler.removeCallbacks(retryRunnable);
				}
				else{
					_conStatus = ToyPlayStatusConnectStatus.Disconnected;
					if (playListener != null){
		      			playListener.onConnectFailed();
					}
					reconnectAfterDelay(ip, port);
				}
			}
			
			@Override
			public void onConnectFailed() {
				faild_connect_Count ++;
				_conStatus = ToyPlayStatusConnectStatus.Disconnected;
				Log.d("TCP", "Connect to toy Failed");
				System.out.println("toytcp 连接失败=======================");
				// Same ladder as onDisconnected, because both callbacks raise the same counter.
				if(faild_connect_Count >3 && faild_connect_Count <=6){
					if(playListener!=null){
						playListener.onToyConnectBroken();
					}
					reconnectAfterDelay(ip, port);
				}
				else if(faild_connect_Count>6){
					ToyTCPConnect.disConnect();
					if(playListener!=null){
						playListener.onToyConnectDie();
					}
					ToyPlayHelper.getInstance().setCurrentToyIP(null);
					handler.removeCallbacks(retryRunnable);
				}
				else{
					_conStatus = ToyPlayStatusConnectStatus.Disconnected;
					if (playListener != null){
		      			playListener.onConnectFailed();
					}
					reconnectAfterDelay(ip, port);
					
				}
			}
			
			@Override
			public void onConnected() {
				faild_connect_Count = 0;
				System.out.println("toytcp 连接成功=======================");
				_conStatus = ToyPlayStatusConnectStatus.Connected;
				if (playListener != null)
      		  		playListener.onConnectSuccess();
				
            	// The first status request goes out at once; later ones are paced by
            	// sendCMDRunnable after each reply.
            	ToyTCPConnect.send("RALNEZA_TCP_SEND=GETPLAYERSTATUS".getBytes());
			}
		});
		ToyTCPConnect.connect();
	}
	
	/**
	 * Stopping first clears the old link and pending callbacks, and starting then resets both
	 * counters.
	 */
	private void reconnect(String ip,int port){
		stopToyConnect();
		startToyConnect(ip, port);
	}
	
	//2s后重连接
	private void reconnectAfterDelay(final String ip, final int port){
		// Both checks keep at most one retry queued when several failure callbacks arrive close
		// together.
		if(_conStatus != ToyPlayStatusConnectStatus.Waiting
				&& retryRunnable == null){
			Log.d("TCP", "will reconnect in 2s");
			_conStatus = ToyPlayStatusConnectStatus.Waiting;
			retryRunnable = new Runnable() {
				@Override
				public void run() {
					// Cleared before reconnecting so that a failure of the new attempt can
					// schedule another retry.
					retryRunnable = null;
					if(needToConnect){						
						_conStatus = ToyPlayStatusConnectStatus.Disconnected;
						doConnectToToy(ip, port);
					}
				}
			};
			handler.postDelayed(retryRunnable, 2000);
		}
	}

	public void stopToyConnect(){
		// Clearing needToConnect also neutralises a retry that has already been dequeued but has
		// not yet checked the flag.
		_conStatus = ToyPlayStatusConnectStatus.Disconnected;
		needToConnect = false;
		handler.removeCallbacks(sendCMDRunnable);
		handler.removeCallbacks(retryRunnable);
		if(ToyTCPConnect != null){
			ToyTCPConnect.setCallback(null);
			ToyTCPConnect.disConnect();
			ToyTCPConnect = null;
		}
	}
	
	/**
	 * False before any start and after stopToyConnect, because no TCPConnect exists then.
	 */
	public boolean isConnected(){
		if(ToyTCPConnect != null){
			return ToyTCPConnect.isConnected();
		}
		return false;
	}
	
	public onPlayStatusListener_tcp getPlayListener() {
		return playListener;
	}
	public void setPlayListener(onPlayStatusListener_tcp playListener) {
		this.playListener = playListener;
	}
}
