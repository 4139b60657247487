package com.ralneza.jojotoy.base;

public class WadBaseUrl {
	
	/**
	 * Read once when the class is initialised, from the jojo.toy.ip system property, falling back
	 * to 10.10.10.254. Setting the property afterwards changes neither this value nor the constant
	 * URLs built from it.
	 */
	public static final String DeviceIP = System.getProperty("jojo.toy.ip", "10.10.10.254");
	
	/**
	 * Same text that DeviceUri(DeviceIP) returns, but frozen at class load.
	 */
	public static final String DeviceUri = "http://" + DeviceIP + "/httpapi.asp";
	
	/**
	 * Ends in command= so a command token can be appended directly; for example, DeviceRequestUri
	 * + "getStatus" equals GetStatusUri.
	 */
	public static final String DeviceRequestUri = "http://" + DeviceIP + "/httpapi.asp?command=";
	
	/**
	 * 设备的请求地址
	 * @param Device_IP
	 * @return
	 */
	public static String DeviceUri(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp";
	}
	
	/**
	 * 
	 *get 设备的状态
	 */
	public static final String GetStatusUri = "http://" + DeviceIP + "/httpapi.asp?command=getStatus";
	
	/**
	 * get 设备的状态
	 */
	public static String GetStatusUri(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getStatus";
	}
	
	/**
	 * 获取Wifi列表
	 */
	public static final String WlanGetApListUri = "http://" + DeviceIP + "/httpapi.asp?command=wlanGetApList";
	
	/**
	 * 获取Wifi列表, 版本3201及以上使用ExwlanGetApList
	 */
	public static String WlanGetApListUri(int toyversion ,String Device_IP){
		// The threshold is inclusive. Version 3200 yields wlanGetApList, while 3201 and above
		// yield the same URL as ExwlanGetApList(Device_IP).
		if (toyversion >=3201) {
			return "http://"+Device_IP+"/httpapi.asp?command=ExwlanGetApList";
		}
		return "http://"+Device_IP+"/httpapi.asp?command=wlanGetApList";
	}
	
	/**
	 * 获取Wifi列表
	 */
	public static String ExwlanGetApList(String Device_IP){
		// Always requests the Ex command regardless of version; WlanGetApListUri is the method
		// that chooses between this and the plain one.
		return "http://"+Device_IP+"/httpapi.asp?command=ExwlanGetApList";
	}
			
	/**
	 * 获取当前的连接状态
	 */
	public static final String wlanGetConnectStateUri = "http://" + DeviceIP + "/httpapi.asp?command=wlanGetConnectState";
	/**
	 * 获取当前的连接状态
	 */
	public static String wlanGetConnectStateUri(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=wlanGetConnectState";
	}
	/*************************************** 本地播放相关 *********************************************/	
	/**
	 * 播放器状态
	 */
	public static String GetPlayerStatus(String Device_IP){
		// Player queries use a bare command name. The player actions below all share the
		// setPlayerCmd: prefix with the action after it.
		return "http://"+Device_IP+"/httpapi.asp?command=getPlayerStatus";
	}
	
	/**
	 * Resume 继续播放
	 */
	public static String Resume(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:resume";
	}
	
	/**
	 * pause 暂停播放
	 */
	public static String Pause(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:pause";
	}
	
	/**
	 * stop 停止播放
	 */
	public static String Stop(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:stop";
	}
	
	/**
	 * 播放本地列表 
	 */
	public static String PlayLocalList(String Device_IP,int index){
		// index is appended as decimal text, so index 3 gives
		// command=setPlayerCmd:playLocalList:3.
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:playLocalList:"+index;
	}
	
	/**
	 * Set a playlist Uri
	 * @param index:	开始播放的歌曲index
	 * @param url:	url to playlist(json format)
	 * @return
	 */
	public static String SetPlaylist(String Device_IP,int index, String url){
		// Order in the URL is index then url, so index 0 with url u gives
		// setPlayerCmd:playjsonlist:0:u. Any colons, ? or & inside url pass unchanged into the
		// query string.
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:playjsonlist:"+ index +":" + url;
	}
	
	/**
	 * 跳转指定节目 
	 */
	public static String jumpTo(String Device_IP,int value){
		// Uses the rjump action with value as its only argument.
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:rjump:"+value;
	}
	
