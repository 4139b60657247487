/*
 * Keeps the app's persistent settings in one private SharedPreferences file named "jojo", reached
 * through a single lazily built instance. Each setter puts one key through a shared editor and
 * commits it straight away. Each getter reads the key back with a fixed default when it is absent.
 * Flags such as first launch or family joined are stored as strings rather than booleans, so
 * callers compare text. Four lock objects serialize the user-token, latest-IP, unread-count and
 * custom/easy-link groups, each only against the other methods of its own group. The first
 * getInstance call needs JojoApplication.currentApplication to be set already.
 */
package com.ralneza.jojotoy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存到配置文件里的信息
 */
public class JojoConfig {
	/**
	 * Name of the preferences file; every key below lives in this one file.
	 */
	public static final String PREFS_NAME = "jojo";
	
	/**
	 * Opened once in the constructor and kept for the life of the instance; getters read from it
	 * directly.
	 */
	private SharedPreferences settings = null;
	/**
	 * One editor shared by every setter and by getEditor callers; each setter commits right after
	 * its put, so the write reaches storage before the method returns.
	 */
	private SharedPreferences.Editor editor = null;
	
	/**
	 * Guards the read, add and write of "unreadMsgCount" so two increments cannot both read the
	 * same old total.
	 */
	Object unreadLock = new Object();
	/**
	 * Guards only the "latestIP" key.
	 */
	Object IPLock = new Object();
	/**
	 * Shared by both "AuthToken" and "AuthToken_v2", so reads and writes of either token are
	 * serialized with each other.
	 */
	Object authTokenLock = new Object();
	/**
	 * Guards the custom-info keys and the easy-link failure count.
	 */
	Object obj = new Object();
	
	
	/**
	 * Holder class: the JVM builds instance when this class is first touched, which is the first
	 * getInstance call, and class initialization makes that creation happen once even across
	 * threads.
	 */
	private static class ConfigManagerContainer {
		private static JojoConfig instance = new JojoConfig();
	}
	
	private JojoConfig() {		
		// Fails with a NullPointerException if the application object has not been stored yet when
		// getInstance is first called.
		settings = JojoApplication.currentApplication.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
	}
	
	
	
	public static JojoConfig getInstance() {
		return ConfigManagerContainer.instance;
	}
	//用户名
	public void setUserName(String username) {
		editor.putString("username", username);
		editor.commit();
	}
	/**
	 * 获取用户名
	 */
	public String getUserName() {
		// Returns "" rather than null when no user name was ever saved; callers test for empty.
		return settings.getString("username", "");
	}
	
	//用户密码
	public void setPassword(String password) {
		editor.putString("password", password);
		editor.commit();
	}
	/**
	 * 获取密码
	 */
	public String getPassword() {
		return settings.getString("password", "");
	}
	/**
	 * 保存临时TOken
	 * @param authToken
	 */
	public void setTempAuthToken(String authToken) {
		editor.putString("tempAuthToken", authToken);
		editor.commit();
	}
	/**
	 * 获取临时TOken
	 */
	public String getTempAuthToken () {
		return settings.getString("tempAuthToken", "");
	}
	/**
	 * 保存User Token
	 */
	public void setAuthToken(String authToken) {
		synchronized(authTokenLock) {
			editor.putString("AuthToken", authToken);
			editor.commit();	
		}	
	}
	/**
	 * 获取User Token
	 */
	public String getAuthToken () {
		synchronized(authTokenLock) {
			return settings.getString("AuthToken", "");
		}
	}
	
	/**
	 * 保存User Token_v2
	 */
	public void setAuthToken_v2(String authToken) {
		synchronized(authTokenLock) {
			editor.putString("AuthToken_v2", authToken);
			editor.commit();	
		}	
	}
	/**
	 * 获取User Token_v2
	 */
	public String getAuthToken_v2 () {
		synchronized(authTokenLock) {
			return settings.getString("AuthToken_v2", "");
		}
	}
	
	/**
	 * 是否是第一次进app
	 */
	public void setIsFirst(String first) {
		editor.putString("first", first);
		editor.commit();
	}
	
	/**
	 * 是否是第一次进app
	 */
	public String getIsFirst() {
		// Defaults to the string "true", so a fresh install reads as a first launch until
		// setIsFirst("false") is stored.
		return settings.getString("first", "true");
	}
	
	/**
	 * Hands out the shared editor; anything put through it is not saved until the caller commits.
	 */
	public SharedPreferences.Editor getEditor() {
		return editor;
	}
	/**
	 * 获取未读消息
	 */
	public int getUnreadMsgCount() {
		synchronized(unreadLock) {
			return settings.getInt("unreadMsgCount", 0);	
		}
	}
	/**
	 * 未读消息数增加cnt
	 */
	public void increaseUnreadMsgCount(int cnt) {
		// Read-modify-write under the lock, e.g. stored 3 and cnt 2 gives 5; a negative cnt lowers
		// the count, and nothing bounds the result.
		synchronized(unreadLock) {
			int total = settings.getInt("unreadMsgCount", 0);
			total = total + cnt;
			editor.putInt("unreadMsgCount", total);
			editor.commit();
		}
	}
	
	/**
	 * 清除未读消息
	 */
	public void clearUnreadMsgCount() {
		synchronized(unreadLock) {
			// Resets to zero under the same lock so it cannot interleave with an increment.
			editor.putInt("unreadMsgCount", 0);
			editor.commit();
		}
	}
	/**
	 * 保存百度push id
	 */
	public void setPushToken(String pushtoken) {
		editor.putString("pushtoken", pushtoken);
		editor.commit();
	}
	/**
	 * 获取 push id
	 */
	public String getPushToken () {
		return settings.getString("pushtoken", "");
	}
	
