/*
 * Sends the account requests for login, logout, token refresh and device unlinking as form POSTs
 * through the shared base helpers, and turns each raw JSON body into a typed BaseResult with the
 * inherited gson. Every call follows the same path: build a parameter map, post it to a fixed URL
 * tagged with owner, parse the body on success, and forward either the result or an integer error
 * code to the caller's listener. A parse failure is reported as -1003, and a Volley failure is
 * converted to a code by FamilyVolleyErrorHelper.
 */
package com.ralneza.jojotoy.family.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.family.helper.FamilyVolleyErrorHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.LoginResult;
import com.ralneza.jojotoy.family.model.LoginResult_v2;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class UserLoginController extends FamilyBaseController {
	private static UserLoginController _instance;

	protected UserLoginController(Context context) {
		super(context);
	}

	/**
	 * Creates the instance on the first call from the application context held by JojoApplication
	 * and returns the same one afterwards, so all login calls share one request queue.
	 */
	public static UserLoginController getInstance() {
		if (_instance != null) {
			return _instance;
		}
		_instance = new UserLoginController(JojoApplication.currentApplication);
		return _instance;
	}
    
	/** Logs in through the account API; the password is sent as its MD5 hash. */
	public void doLogin_v2(String account_type, String account,
			String password, final ILoginListener_v2 listener, Object owner){
		Map<String, String> params = new HashMap<String, String>();
		params.put("account_type", account_type);
		params.put("account", account);
		params.put("password", Utils.MD5(password));

		// The package name travels in the query string, while the credentials go in the POST body.
		String url = "https://appcenter.toyvendor.example/rest/v1/account/login?app_package_name=com.toyvendor.toyapp";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String content) {
				// listener.onSuccess sits inside the try, so an exception thrown by the caller's
				// own handler is also reported as onFailure(-1003), after onSuccess has already
				// been entered.
				try {
					BaseResult<LoginResult_v2> result = gson.fromJson(
							content,
							new TypeToken<BaseResult<LoginResult_v2>>() {
							}.getType());

					listener.onSuccess(result);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}

			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, params, owner);
	}
	
	
	/**
	 * Posts the credentials and device details to the older login endpoint. Unlike doLogin_v2,
	 * loginPassword is sent as given, without hashing.
	 */
	public void doLogin(String userType, String loginType, String loginKey,
			String loginPassword, String deviceName, String deviceType,
			String deviceUDID, String devicePushToken, String devicePushTokenStatus,
			
			final ILoginListener listener, Object owner) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userType", userType);
		params.put("loginType", loginType);
		params.put("loginKey", loginKey);
		params.put("loginPassword", loginPassword);
		params.put("deviceName", deviceName);
		params.put("deviceType", deviceType);
		params.put("deviceUDID", deviceUDID);
		params.put("devicePushToken", devicePushToken);
		params.put("devicePushTokenStatus", devicePushTokenStatus);
		Log.i(devicePushToken+"=====================sssssssssss   devicePushToken");
		newStringPostRequest("https://jojoclouds.toyvendor.example/rest/auth/doLogin", new IRequestListener() {
			
			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<LoginResult> result = gson.fromJson(
							content, new TypeToken<BaseResult<LoginResult>>() {
							}.getType());

					listener.onSuccess(result);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, params, owner);
	}

	public void doLogout(String authToken, final ILogoutListener listener,Object owner) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("authToken", authToken);
		newStringPostRequest("https://jojoclouds.toyvendor.example/rest/auth/doLogout", new IRequestListener() {
			
			@Override
			public void onSuccess(String content) {
				try {
					// With Object as the type argument, Gson fills the data part with generic
					// maps, lists, strings, numbers or booleans rather than a model class.
					BaseResult<Object> result = gson.fromJson(
							content, new TypeToken<BaseResult<Object>>() {
							}.getType());

					listener.onSuccess(result);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, params, owner);
	}

	/**
	 * Posts only the auth token, and the response is handled the same way as logout.
	 */
	public void updateAuthTokenExpireTime(String authToken,
			final IUupdateAuthTokenListener listener, Object owner) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("authToken", authToken);
		newStringPostRequest("https://jojoclouds.toyvendor.example/rest/auth/updateAuthTokenExpireTime", new IRequestListener() {
			
			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<Object> result = gson.fromJson(
							content, new TypeToken<BaseResult<Object>>() {
							}.getType());

					listener.onSuccess(result);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, params, owner);
	}

	/**
	 * Sends only the device fields, with no auth token. It reports back through
	 * FamilyController.IBaseListener rather than a listener declared here.
	 */
	public void unjoinProjectUserDeviceInfo(String deviceName, String deviceType,
			String deviceUDID, String devicePushToken,String devicePushTokenStatus,final FamilyController.IBaseListener<Object> listener,
			Object owner) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceName", deviceName);
		params.put("deviceType", deviceType);
		params.put("deviceUDID", deviceUDID);
		params.put("devicePushToken", devicePushToken);
		params.put("devicePushTokenStatus", devicePushTokenStatus);
		
		newStringPostRequest("https://jojoclouds.toyvendor.example/rest/auth/unjoinProjectUserDeviceInfo", new IRequestListener() {
			
			@Override
			public void onSuccess(String content) {
				try {
					BaseResult<Object> result = gson.fromJson(
							content, new TypeToken<BaseResult<Object>>() {
							}.getType());

					listener.onSuccess(result);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, params, owner);
	
	}

	/**
	 * The listener interfaces differ only in the result type passed to onSuccess. In this class
	 * onFailure receives either -1003 or the code from FamilyVolleyErrorHelper.
	 */
	public interface ILoginListener {
		void onSuccess(BaseResult<LoginResult> result);

		void onFailure(int errorCode);
	}
	
	public interface ILoginListener_v2 {
		void onSuccess(BaseResult<LoginResult_v2> result);

		void onFailure(int errorCode);
	}

	public interface ILogoutListener {
		void onSuccess(BaseResult<Object> result);

		void onFailure(int errorCode);
	}

	public interface IUupdateAuthTokenListener {
		void onSuccess(BaseResult<Object> result);

		void onFailure(int errorCode);
	}
}
