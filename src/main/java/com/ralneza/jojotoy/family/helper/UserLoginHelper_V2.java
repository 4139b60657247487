/*
 * Manages the login session. doLogin_v2 first fetches a second auth token into JojoConfig and then
 * calls doLogin, which sends the credentials with device and push details. On status 200, doLogin
 * saves the user name, password and auth token, binds any pending temporary user, notifies the
 * caller, restarts the family connection and starts a five-minute expiry-refresh chain.
 * updateAuthTokenExpireTime re-arms itself on 200 and falls back to autoLogin on any other status.
 * The AuthToken field and JojoConfig both hold the token, and logout clears both.
 */
package com.ralneza.jojotoy.family.helper;

import android.os.Handler;

import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.family.controller.FamilyController;
import com.ralneza.jojotoy.family.controller.UserLoginController;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.LoginResult;
import com.ralneza.jojotoy.family.model.LoginResult_v2;
import com.ralneza.jojotoy.util.Log;

public class UserLoginHelper_V2 {

	public final static String	LOGIN_ED_ACTION		= "login_ed_action";
	public final static String	LOGIN_NOT_ACTION	= "login_not_action";
	public final static String	LOGIN_ING_ACTION	= "login_ing_action";
	public final static String	LOGIN_FAIL_ACTION	= "login_fail_action";

	/**
	 * Created lazily by getInstance; later calls return the same object.
	 */
	private static UserLoginHelper_V2 _instance	= null;

	private static String deviceType			= "android";
	/**
	 * Public and mutable; its current value is sent with both login and unjoin requests.
	 */
	public static String devicePushTokenStatus	= "product";
	private String devicePushToken			= "";
	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the constructing
	 * thread, so the first getInstance call must run on a Looper thread, and the delayed refreshes
	 * run on that thread.
	 */
	private Handler handler					= new Handler();
	private boolean logined					= false;

	private UserLoginController controller;
	private JojoConfig config;
	private DeviceInfoHelper deviceInfoHelper;
	/**
	 * In-memory copy of the auth token; getUserToken prefers it over the stored copy.
	 */
	private String AuthToken;

	private UserLoginHelper_V2() {
		controller = UserLoginController.getInstance();
		config = JojoConfig.getInstance();
		deviceInfoHelper = DeviceInfoHelper.getInstance();
		devicePushToken = config.getPushToken();
	}

	public static UserLoginHelper_V2 getInstance() {
		if (_instance != null) {
			return _instance;
		} else {
			_instance = new UserLoginHelper_V2();
			return _instance;
		}
	}

	public String getCurrentUser() { return config.getUserName(); }

	/**
	 * After a restart the field is still null, so the token comes from JojoConfig; an empty field
	 * string also falls through to the stored value.
	 */
	public String getUserToken() {
		if (AuthToken != null && !AuthToken.equals("")) { return AuthToken; } else { return JojoConfig
			.getInstance().getAuthToken(); }
	}

	public void setUserToken(String token) {
		AuthToken = token;
		JojoConfig.getInstance().setAuthToken(token);
	}

	public void doLogin(String loginKey, String loginPassword,
		final IUserLoginCallBack callback, Object owner) {

		// The family connection is stopped before the request and restarted only on a 200 reply,
		// so a failed login leaves it stopped.
		FamilyConnectHelper.getInstance().stopFamilyConnect();

		controller.doLogin("ralneza", "phone", loginKey, loginPassword,
			deviceInfoHelper.getDeviceName(), deviceType,
			deviceInfoHelper.getDeviceUUID(), config.getPushToken(),
			devicePushTokenStatus, new UserLoginController.ILoginListener() {

				@Override
				public void onSuccess(BaseResult<LoginResult> result) {
					int status = result.getStatus();
					// Set for every server reply; the default branch clears it again, so after the
					// switch it is true only for status 200.
					setLogined(true);
					switch (status) {
					case 200:
						config.setUserName(loginKey);
						config.setPassword(loginPassword);
						AuthToken = result.getData()
							.getAuthToken();
						config.setAuthToken(result.getData()
							.getAuthToken());
						// Binds with the token just received, after it has been cached and stored.
						bindUser(result.getData()
							.getAuthToken(), owner);
						if (null != callback) {
							callback.onSuccess(result);
						}
						// refresh the token expiry every five minutes
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								updateAuthTokenExpireTime(
									callback, owner);
							}
						}, 5 * 60 * 1000L);
						// Stop-then-start reconnects so the connection uses the new session.
						FamilyConnectHelper.getInstance().stopFamilyConnect();
						FamilyConnectHelper.getInstance().startFamilyConnect();
						break;

					default:
						setLogined(false);
						if (null != callback) {
							callback.onFaile(status, result.getInfo());
						}
						break;
					}
				}