	/**
	 * 获取播放列表 
	 * @param url
	 * @return
	 */
	public static String getPlaylist(String Device_IP,String url) {
		return "http://"+Device_IP+"/httpapi.asp?command=getPlayJsonList:" + url;
	}
	
	/**
	 * 播放进度命令 
	 * @param position:		播放位置
	 */
	public static String seekTo(String Device_IP,int position){
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:seek:"+position;
	}
	
	/**
	 * 上一首
	 */
	public static String PlayPrev(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:prev";
	}
	
	/**
	 * 下一首
	 */
	public static String PlayNext(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:next";
	}
	
	/**
	 * 减小音量 
	 * @param values:  	音量值
	 */
	public static String volumeDown(String Device_IP,int values){
		// The three volume builders differ only in the token vol-, vol^ or vol placed before the
		// value; volumeDown(ip, 5) ends in setPlayerCmd:vol-:5.
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:vol-:"+values;
	}
	
	/**
	 * 增大音量 
	 * @param values:	音量值
	 */
	public static String volumeUp(String Device_IP,int values){
		// The ^ character is left unencoded in the returned string.
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:vol^:"+values;
	}
	
	/**
	 * 调节音量 
	 * @param values:	音量值
	 */
	public static String volumeValue(String Device_IP,int values){
		return "http://"+Device_IP+"/httpapi.asp?command=setPlayerCmd:vol:"+values;
	}
	
	/*************************************** 收藏* **********************************************************/
	/**
	 * 添加收藏 
	 * @param json(播放命令)
	 */
	public static String addFavorate(String Device_IP,String json){
		// json is appended raw after setNewFavUri:, so any spaces, quotes or braces it holds are
		// not escaped.
		return "http://"+Device_IP+"/httpapi.asp?command=setNewFavUri:"+json;
	}
	
	/**
	 * 获取收藏
	 * @param name
	 */
	public static String getFavorates(String Device_IP,String name) {
		return "http://"+Device_IP+"/httpapi.asp?command=getFavList:" + name;
	}
	
	/**
	 * 播放收藏 
	 * @param index
	 */
	public static String playFavList(String Device_IP,int index) {
		return "http://"+Device_IP+"/httpapi.asp?command=playFavList:" + index;
	}
	
	/**
	 * 删除收藏 
	 * @param json(播放命令)
	 * @param controlFlag
	 */
	public static String delFavorate(String Device_IP,String json,int controlFlag) {
		// controlFlag comes before json in the URL even though it is the last parameter, so flag 1
		// gives delFavList:1: followed by the json.
		return "http://"+Device_IP+"/httpapi.asp?command=delFavList:" + controlFlag +":" + json;
	}
	
	/*************************************** * History* **********************************************************/
	/**
	 * 获取历史记录
	 * @param url
	 * @return
	 */
	public static String getRecordList(String Device_IP,String url) {
		return "http://"+Device_IP+"/httpapi.asp?command=getRecordList:" + url;
	}
	
	/**
	 * 记录播放的音乐 
	 * @param index
	 * @param json(播放命令)
	 * @return
	 */
	public static String getRecord(String Device_IP,int index, String json) {
		// Despite its name, this builds the putRecord command, with index placed before json.
		return "http://"+Device_IP+"/httpapi.asp?command=putRecord:" + index + ":"+json;
	}
	
	/**
	 * 删除历史记录 
	 * @param index
	 * @return
	 */
	public static String delRecord(String Device_IP,int index) {
		return "http://"+Device_IP+"/httpapi.asp?command=delRecord:" + index ;
	}
	
	/**
	 * 播放历史记录 
	 * @param index
	 * @return
	 */
	public static String playRecordList(String Device_IP,int index) {
		return "http://"+Device_IP+"/httpapi.asp?command=playRecordList:" + index ;
	}
	/*************************************** Music END* **********************************************************/
	
	
	/**
	 * 同步时间 
	 * @param time
	 * @return
	 */
	public static String timeSync(String Device_IP,String time){
		// time is passed through as a string; no formatting is applied here.
		return "http://"+Device_IP+"/httpapi.asp?command=timeSync:"+time;
	}
	
