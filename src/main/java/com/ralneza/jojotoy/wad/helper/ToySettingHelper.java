/*
 * Wraps a per-toy settings controller behind one shared helper and forwards each command with the
 * toy address stored by setCurrentToyIP. Besides plain pass-throughs for alarms, power clocks,
 * work time, network and custom info, it drives a firmware update. startUpdateToy reads the toy's
 * firmware code and asks a server for a newer ROM. startDownload starts the remote update and
 * polls burn status once a second, issuing the write-image command when the toy reports Done. A
 * 120-second watchdog timer, restarted whenever reported progress changes, and a failure counter
 * end that polling by setting isBurnFail; a second timer drives a one-minute sleep countdown.
 */
package com.ralneza.jojotoy.wad.helper;

import android.content.Context;
import android.os.Handler;

import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.app.model.newToyRomInfo;
import com.ralneza.jojotoy.family.controller.FamilyController;
import com.ralneza.jojotoy.family.controller.FamilyController.IBaseListener;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.controller.ToyPlayController;
import com.ralneza.jojotoy.wad.controller.ToySettingController;
import com.ralneza.jojotoy.wad.controller.ToySettingController.ICommandCallBack;
import com.ralneza.jojotoy.wad.controller.ToySettingController.IUpdateBurnCallBack;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.ralneza.jojotoy.wad.model.UpdateBurnStatus;
import com.brinovel.jojotoy.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ToySettingHelper {
	
	/**
	 * Static, so it is shared by every caller and stays null until setCurrentToyIP runs.
	 * setAlarmMusic returns at once when it is null or empty, and getMvRemoteUpdateBurnStatus does
	 * nothing while it is null.
	 */
	private static String ToyIp = null;
	private ToySettingController controller = null;
	private static ToySettingHelper _instance = null;
	

	
	private IDownloadStatusListener download_listener ;
	private IUpdateBurnListener burn_listeren ;
	
	private ISleepTimeCounterListener sleepListener;
	private IUpdateListener update_listener;
	private Handler mHandler = new Handler();
	/**
	 * Every delayed poll and the delayed burn start are posted here. A Handler built with no
	 * arguments binds to the looper of the thread that creates it, so the first getInstance call
	 * must happen on a thread with a Looper, and the posted runnables run on that thread.
	 */
	private Handler handler = new Handler();
	private newToyRomInfo currentRomInfo ;
			
	
	/**
	 * Starts at -1 so the first status reply always counts as a change and starts the watchdog
	 * countdown.
	 */
	private int current_update_progress = -1;
	private int count_same_progress = 0;
	/**
	 * Set true when the remote update start succeeds. Cleared on an invalid-ROM status, on
	 * progress 100, after 20 failed status queries and when the watchdog runs out.
	 */
	private boolean isStartUpdate = false;
	/**
	 * Gate for the status polling loop. Each status query resets it to false, and each delayed
	 * re-poll checks it before querying again, so setting it from a callback or the watchdog stops
	 * the loop.
	 */
	private boolean isBurnFail = false;
	/**
	 * Makes sure the write-image command is issued once per update even though the toy reports
	 * Done on several polls in a row; it is cleared when a new remote update start succeeds.
	 */
	private boolean isBurnStarted = false;
	
	/**
	 * Counts consecutive failed status queries and is reset to 0 by any successful reply; the
	 * twentieth failure in a row ends the update.
	 */
	private int count_getBurnStatus = 0;
	
	private Context context;
	private boolean hasupdate = false;
	
	/**
	 * Holds the last dot-separated part of the toy's firmware string, set by startUpdateToy or
	 * setFirmwareCode.
	 */
	private String currentCode = "";
	public interface IDownloadStatusListener
	{
		public void onDownloading();
		public void onDownloadFailed();
		public void onDownloadSuccess();
		public void onFailuer(int errorCode);
	}
	/**
	 * onFailed covers toy-reported problems, a non-Burning write-image reply and the watchdog
	 * timeout; onFailure carries the error code of a failed request.
	 */
	public interface IUpdateBurnListener
	{
		public void onBurning();
		public void onBurning(int progress);
		public void onSuccess();
		public void onFailed();
		public void onFailure(int errorCode);
	}
	public interface ISleepTimeCounterListener
	{
		public void sleepTimeChange(int second);
		public void sleepTimeComleted();
	}
	/**
	 * During a check, onCheckIngUpdate is called twice: first with an empty string before the toy
	 * is queried, then with the firmware code read from the toy.
	 */
	public interface IUpdateListener
	{
		public void onHasUpdate(newToyRomInfo info);
		public void onNoUpdate(String currentVersion);
		public void onFailure(String currentVersion ,int errorCode);
		public void onCheckIngUpdate(String firmwareCode);
	}
	private ToySettingHelper()
	{
		context = JojoApplication.currentApplication;
		// The controller is bound to the application context held globally, not to any screen, so
		// the helper can outlive the screens that use it.
		controller = ToySettingController.getInstance(context);
	}
	
	/**
	 * Creates the helper on the first call and returns that same instance on every later call.
	 */
	public  static ToySettingHelper getInstance()
	{
		if( _instance != null )
		{
			return _instance;
		}
		_instance = new ToySettingHelper();
		return _instance;
	}
	
	public void setCurrentToyIP(String _toyIp)
	{
		ToyIp = _toyIp;
	}
	
	public void timeSync(String date,ICommandCallBack listener,Object owner)
	{
		controller.timeSync(ToyIp, date, listener,owner);
	}
	
	public void setAlarmClock(int alarmIndex,int on_off,String time,String weekday,int alarmTimes,ICommandCallBack listener,Object owner)
	{
		controller.setAlarmClock(ToyIp, alarmIndex, on_off, time, weekday, alarmTimes, listener,owner);
	}
	
	public void getAlarmClock(int alarmIndex,ICommandCallBack listener,Object owner)
	{
		controller.getAlarmClock(ToyIp, alarmIndex, listener,owner);
	}
	
	/**
	 * For the two bundled alarms, the raw sound is copied into a file whose path is served by the
	 * local HTTP server, and that server URL is sent to the toy. For the recorded alarm, only the
	 * path for recordName and the URL are looked up. Any other alarmID leaves url null, and that
	 * null is passed on as is.
	 */
	public void setAlarmMusic(int musicIndex,int alarmID,String recordName,ICommandCallBack listener,Object owner)
	{
		if( ToyIp == null || ToyIp.isEmpty() )
		{
			return ;
		}
		
		String path = null;
		String url 	= null;
		
		  InputStream is = null; 
		  FileOutputStream fos = null;  
		  // A null URL for the first alarm is taken to mean the HTTP server is not running yet, so
		  // it is started before any path or URL is read.
		  if( HttpServerHelper.getInstance().getUrl_setAlarm_1() == null )
		  {
			  HttpServerHelper.getInstance().startHttpServer();
		  }
		  try  
		  {  
	        switch (alarmID) {  
	        case R.raw.alarm1:  
	            path = HttpServerHelper.getInstance().getPath_setAlarm_1();  
	            url = HttpServerHelper.getInstance().getUrl_setAlarm_1();
	            break;  
	        case R.raw.alarm2:  
	            path = HttpServerHelper.getInstance().getPath_setAlarm_2();  
	            url = HttpServerHelper.getInstance().getUrl_setAlarm_2();
	            break;  
	        case R.id.alarm_rec:  
	            path = HttpServerHelper.getInstance().getPath_setAlarm_3(recordName);  
	            url = HttpServerHelper.getInstance().getUrl_setAlarm_3();
	            break;  
	  
	        default:  
	            break;  
	        }  
	          
	        Log.i(url+"=============kkkkkkkk========rec url");
	          
	        // The recorded alarm gets no copy in this step. Only resource ids R.raw.alarm1 and
	        // R.raw.alarm2 can be opened with openRawResource.
	        if( alarmID==R.raw.alarm1 || alarmID==R.raw.alarm2)  
	        {  
	            fos = new FileOutputStream(path);  
	            // copy the bundled raw sound to the served file
	            is = context.getResources().openRawResource(alarmID);  
	            byte [] buffer = new byte [is.available()];  
	            while (( is.read(buffer)) != -1 ) {  
	                fos.write(buffer);  
	                fos.flush();  
	            }  
	        }  
	    }  
	    catch (IOException e)  
	    {  
	        e.printStackTrace();  
	  
	    } finally  
	    {  
	        // Both streams are closed only when the input stream was opened, which in this method
	        // happens only after the output stream has been created.
	        if( is!=null)  
	        {  
	            try  
	            {  
	                is.close();  
	                fos.close();  
	            }  
	            catch (IOException e)  
	            {  
	                e.printStackTrace();  
	            }  
	        }  
	  
	    }  
		
		Log.i(url+"===========================url   alarm");
		// The command is sent even when the copy above threw, because the catch only prints the
		// stack trace.
		controller.setAlarmMusic(ToyIp, musicIndex, url, listener, owner);
	}
	
	public void getAlarmDownloadStatus(ICommandCallBack listener,Object owner)
	{
		controller.getAlarmDownloadStatus(ToyIp, listener,owner);
	}
	
	public void setAlarmMusicDefault(int musicIndex,ICommandCallBack listener,Object owner)
	{
		controller.setAlarmMusicDefault(ToyIp, musicIndex, listener,owner);
	}
	
	public void enPowerClock(int control,int mode,ICommandCallBack listener,Object owner)
	{
		controller.enPowerClock(ToyIp,control,mode,listener,owner);
	}
	
	public void setPowerClock(String onClock,int mode,ICommandCallBack listener,Object owner)
	{
		controller.setPowerClock(ToyIp, onClock, mode, listener,owner);
	}
	
	public void getPowerClock(int mode,ICommandCallBack listener,Object owner)
	{
		controller.getPowerClock(ToyIp, mode, listener,owner);
	}
	
	public void setWorkTime(String workTime,ICommandCallBack listener,Object owner)
	{
		controller.setWorkTime(ToyIp, workTime, listener,owner);
	}
	
	public void getWorkTime(ICommandCallBack listener,Object owner)
	{
		controller.getWorkTime(ToyIp, listener,owner);
	}
	
	public void getWorkLeftTime(ICommandCallBack listener,Object owner)
	{
		controller.getWorkLeftTime(ToyIp, listener,owner);
	}
	
	public void setCustomInfo(String workName,String workValue,ICommandCallBack listener,Object owner)
	{
		controller.setCustomInfo(ToyIp, workName,workValue, listener,owner);
	}
	/**
	 * Targets the given address for this one call and leaves the stored ToyIp unchanged;
	 * getCustomInfoByIP does the same.
	 */
	public void setCustomInfoByIP(String ip,String workName,String workValue,ICommandCallBack listener,Object owner)
	{
		controller.setCustomInfo(ip, workName,workValue, listener,owner);
	}
	
	public void getCustomInfo(String workName,ICommandCallBack listener,Object owner)
	{
		controller.getCustomInfo(ToyIp, workName, listener,owner);
	}
	
	public void getCustomInfoByIP(String ip,String workName,ICommandCallBack listener,Object owner)
	{
		controller.getCustomInfo(ip, workName, listener,owner);
	}
	
	public void setSSID(String ssid,ICommandCallBack listener,Object owner)
	{
		controller.setSSID(ToyIp, ssid, listener,owner);
	}
	
	public void setNetwork(int mode,String pwd,ICommandCallBack listener,Object owner)
	{
		controller.setNetwork(ToyIp, mode, pwd, listener,owner);
	}
	
	public void setSSIDNetwork(String ssid,String pwd,ICommandCallBack listener,Object owner)
	{
		controller.setSSIDNetwork(ToyIp, ssid, pwd, listener,owner);
	}
	
	public void PowerOff(ICommandCallBack listener,Object owner)
	{
		controller.PowerOff(ToyIp, listener,owner);
	}
	
	public void reboot(ICommandCallBack listener,Object owner)
	{
		controller.reboot(ToyIp, listener,owner);
	}
	
	public void restoreToDefault(ICommandCallBack listener,Object owner)
	{
		controller.restoreToDefault(ToyIp, listener,owner);
	}
	
	public void setPowerManage(int mode,ICommandCallBack listener,Object owner)
	{
		controller.setPowerManage(ToyIp, mode, listener,owner);
	}
	
	public void getPowerManage(ICommandCallBack listener,Object owner)
	{
		controller.getPowerManage(ToyIp, listener,owner);
	}
	
	public void setPowerWifiDown(ICommandCallBack listener,Object owner)
	{
		controller.setPowerWifiDown(ToyIp, listener,owner);
	}
	
	public void getMvRemoteUpdateStartCheck(ICommandCallBack listener,Object owner)
	{
		controller.getMvRemoteUpdateStartCheck(ToyIp, listener,owner);
	}
	
	/**
	 * Writes the same flag as setStartUpdate.
	 */
	public void setIsStartUpdate(boolean isstartupdate)
	{
		isStartUpdate = isstartupdate;
	}
	
	/**
	 * Wraps the controller call so that a successful start marks the update as running. It also
	 * clears isBurnStarted so that the next Done status triggers exactly one write-image command
	 * before the caller's listener is told.
	 */
	private void getMvRemoteUpdateStart(final ICommandCallBack listener,Object owner)
	{
		controller.getMvRemoteUpdateStart(ToyIp, new ICommandCallBack()
		{
			@Override
			public void onSuccess(String ret) {
				isStartUpdate = true;
				isBurnStarted = false;
				listener.onSuccess(ret);
			}

			@Override
			public void onFailure(int errorCode) {
				listener.onFailure(errorCode);
			}
			
		},owner);
	
	}
	
	public void setDownloadListener(IDownloadStatusListener downloadListener)
	{
		download_listener = downloadListener;
	}
	private void getMvRemoteUpdateWriteImage(ICommandCallBack listener,Object owner)
	{
		controller.getMvRemoteUpdateWriteImage(ToyIp, listener,owner);
	}
	public void setUpdateBurnListener(IUpdateBurnListener burnListener)
	{
		burn_listeren = burnListener;
	}
	
	/**
	 * One step of the download-and-burn polling loop. The controller replies with a status code
	 * and a progress string. Download-phase codes go to the download listener, failure codes 21 to
	 * 23 end the update, and Done starts the burn. Unless progress reached "100" or a failure was
	 * flagged, the method schedules itself again 1000 ms later.
	 */
	public void getMvRemoteUpdateBurnStatus(final Object owner)
	{
		Log.i("=====================查询状态==============");
		if( ToyIp != null )
		{
			isBurnFail = false;
			controller.getMvRemoteUpdateBurnStatus(ToyIp, new IUpdateBurnCallBack()
			{

				@Override
				public void onSuccess(UpdateBurnStatus data) {
					count_getBurnStatus = 0;
					// The status string is parsed as an int, so a non-numeric status throws
					// NumberFormatException inside this callback.
					int status = Integer.parseInt(data.getStatus());
					switch (status) {
					case 50:  //Burning(50)
						if( burn_listeren!=null )
						{
							burn_listeren.onBurning();
						}
						break;
					case 0:    //ready(0)
						if( download_listener != null)
						{
							download_listener.onDownloading();
						}
						break;
					case 10:   //Downloading(10)
						if( download_listener != null)
						{
							download_listener.onDownloading();
						}
						break;
					// Codes 21, 22 and 23 end the update the same way: failure flagged, update
					// marked not running, watchdog cancelled and onFailed reported. The progress
					// report below is then skipped because isBurnFail is true.
					case 21:  //Invalid rom type(21)
						isBurnFail = true;
						isStartUpdate = false;
						if( timer != null )
						{
							timer.cancel();
						}
						if( burn_listeren != null )
						{
							burn_listeren.onFailed();
						}
						
						break;
					case 22:  //Invalid rom format  (22)
						isBurnFail = true;
						isStartUpdate = false;
						if( timer != null )
						{
							timer.cancel();
						}
						if( burn_listeren != null )
						{
							burn_listeren.onFailed();
						}
						
						break;
					case 23:   //Invalid rom version (23)
						isBurnFail = true;
						isStartUpdate = false;
						if( timer != null )
						{
							timer.cancel();
						}
						if( burn_listeren != null )
						{
							burn_listeren.onFailed();
						}
						
						break;
					case 25:  //Starting download(25)
						if( download_listener != null)
						{
							download_listener.onDownloading();
						}
						break;
					case 27:  //Binding socket(27)
						if( download_listener != null)
						{
							download_listener.onDownloading();
						}
						break;
					case 30:   //Done(30)
						// Done is typically seen on several polls, and only the first one starts
						// the burn.
						if( !isBurnStarted )
						{
							isBurnStarted = true;
							startBurn(owner);
						}
						break;
					default:
						break;
					}
					
					// The watchdog restarts only when progress moves. For example, going from 40
					// to 41 resets the count to 120 s, while replies stuck at 41 let it run down.
					// So the update fails after 120 seconds without any progress change.
					if( current_update_progress !=  Integer.valueOf(data.getProgress()).intValue() )
					{
						startUpdateTimeCount(120);
						current_update_progress = Integer.valueOf(data.getProgress());
					}
					
					if( burn_listeren != null && !isBurnFail )
					{
						burn_listeren.onBurning(Integer.valueOf(data.getProgress()));
					}
					
					// Progress "100" is the only success exit. It clears the update flags, stops
					// the watchdog, reports success and schedules no further poll.
					if( data.getProgress() != null && data.getProgress().equals("100"))
					{
						hasupdate = false;
						isStartUpdate = false;
						if( timer!=null )
						{
							timer.cancel();
						}
						if( burn_listeren !=null )
						{
							burn_listeren.onSuccess();
						}
					}
					else{
						if( !isBurnFail )
						{
							// The flag is checked again when the delayed runnable runs, so a
							// watchdog timeout or another failure during the 1000 ms wait stops
							// the loop.
							handler.postDelayed(new Runnable()
							{

								@Override
								public void run() {
									if( !isBurnFail )
									{
										getMvRemoteUpdateBurnStatus(owner);
									}
								}
								
							}, 1000);
						}
					}
				}

				@Override
				public void onFailure(int errorCode) {
					// For example, after 19 failures in a row the next failure ends the update and
					// passes that last error code to onFailure. Fewer failures only schedule a
					// retry one second later.
					count_getBurnStatus++;
					if( count_getBurnStatus >=20 )
					{
						isBurnFail = true;
						isStartUpdate = false;
						hasupdate  = false;
						if( timer != null )
						{
							timer.cancel();
						}
						if( burn_listeren != null )
						{
							burn_listeren.onFailure(errorCode);
						}
					}
					else{
						handler.postDelayed(new Runnable()
						{

							@Override
							public void run() {
								if( !isBurnFail )
								{
									getMvRemoteUpdateBurnStatus(owner);
								}
							}
							
						}, 1000);
					}
					
				}
				
				
				
			}, owner);
		}
	}
	
	/**
	 * A separate percentage poll that repeats every 1000 ms until the reply is "100". A failed
	 * request simply retries after a second; this loop checks neither isBurnFail nor the failure
	 * counter.
	 */
	private void getMvRomBurnPrecent(final Object owner)
	{
		controller.getMvRomBurnPrecent(ToyIp, new IUpdateBurnCallBack()
		{

			@Override
			public void onSuccess(UpdateBurnStatus data) {
				
				if( burn_listeren != null )
				{
					burn_listeren.onBurning(Integer.parseInt(data.getProgress()));
				}
				// Updates the shared progress value without restarting the watchdog, unlike the
				// status poll.
				current_update_progress = Integer.valueOf(data.getProgress());
				if( data.getProgress().equals("100") )
				{
					hasupdate = false;
					isStartUpdate = false;
					if( burn_listeren != null )
					{
						burn_listeren.onSuccess();
					}
					
				}
				else{
					handler.postDelayed(new Runnable()
					{

						@Override
						public void run() {
							getMvRomBurnPrecent(owner);
						}
						
					}, 1000);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				handler.postDelayed(new Runnable()
				{

					@Override
					public void run() {
						getMvRomBurnPrecent(owner);
					}
					
				}, 1000);
			}
			
		},owner);
	}
	
	/**
	 * Sends the write-image command and treats only the exact reply "Done" as success; any other
	 * reply is reported as onFailed.
	 */
	private void getMvRemoteUpdateWriteJffs2Image(final Object owner)
	{
		controller.getMvRemoteUpdateWriteImage(ToyIp, new ICommandCallBack()
		{

			@Override
			public void onSuccess(String ret) {
				if( ret.equals("Done") )
				{
					if( burn_listeren != null )
					{
						burn_listeren.onSuccess();
					}
				}
				else{
					if( burn_listeren != null )
					{
						burn_listeren.onFailed();
					}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if( burn_listeren != null )
				{
					burn_listeren.onFailure(errorCode);
				}
			}
			
		},owner);
	}
	
	public void setUpdateListener(IUpdateListener updateListernerer)
	{
		update_listener = updateListernerer;
	}
	
	/**
	 * Clears each listener that is still the one given; one set since by another caller stays.
	 */
	public void removeListeners(IUpdateListener updateListener,IDownloadStatusListener downloadListener,IUpdateBurnListener burnListener)
	{
		if( update_listener == updateListener )
		{
			update_listener = null;
		}
		if( download_listener == downloadListener )
		{
			download_listener = null;
		}
		if( burn_listeren == burnListener )
		{
			burn_listeren = null;
		}
	}
	public void setHasupdate(boolean value)
	{
		hasupdate = value;
	}
	
	public boolean hasUpdate()
	{
		return hasupdate;
	}
	
	public newToyRomInfo getCurrentRomInfo()
	{
		return currentRomInfo;
	}
	public void setCurrentRomInfo(newToyRomInfo info)
	{
		currentRomInfo = info;
	}
	
	public String getCurrentFirmwareCode()
	{
		return currentCode;
	}
	
	public void setFirmwareCode(String currentFirmwareCode)
	{
		currentCode = currentFirmwareCode;
	}
	
	/**
	 * Starts an update check. It resets hasupdate and currentRomInfo, reads the toy's firmware
	 * string and takes its last dot-separated part as the code. It then asks the server for the
	 * newest ROM for that code. Every outcome ends in exactly one of onHasUpdate, onNoUpdate or
	 * onFailure when a listener is set.
	 */
	public void startUpdateToy(final Object owner)
	{
		hasupdate = false;
		currentRomInfo = null;
		if( update_listener!=null )
		{
			update_listener.onCheckIngUpdate("");
		}
		ToyPlayController.getInstance(context).getStatus(ToyIp, new ToyPlayController.IGetToyStatusCallBack()
		{
			@Override
			public void onSuccess(NetworkItem data) {
				
				System.out.println(data.getfirmware()+"===========update======kkkkkkkkkk");
				// For example, " 1.2.345 " is trimmed and split on literal dots into
				// ["1","2","345"], giving the code "345"; a string with no dot yields the whole
				// string.
				final String[] temp = data.getfirmware().trim().split("\\.");
				
				currentCode = temp[temp.length-1];
				if( update_listener != null)
				{
					update_listener.onCheckIngUpdate(temp[temp.length-1]);
				}
				FamilyController.getInstance().get_new_rom( temp[temp.length-1], new IBaseListener<newToyRomInfo>()
				{

					@Override
					public void onSuccess(
							BaseResult<newToyRomInfo> result) {
						System.out.println(result.getData()+"=======update=====kkkkkk=========info");
						// No data from the server is treated as no update, not as a failure.
						if( result.getData() != null )
						{
							if( result.getData().getLastrominfo() != null )
							{
								String lastRomVersion = result.getData().getLastrominfo().getVersion();
								String currentRomVersion = result.getData().getVersion();
								
								// An update is reported only when the toy's ROM version differs
								// from the latest version. When there is no lastrominfo at all,
								// an update is reported.
								if( lastRomVersion.equals(currentRomVersion) )
								{
									System.out.println("=======update=====kkkkkk=========mei 有更新");
									hasupdate = false;
									if( update_listener != null )
									{
										update_listener.onNoUpdate(temp[temp.length-1]);
									}
									
								}
								else{
									System.out.println("=======update=====kkkkkk=========有更新");
									hasupdate = true;
									currentRomInfo = result.getData();
									if( update_listener != null )
									{
										update_listener.onHasUpdate(result.getData());
									}
									
								}
							}
							else{
								System.out.println("=======update=====kkkkkk=========有更新");
								hasupdate = true;
								currentRomInfo = result.getData();
								if( update_listener != null )
								{
									update_listener.onHasUpdate(result.getData());
								}
							}
						}
						else{
							hasupdate = false;
							if( update_listener != null)
							{
								update_listener.onNoUpdate(temp[temp.length-1]);
							}
						}
					}
					@Override
					public void onFailure(int errorcode) {
						// A failed server lookup clears hasupdate and reports the code already
						// read from the toy.
						hasupdate = false;
						if( update_listener != null )
						{
							if( update_listener!=null)
							{
								update_listener.onFailure(temp[temp.length-1], errorcode);
							}
							
						}
					}
				}, owner);
			}

			@Override
			public void onFailure(int errorCode) {
				// When the toy status query itself fails, no firmware code is known, so an empty
				// string is reported.
				hasupdate = false;
				if( update_listener != null )
				{
					if( update_listener!=null)
					{
						update_listener.onFailure("", errorCode);
					}
					
				}
			}
			
		}, owner);
	}
	
	
	/**
	 * Entry point of the download: a successful remote update start begins the status polling
	 * loop, and a failed start goes to the download listener rather than the burn listener.
	 */
	public void startDownload(final Object owner)
	{
		getMvRemoteUpdateStart(new ICommandCallBack()
		{

			@Override
			public void onSuccess(String ret) {
				
				getMvRemoteUpdateBurnStatus(owner);
			}

			@Override
			public void onFailure(int errorCode) {
				if( download_listener != null )
				{
					download_listener.onFailuer(errorCode);
				}
			}
			
		},owner);
	}
	
	
	
	/**
	 * Waits 2000 ms and then sends the write-image command. A reply starting with "Burning" means
	 * the burn began, and any other reply is reported as onFailed. The caller has already set
	 * isBurnStarted.
	 */
	public void startBurn(final Object owner)
	{
		handler.postDelayed(new Runnable()
		{

			@Override
			public void run() {
				getMvRemoteUpdateWriteImage(new ICommandCallBack()
				{

					@Override
					public void onSuccess(String ret) {
						if( burn_listeren != null )
						{
							if( ret.startsWith("Burning") )
							{
								burn_listeren.onBurning();
							}
							else{
								burn_listeren.onFailed();
							}
						}
						
					}

					@Override
					public void onFailure(int errorCode) {
						if( burn_listeren != null )
						{
							burn_listeren.onFailure(errorCode);
						}
					}
					
				}, owner);
			}
			
		}, 2000);
	}
	
	public void cancleByTag(Object tag)
	{
		// The owner objects passed to the other methods serve as the tags here, so passing the
		// same owner cancels that caller's pending controller requests.
		controller.cancelRequest(tag);
	}
	
	
	/**
	 * Seconds left on the watchdog; decremented on the Timer thread, not the handler thread.
	 */
	int recLen = 0;
	Timer timer;
	/**
	 * Cancels any running watchdog and starts a fresh one that ticks every 1000 ms after a 1000 ms
	 * delay. With 120 seconds, the timeout fires on the 120th tick.
	 */
	public void startUpdateTimeCount(int second)
	{
		recLen = second;
		if( timer != null )
		{
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new MyTimeTask(), 1000, 1000);
	}
	/**
	 * Runs on the Timer's own thread, so onFailed from a timeout reaches the burn listener off the
	 * handler's thread.
	 */
	private class MyTimeTask extends TimerTask
	{

		@Override
		public void run() {
			
			recLen--;
			Log.i(recLen+"=======================nnnnnnnnn   升级 recLen");
			// When the count runs out, isBurnFail is set and the update marked as ended, also when
			// no burn listener is set. That flag is what stops the next status poll.
			if( recLen <=0 )
			{
				if( timer != null )
				{
					timer.cancel();
				}
				
				isBurnFail = true;
				isStartUpdate = false;
				if( burn_listeren != null )
				{
					burn_listeren.onFailed();
				}
			}
		}
		
	}

	public int getCurrent_update_progress() {
		return current_update_progress;
	}


	public void setCurrent_update_progress(int current_update_progress) {
		this.current_update_progress = current_update_progress;
	}
	
	public boolean isStartUpdate() {
		return isStartUpdate;
	}
	public void setStartUpdate(boolean isStartUpdate) {
		this.isStartUpdate = isStartUpdate;
	}
	
	/**
	 * sleep_recLen counts ticks down from 60, and sleep_time_start keeps the seconds given to
	 * startSleepTimeCount.
	 */
	int sleep_recLen = 0;
	int sleep_time_start = 0;
	Timer sleep_timer;
	public void setSleepTimeListener(ISleepTimeCounterListener _listener)
	{
		sleepListener = _listener;
		
	}
	
	/**
	 * Restarts the one-minute countdown, always 60 ticks of 1000 ms whatever value is given; the
	 * value only shapes the numbers reported to sleepTimeChange.
	 */
	public void startSleepTimeCount(int second)
	{
		sleep_time_start = second;
		sleep_recLen     = 60;
		if( sleep_timer != null )
		{
			sleep_timer.cancel();
		}
		sleep_timer = new Timer();
		sleep_timer.schedule(new MySleepTimeTask(), 1000, 1000);
	}
	
	public void stopSleepTimeCount()
	{
		// Cancels the countdown and reports completion at once, without waiting for the remaining
		// ticks.
		if( sleep_timer != null )
		{
			sleep_timer.cancel();
		}
		sleepListener.sleepTimeComleted();
	}
	
	
	/**
	 * Example with 20 s: tick one leaves 59 ticks and reports 20-60+59 = 19. Reports fall to 1 at
	 * 41 ticks, then 0 from 40 ticks down, and completion at 0 ticks. With 0 s every tick reports
	 * 0. With 90 s the reports run from 89 down to 31 before completion.
	 */
	private class MySleepTimeTask extends TimerTask
	{

		@Override
		public void run() {
			
			sleep_recLen--;
			if( sleep_recLen <=0 )
			{
				if( sleepListener != null )
				{
					if( sleep_timer != null )
					{
						sleep_timer.cancel();
					}
					sleepListener.sleepTimeComleted();
				}
				
			}
			else if( sleep_recLen <= 60 - sleep_time_start )
			{
				// Once sleep_recLen has fallen to 60 minus the start value, the given seconds are
				// used up and only 0 is reported until the minute ends.
				sleepListener.sleepTimeChange(0);
			}
			else{
				if( sleepListener != null )
				{
					if( sleep_time_start == 0 )
					{
						sleepListener.sleepTimeChange(0);
					}
					else{
						sleepListener.sleepTimeChange(sleep_time_start - 60 + sleep_recLen);
					}
					
				}
			}
		}
		
	}
	/**
	 * 快速练习
	 * @param currentToyIp
	 * @param listener
	 * @param owner
	 */
	public void familyFastCheck(String currentToyIp,ICommandCallBack listener,Object owner)
	{
		// Uses the address passed in rather than the stored ToyIp.
		controller.familyFastCheck(currentToyIp,listener,owner);
	}

	public void setCheckTime(int checkTime,ICommandCallBack listener,Object owner)
	{
		controller.setCheckTime(ToyIp,checkTime,listener, owner);
	}
	
	public void getCheckTime(ICommandCallBack listener,Object owner)
	{
		controller.getCheckTime(ToyIp, listener, owner);
	}
	
	
}