				@Override
				public void onFailure(int errorCode) {
					// On a transport error the caller gets the error code with empty info, and the
					// logged-in flag is left unchanged.
					if (null != callback) {
						callback.onFaile(errorCode, "");
					}
				}
			}, owner);

	}

	/**
	 * Uses the credentials that doLogin saves on success; after logout both are empty strings.
	 */
	public void autoLogin(final IUserLoginCallBack callback, Object owner) {
		String userName = config.getUserName();
		String password = config.getPassword();
		doLogin_v2(userName, password, callback, owner);

	}

	public void doLogin_v2(final String loginKey, final String loginPassword,
			final IUserLoginCallBack callback, Object obj) {
		// Cleared first, so a failed attempt leaves the second token empty rather than stale.
		config.setAuthToken_v2("");
		controller.doLogin_v2("phone", loginKey, loginPassword,
			new UserLoginController.ILoginListener_v2() {

				@Override
				public void onSuccess(BaseResult<LoginResult_v2> result) {
					// Reset even on 200; the chained doLogin sets it again once its own reply
					// arrives.
					setLogined(false);
					if (result.getStatus() == 200) {
						config.setAuthToken_v2(result.getData()
							.getAuth_info()
							.getAuth_token());
						// The caller's callback is not called here; it receives doLogin's result,
						// so a success means both requests returned 200.
						doLogin(loginKey, loginPassword, callback, obj);
					} else {
						if (null != callback) {
							callback.onFaile(	result.getStatus(),
												result.getInfo());
						}
					}
				}

				@Override
				public void onFailure(int errorCode) {
					setLogined(false);
					if (null != callback) {
						callback.onFaile(errorCode, "");
					}
				}

			}, obj);
	}

	/**
	 * Runs only when a non-empty temporary token is stored. It is cleared on success and on
	 * failure, so each temporary user is bound at most once; on failure the connection is stopped
	 * and not restarted.
	 */
	private void bindUser(String tinmantoken, Object obj) {
		String tempUserToken = JojoConfig.getInstance()
			.getTempAuthToken();
		if (tempUserToken != null) {
			if (!tempUserToken.equals("")) {
				FamilyController.getInstance().anonymousUserBindFamilyInfo(
					tempUserToken, tinmantoken,
					new FamilyController.IBaseListener<Object>() {

						@Override
						public void onSuccess(BaseResult<Object> result) {
							JojoConfig.getInstance().setTempAuthToken("");
							FamilyConnectHelper.getInstance().stopFamilyConnect();
							FamilyConnectHelper.getInstance().startFamilyConnect();
						}

						@Override
						public void onFailure(int errorcode) {
							Log.d(	"TCP", "bind temp user failed: "
								+ errorcode);
							JojoConfig.getInstance().setTempAuthToken("");
							FamilyConnectHelper.getInstance().stopFamilyConnect();
						}

					}, obj);
			}
		}
	}

	public void updateAuthTokenExpireTime(final IUserLoginCallBack logincallback, final Object owner) {
		// The guard checks the cached field but the request sends the stored token; doLogin sets
		// both to the same value.
		if (AuthToken != null && !AuthToken.equals("")) {
			controller.updateAuthTokenExpireTime(config.getAuthToken(),
				new UserLoginController.IUupdateAuthTokenListener() {

					@Override
					public void onSuccess(BaseResult<Object> result) {
						int status = result.getStatus();
						switch (status) {
						case 200:
							handler.postDelayed(	new Runnable() {

								@Override
								public void run() {
									updateAuthTokenExpireTime(logincallback, owner);
								}
							}, 5 * 60 * 1000L);
							break;
						// A 401 and every other non-200 status both re-login with the saved
						// credentials, and that login's success starts a fresh refresh chain.
						case 401:
							autoLogin(logincallback, owner);
							break;
						default:
							autoLogin(logincallback, owner);
							break;
						}
					}

					// Nothing is rescheduled here, so a transport failure ends the periodic
					// refresh.
					@Override
					public void onFailure(int errorCode) {
					}

				}, owner);
		}
	}

	/**
	 * Sends the cached token. Only a 200 reply clears the stored credentials, both tokens and the
	 * current user in FamilyHelper, and stops the family connection.
	 */
	public void logout(final IBaseCallBack<Object> iBaseCallBack, Object owner) {
		controller.doLogout(AuthToken, new UserLoginController.ILogoutListener() {

			@Override
			public void onSuccess(BaseResult<Object> result) {
				int status = result.getStatus();
				switch (status) {
				case 200:
					config.setPassword("");
					config.setUserName("");
					config.setAuthToken_v2("");
					config.setAuthToken("");
					AuthToken = null;
					FamilyHelper.getInstance().setCurrentUserId(null);
					FamilyHelper.getInstance().setCurrentUserName(null);
					FamilyConnectHelper.getInstance().stopFamilyConnect();
					if (iBaseCallBack != null) {
						iBaseCallBack.onSuccess(result);
					}
					break;
				default:
					if (iBaseCallBack != null) {
						iBaseCallBack.onFailure(status);
					}
					break;
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (iBaseCallBack != null) {
					iBaseCallBack.onFailure(errorCode);
				}
			}
		}, owner);
	}

	public void unjoinProjectUserDeviceInfo(final IBaseCallBack<Object> callback, Object owner) {
		// Sends the same device name, type, UUID, push token and status that doLogin sends.
		controller.unjoinProjectUserDeviceInfo(deviceInfoHelper.getDeviceName(), deviceType,
			deviceInfoHelper.getDeviceUUID(), config.getPushToken(),
			devicePushTokenStatus, new FamilyController.IBaseListener<Object>() {

				@Override
				public void onSuccess(BaseResult<Object> result) {
					if (result.getStatus() == 200) {
						if (null != callback) {
							callback.onSuccess(result);
						}
					} else {
						if (null != callback) {
							callback.onFailure(result.getStatus());
						}
					}
				}

				@Override
				public void onFailure(int errorcode) {
					if (null != callback) {
						callback.onFailure(errorcode);
					}
				}
			}, owner);
	}

	/**
	 * @return the logined
	 */
	public boolean isLogined() { return logined; }

	/**
	 * @param logined
	 *            the logined to set
	 */
	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public interface IUserLoginCallBack {
		public void onSuccess(BaseResult<LoginResult> result);

		/**
		 * Receives either a server status with its info text, or a transport error code with empty
		 * info.
		 */
		public void onFaile(int status, String info);
	}

	public interface IBaseCallBack<T> {
		public void onSuccess(BaseResult<T> result);

		public void onFailure(int errorCode);
	}
}