	/************************************ Clock* ******************************************************/
	/**
	 * 设置单个策略的闹钟 
	 * @param clock_tag:			闹钟编号
	 * @param alarmCtrl:		启停标志
	 * @param time:			闹钟时间
	 * @param mode
	 * @param weekflag
	 * @return
	 */
	public static String setAlarmClock(String Device_IP,int clock_tag,int alarmCtrl,String time,String mode,int weekflag) {
		// Fields follow parameter order, so tag 2, ctrl 1, time t, mode m and weekflag 127 give
		// setAlarmClock:2:1:t:m:127. Colons inside t or m become extra separators in the string.
		return "http://"+Device_IP+"/httpapi.asp?command=setAlarmClock:" + clock_tag + ":" + alarmCtrl  + ":" + time  + ":" + mode + ":"+weekflag;
	}
	
	/**
	 * 用于获取闹钟 
	 * @param clock_tag:		闹钟编号
	 * @return
	 */
	public static String getAlarmClock(String Device_IP,int clock_tag) {
		return "http://"+Device_IP+"/httpapi.asp?command=getAlarmClock:" + clock_tag;
	}
	
	/**
	 * APP --> Device, 设置闹钟播放资源 
	 * @param clock_tag:	闹钟编号
	 * @param url
	 * @return
	 */
	public static String setAlarmMusic(String Device_IP,int clock_tag, String url) {
		// clock_tag precedes url, and url is appended without encoding.
		return "http://"+Device_IP+"/httpapi.asp?command=setAlarmMusic:" + clock_tag +":" + url;
	}
	
	/**
	 * Takes only the host, like the other argument-free status queries here.
	 */
	public static String getAlarmDownloadStatus(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getAlarmDownloadStatus";
	}
	
	/**
	 * 设置默认闹钟音 
	 * @param clock_tag:			闹钟编号
	 * @return
	 */
	public static String setAlarmMusicDefault(String Device_IP,int clock_tag) {
		return "http://"+Device_IP+"/httpapi.asp?command=setAlarmMusicDefault:"+clock_tag;
	}
	
	
	/**
	 * 用于设置策略的闹钟 
	 * @param time:		闹钟时间
	 * @param mode
	 * @return
	 */
	public static String setPowerClock(String Device_IP,String time,int mode) {
		return "http://"+Device_IP+"/httpapi.asp?command=setPowerClock:" + time  + ":" + mode ;
	}
	
	/**
	 * 用于获取策略的闹钟 
	 * @param mode
	 * @return
	 */
	public static String getPowerClock(String Device_IP,int mode) {
		return "http://"+Device_IP+"/httpapi.asp?command=getPowerClock:" + mode;
	}
	
	/**
	 * 设置关机闹钟  
	 * @param powerCtrl:		启停标志
	 * @param performmode
	 * @return
	 */
	public static String enPowerClock(String Device_IP,int powerCtrl,int performmode) {
		// powerCtrl then performmode, both written as decimal integers.
		return "http://"+Device_IP+"/httpapi.asp?command=enPowerClock:" + powerCtrl + ":" + performmode;
	}
	
	/************************************** 工作闹钟* ********************************************************/
	/** 
	 * 设置工作闹钟
	 * @param time
	 * @return
	 */
	public static String setWorkTime(String Device_IP,String time){
		return "http://"+Device_IP+"/httpapi.asp?command=setWorkTime:"+time;
	}
	
	/**
	 * 获取工作闹钟
	 * @return
	 */
	public static String getWorkTime(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getWorkTime";
	}
	
	/**
	 * 获取工作闹钟剩余时间
	 * @return
	 */
	public static String getWorkLeftTime(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getWorkLeftTime";
	}
	
	/*********************************** 自定义信息* ************************************************************/
	public static String setCustomInfo(String Device_IP,String InfoName,String InfoValue){
		// Prints the URL to standard output, then rebuilds and returns the same string. InfoValue
		// is wrapped in double quotes but InfoName is not, so name n and value v give
		// setCustomInfo:n:"v".
		System.out.println("http://"+Device_IP+"/httpapi.asp?command=setCustomInfo:"+InfoName+":\""+InfoValue+"\"");
		return "http://"+Device_IP+"/httpapi.asp?command=setCustomInfo:"+InfoName+":\""+InfoValue+"\"";
	}
	
	public static String getCustomInfo(String Device_IP,String InfoName){
		// InfoName is appended without quotes, unlike the value in setCustomInfo.
		return "http://"+Device_IP+"/httpapi.asp?command=getCustomInfo:"+InfoName;
	}
	
