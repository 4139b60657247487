/*
 * Drives the registration, password reset and password change requests. Fetching a verification
 * code is a GET whose URL is built by FamilyBaseUrl, while verifying a code, registering,
 * resetting and changing a password are form POSTs to fixed URLs. Every response is parsed with
 * the inherited gson into BaseResult<Object> and passed to the single IRegisterListener type.
 * Parse failures report -1003 and Volley failures report the code from FamilyVolleyErrorHelper.
 * Requests are tagged with owner so cancelRequest can drop them.
 */
package com.ralneza.jojotoy.family.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.base.FamilyBaseUrl;
import com.ralneza.jojotoy.family.helper.FamilyVolleyErrorHelper;
import com.ralneza.jojotoy.family.model.BaseResult;

import java.util.HashMap;
import java.util.Map;

public class UserRegisterController extends FamilyBaseController {
	private static UserRegisterController _instance;

	protected UserRegisterController(Context context) {
		super(context);
	}

	/**
	 * Lazily creates the shared instance from the application context on the first call, so every
	 * caller uses one controller and one request queue.
	 */
	public static UserRegisterController getInstance() {
		if (_instance != null) {
			return _instance;
		}
		_instance = new UserRegisterController(JojoApplication.currentApplication);
		return _instance;
	}
    
	/**
	 * 获取注册验证码
	 */
	public void getRegisterVerificationCode(String notifierType, String notifierValue,
			final IRegisterListener listener, Object owner){
		// The empty cache key and false flag turn caching off. A failed GET goes straight to
		// onFailure, and a good body is never stored.
		newStringRequest(FamilyBaseUrl.getRegisterVerificationCode(notifierType, notifierValue), new IRequestListener() {
			
			@Override
			public void onSuccess(String content) {
				// The caller's onSuccess runs inside the try, so an exception it throws is also
				// reported as onFailure(-1003).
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
		}, owner,"",false);
	}
	
	/**
	 * 验证注册验证码
	 */
	public void verifyRegisterVerificationCode(String notifierType, String notifierValue, String verificationCode,final IRegisterListener listener, Object owner){
		// Sends the code together with the same notifierType and notifierValue that were used to
		// request it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("notifierType", notifierType);
		params.put("notifierValue", notifierValue);
		params.put("verificationCode", verificationCode);
		newStringPostRequest("https://usercenter.toyvendor.example/auth/verifyRegisterVerificationCode", new IRequestListener() {
			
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
	 * 提交注册
	 */
	public void doRegister(String registerType, String registerKey,String password, String verificationCode,final IRegisterListener listener, Object owner){
		Map<String, String> params = new HashMap<String, String>();
		params.put("registerType", registerType);
		params.put("registerKey", registerKey);
		params.put("password", password);
		params.put("verificationCode", verificationCode);
		// The password and verification code are posted in the form body as given, with no
		// hashing.
		newStringPostRequest("https://usercenter.toyvendor.example/auth/doRegister", new IRequestListener() {
			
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
	
	/**获取重置密码的验证码*/
	public void getResetPasswordVerificationCode(String resetPasswordType, String resetPasswordValue,
			final IRegisterListener listener, Object owner){
		// Same uncached GET pattern as the register code request, with the URL built from the
		// reset type and value.
		newStringRequest(FamilyBaseUrl.getResetPasswordVerificationCode(resetPasswordType, resetPasswordValue), new IRequestListener() {
			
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
		}, owner,"",false);
	}
	
	
	/**
	 * The reset type and value are posted under the notifierType and notifierValue keys, the same
	 * names the register verification uses. They are not sent under the resetPassword names that
	 * doResetPassword uses.
	 */
	public void verifyResetPasswordVerificationCode(String resetPasswordType, String resetPasswordValue,
			String verificationCode,final IRegisterListener listener, Object owner){
		Map<String, String> params = new HashMap<String, String>();
		params.put("notifierType", resetPasswordType);
		params.put("notifierValue", resetPasswordValue);
		params.put("verificationCode", verificationCode);
		newStringPostRequest("https://usercenter.toyvendor.example/auth/verifyResetPasswordVerificationCode", new IRequestListener() {
			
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
	 * Posts the new password together with the verification code, so a code obtained from the
	 * reset code request is needed here.
	 */
	public void doResetPassword(String resetPasswordType, String resetPasswordValue,
			String newPassword,String verificationCode,final IRegisterListener listener, Object owner){
		Map<String, String> params = new HashMap<String, String>();
		params.put("resetPasswordType", resetPasswordType);
		params.put("resetPasswordValue", resetPasswordValue);
		params.put("newPassword", newPassword);
		params.put("verificationCode", verificationCode);
		newStringPostRequest("https://usercenter.toyvendor.example/auth/doResetPassword", new IRequestListener() {
			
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
	 * Identifies the account by loginType and loginKey and checks the old password instead of a
	 * verification code. Both passwords are sent as given.
	 */
	public void changePassword(String loginType,String loginKey,String oldPassword,String newPassword, final IRegisterListener listener,
			Object owner) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginType", loginType);
		params.put("loginKey", loginKey);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		newStringPostRequest("https://usercenter.toyvendor.example/auth/changePassword", new IRequestListener() {
			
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
	 * Shared by all seven requests in this class. The data part of the result is a generic Gson
	 * structure because the type argument is Object.
	 */
	public interface IRegisterListener {
		void onSuccess(BaseResult<Object> result);

		void onFailure(int errorCode);
	}
}