	/**
	 * 是否已创建小家丑宝
	 */
	public void setIsFamilyCreated(String isCreated) {
		editor.putString("familycreated", isCreated);
		editor.commit();
	}
	/**
	 * 获取是否已创建小家
	 */
	public String getIsFamilyCreated () {
		return settings.getString("familycreated", "");
	}
	
	/**
	 * 是否已加加入小家
	 */
	public void setIsFamilyJoined(String isJoined) {
		editor.putString("familyjoined", isJoined);
		editor.commit();
	}
	/**
	 * 获取加入家庭关系
	 */
	public String getIsFamilyJoined () {
		return settings.getString("familyjoined", "");
	}
	
	/**
	 * 是否第一次发送消息
	 */
	public void setIsFristSendMsg(String isFrist) {
		editor.putString("fristsendmsg", isFrist);
		editor.commit();
	}
	/**
	 * 是否第一次发送消息
	 */
	public String getIsFristSendMsg () {
		// Defaults to "true", like the other first-time flags, so the first-time case applies
		// until a caller stores something else.
		return settings.getString("fristsendmsg", "true");
	}
	
	/**
	 * 是否第一次分享录音
	 */
	public void setIsFristShareRecord(String isFrist) {
		editor.putString("fristsharerecord", isFrist);
		editor.commit();
	}
	/**
	 * 是否第一次分享录音
	 */
	public String getIsFristShareRecord () {
		return settings.getString("fristsharerecord", "true");
	}
	
	/**
	 * 保存搜索历史记录
	 */
	public void setFMSearchHistory(String historyword) {
		editor.putString("historyword", historyword);
		editor.commit();
	}
	/**
	 * 获取搜索历史记录
	 */
	public String getFMSearchHistory () {
		return settings.getString("historyword", "");
	}
	/**
	 * 保存Device ID
	 */
	public void setDeviceID(String deviceID) {
		editor.putString("deviceID", deviceID);
		editor.commit();
	}
	/**
	 * 获取Device ID
	 */
	public String getDeviceID () {
		return settings.getString("deviceID", "");
	}
	/**
	 * 保存最后一次成功连接的IP;
	 */
	public void setLatestIP(String ip) {
		synchronized(IPLock) {
			editor.putString("latestIP", ip);
			editor.commit();
		}
	}
	/**
	 * 获取最后一次成功连接的IP
	 */
	public String getLatestIP () {
		synchronized(IPLock) {
			return settings.getString("latestIP", "");
		}
	}
	
	/**
	 * 获取是否设置为通话模式
	 */
	public boolean isHandsetMode () {
		return settings.getBoolean("handset", false);
	}
	/**
	 * 设置是否设置为通话模式
	 */
	public void setIsHandsetMode (boolean handsetglag) {
		editor.putBoolean("handset", handsetglag);
		editor.commit();
	}
	
	/**
	 * 获取是否接受系统消息
	 */
	public boolean isReceiveNotification () {
		// Notifications, ring and vibrate all default to true when never set.
		return settings.getBoolean("notification", true);
	}
	
	/**
	 * 设置是否接受系统消息
	 */
	public void setIsReceiveNotification (boolean receive) {
		editor.putBoolean("notification", receive);
		editor.commit();
	}
	/**
	 * 是否铃声
	 */
	public boolean isNotificationRing () {
		return settings.getBoolean("ring", true);
	}
	/**
	 * 设置收系统通知栏时是否铃声
	 */
	public void setIsNotificationRing (boolean ring) {
		editor.putBoolean("ring", ring);
		editor.commit();
	}
	
	/**
	 * 是否震动
	 */
	public boolean isNotificationVibrate () {
		return settings.getBoolean("vibrate", true);
	}
	/**
	 * 设置收系统通知栏时是否震动
	 */
	public void setIsNotificationVibrate (boolean ring) {
		editor.putBoolean("vibrate", ring);
		editor.commit();
	}
	
	/**
	 * Tinman未读信息
	 */
	public int getRalnezaUnRead(){
		// Defaults to 1, so a device that never stored this key reports one unread item.
		return settings.getInt("tinmanunread", 1);
	}
	
	/**
	 * 设置Tinman未读信息
	 * @param ring
	 */
	public void setRalnezaUnRead(int ring){
		editor.putInt("tinmanunread", ring);
		editor.commit();
	}
	
	/**
	 * 自定义配置信息
	 * @param value
	 */
	public void setCustomInfo(String name, String value){
		// The caller's name is used as the key itself, in the same namespace as the fixed keys
		// above; passing for example "username" overwrites the stored user name.
		synchronized(obj) {
			editor.putString(name, value);
			editor.commit();
		}	
	}
	/**
	 * 获取自定义配置信息
	 * @param name
	 */
	public String getCustomInfo(String name){
		synchronized(obj) {
			// Returns "" for a name that was never stored.
			return settings.getString(name,"");
		}	
	}
	
	/**
	 * easy_link_falied 配网模式 记录配网失败次数
	 */
	public void setEasyLinkFailedCount(int value){
		synchronized(obj) {
			// The key spelling "easy_link_falied" must match the getter's below exactly; both use
			// it.
			editor.putInt("easy_link_falied", value);
			editor.commit();
		}	
	}
	/**
	 * 获取配网失败次数
	 */
	public int getEasyLinkFailedCount(){
		synchronized(obj) {
			return settings.getInt("easy_link_falied",0);
		}	
	}
}