	/************************************** Network* ********************************************************/
	/**
	 * 用于设置连接的Wifi名称  
	 * @param ssid
	 * @return
	 */
	public static String setSSID(String Device_IP,String ssid){
		return "http://"+Device_IP+"/httpapi.asp?command=setSSID:"+ssid;
	}

	/**
	 * 用于设置连接的Wifi的加密方式和密码  
	 * @param mode
	 * @param password
	 * @return
	 */
	public static String setNetwork(String Device_IP,int mode, String password){
		// mode is the numeric first argument and password the second, both appended without
		// encoding.
		return "http://"+Device_IP+"/httpapi.asp?command=setNetwork:"+mode+":"+password;
	}
	
	/**
	 * 连接wifi    
	 * @param ssid:			SSID to connect
	 * @param password:		password to the wifi network
	 * 
	 */
	public static String setSSIDNetwork(String Device_IP,String ssid, String password){
		// A fixed 1 sits between ssid and password, so ssid s and password p give
		// setSSIDNetwork:s:1:p. The password appears as plain text in the URL.
		return "http://"+Device_IP+"/httpapi.asp?command=setSSIDNetwork:" + ssid + ":" +1+":"+ password;
	}

	/**
	 * JoJo 关机命令  
	 */
	public static String PowerOff(String Device_IP){
		// PowerOff, reboot and restoreToDefault take only the host; the command token is the whole
		// query value.
		return "http://"+Device_IP+"/httpapi.asp?command=PowerOff";
	}
	
	/**
	 * JoJo 重启命令 
	 */
	public static String reboot(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=reboot";
	}
	
	public static String restoreToDefault(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=restoreToDefault";
	}
	
	/*************************************** UPGRADE* *********************************************************/
	
	public static String getMvRemoteUpdateStartCheck(String Device_IP){
		// Each upgrade helper returns an argument-free command for the given host.
		return "http://"+Device_IP+"/httpapi.asp?command=getMvRemoteUpdateStartCheck";
	}
		
	public static String getMvRemoteUpdateStatus(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getMvRemoteUpdateStatus";
	}
		
	public static String getMvRemoteUpdateStart(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getMvRemoteUpdateStart";
	}
	
	/**
	 * Builds exactly the same URL as getMvRemoteUpdateStatus.
	 */
	public static String getMvRemoteUpdateStatus_2(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getMvRemoteUpdateStatus";
	}

	public static String getMvRemoteUpdateWriteImage(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getMvRemoteUpdateWriteImage";
	}
	
	public static String getMvRomBurnPrecent(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getMvRomBurnPrecent";
	}
	
	public static String getMvRemoteUpdateBurnStatus(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getMvRemoteUpdateBurnStatus";
	}

	public static String getMvRemoteUpdateWriteJffs2Image(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getMvRemoteUpdateWriteJffs2Image";
	}

	/************************************** Energy SAVE ********************************************************/
	/**
	 * 切换电源管理模式 
	 * @param mode
	 * @return
	 */
	public static String setPowerManage(String Device_IP,int mode){
		// mode is appended as a decimal integer; no range check is made here.
		return "http://"+Device_IP+"/httpapi.asp?command=setPowerManage:"+mode;
	}
	
	/**
	 * 获取当前电源管理模式
	 * @return
	 */
	public static String getPowerManage(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getPowerManage";
	}
	
	/**
	 * 关闭WiFi模块 
	 * @return
	 */
	public static String setPowerWifiDown(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=setPowerWifiDown";
	}
	
	/************************************** OTHERS **************************************************************/
	
	/** 
	 * 通知设备开启快速检查
	 * @return
	 */
	public static String familyFastCheck(String Device_IP){
		// The argument 1 is fixed, so the result always ends in command=familyFastCheck:1.
		return "http://"+Device_IP+"/httpapi.asp?command=familyFastCheck:1";
	}
	
	/**
	 * 设置探针检查周期(s) 
	 * @param time:		周期(s)
	 * @return
	 */
	public static String setCheckTime(String Device_IP,int time){
		// The period in seconds is appended as a decimal integer, so 30 gives setCheckTime:30.
		return "http://"+Device_IP+"/httpapi.asp?command=setCheckTime:"+time;
	}

	/**
	 * 获取探针检查周期
	 * @return
	 */
	public static String getCheckTime(String Device_IP){
		return "http://"+Device_IP+"/httpapi.asp?command=getCheckTime";
	}
}
