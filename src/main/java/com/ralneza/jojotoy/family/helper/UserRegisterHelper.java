/*
 * Forwards registration, verification-code, password-reset and password-change requests to
 * UserRegisterController, passing the caller's owner object through unchanged. Every method maps
 * the reply the same way: status 200 goes to listener.onSuccess, any other server status goes to
 * listener.onFailure with that status, and a transport error goes to listener.onFailure with its
 * error code. The callback therefore cannot tell a server status from a transport code.
 * changePassword is the only method that changes local state. None of the methods checks the
 * listener for null, so callers must pass one.
 */
package com.ralneza.jojotoy.family.helper;

import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.family.controller.UserRegisterController;
import com.ralneza.jojotoy.family.model.BaseResult;

public class UserRegisterHelper {

	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static UserRegisterHelper _instance	= null;

	private UserRegisterController controller;

	private UserRegisterHelper() {
		controller = UserRegisterController.getInstance();
	}

	public static UserRegisterHelper getInstance() {
		if (_instance != null) {
			return _instance;
		} else {
			_instance = new UserRegisterHelper();
			return _instance;
		}
	}

	/**
	 * @param notifierType
	 * @param notifierValue
	 * @param listener
	 * @param owner
	 */
	public void getRegisterVerificationCode(String notifierType,
			String notifierValue, final IRegisterCallBack listener,
			Object owner) {
		// The request goes to the shared controller; this method only converts the reply into the
		// two-way callback.
		controller.getRegisterVerificationCode(	notifierType, notifierValue,
												new UserRegisterController.IRegisterListener() {

													@Override
													public void onSuccess(
															BaseResult<Object> result) {
														int status = result
															.getStatus();
														// A reply with status 404, for example, reaches the
														// caller as onFailure(404), with the same method a
														// transport error uses.
														switch (status) {
														case 200:
															listener.onSuccess(result);
															break;

														default:
															listener.onFailure(status);
															break;
														}
													}

													@Override
													public void onFailure(
															int errorCode) {
														// Transport errors are forwarded unchanged, so their
														// codes share the integer space with server
														// statuses.
														listener.onFailure(errorCode);
													}

												}, owner);
	}

	/**
	 * @param notifierType
	 * @param notifierValue
	 * @param verificationCode
	 * @param listener
	 * @param owner
	 */
	public void verifyRegisterVerificationCode(String notifierType,
			String notifierValue, String verificationCode,
			final IRegisterCallBack listener, Object owner) {
		// The code is passed to the controller as given; nothing is checked or stored locally.
		controller.verifyRegisterVerificationCode(	notifierType,
													notifierValue,
													verificationCode,
													new UserRegisterController.IRegisterListener() {

														@Override
														public void onSuccess(
																BaseResult<Object> result) {
															int status = result
																.getStatus();
															switch (status) {
															// Only exactly 200 counts as success; any other
															// status, including other 2xx values, goes to
															// onFailure.
															case 200:
																listener.onSuccess(result);
																break;

															default:
																listener.onFailure(status);
																break;
															}
														}

														@Override
														public void onFailure(
																int errorCode) {
															listener.onFailure(errorCode);
														}
													}, owner);
	}

	/**
	 * @param registerType
	 * @param registerKey
	 * @param password
	 * @param verificationCode
	 * @param listener
	 * @param owner
	 */
	public void doRegister(String registerType, String registerKey,
			String password, String verificationCode,
			final IRegisterCallBack listener, Object owner) {
		// On success the new account's credentials are not saved here, so autoLogin cannot use
		// them until a doLogin succeeds.
		controller.doRegister(	registerType, registerKey, password,
								verificationCode, new UserRegisterController.IRegisterListener() {

									@Override
									public void onSuccess(
											BaseResult<Object> result) {
										int status = result.getStatus();
										switch (status) {
										case 200:
											listener.onSuccess(result);
											break;

										default:
											listener.onFailure(status);
											break;
										}
									}

									@Override
									public void onFailure(int errorCode) {
										listener.onFailure(errorCode);
									}
								}, owner);
	}

	/**
	 * @param notifierType
	 * @param notifierValue
	 * @param listener
	 * @param owner
	 */
	public void getResetPasswordVerificationCode(String notifierType,
			String notifierValue, final IRegisterCallBack listener,
			Object owner) {
		// Has the same shape as the registration code request but calls the reset-password
		// endpoint of the controller.
		controller.getResetPasswordVerificationCode(notifierType,
													notifierValue,
													new UserRegisterController.IRegisterListener() {

														@Override
														public void onSuccess(
																BaseResult<Object> result) {
															int status = result
																.getStatus();
															switch (status) {
															case 200:
																listener.onSuccess(result);
																break;

															default:
																listener.onFailure(status);
																break;
															}
														}

														@Override
														public void onFailure(
																int errorCode) {
															listener.onFailure(errorCode);
														}
													}, owner);
	}

	/**
	 * @param notifierType
	 * @param notifierValue
	 * @param verificationCode
	 * @param listener
	 * @param owner
	 */
	public void verifyResetPasswordVerificationCode(String notifierType,
			String notifierValue, String verificationCode,
			final IRegisterCallBack listener, Object owner) {
		// Only the reply status decides which callback runs; the result body is passed to
		// onSuccess unread.
		controller.verifyResetPasswordVerificationCode(	notifierType,
														notifierValue,
														verificationCode,
														new UserRegisterController.IRegisterListener() {

															@Override
															public void onSuccess(
																	BaseResult<Object> result) {
																int status = result
																	.getStatus();
																switch (status) {
																case 200:
																	listener.onSuccess(result);
																	break;

																default:
																	listener.onFailure(status);
																	break;
																}
															}

															@Override
															public void onFailure(
																	int errorCode) {
																listener.onFailure(errorCode);
															}
														}, owner);
	}

	/**
	 * @param resetPasswordType
	 * @param resetPasswordValue
	 * @param newPassword
	 * @param verificationCode
	 * @param listener
	 * @param owner
	 */
	public void doResetPassword(String resetPasswordType,
			String resetPasswordValue, String newPassword,
			String verificationCode, final IRegisterCallBack listener,
			Object owner) {
		// A successful reset does not update the password stored in JojoConfig; only
		// changePassword does that.
		controller.doResetPassword(	resetPasswordType, resetPasswordValue,
									newPassword, verificationCode,
									new UserRegisterController.IRegisterListener() {

										@Override
										public void onSuccess(
												BaseResult<Object> result) {
											int status = result.getStatus();
											switch (status) {
											case 200:
												listener.onSuccess(result);
												break;

											default:
												listener.onFailure(status);
												break;
											}
										}

										@Override
										public void onFailure(int errorCode) {
											listener.onFailure(errorCode);
										}
									}, owner);
	}

	/**
	 * @param loginType
	 * @param loginKey
	 * @param oldPassword
	 * @param newPassword
	 * @param listener
	 * @param owner
	 */
	public void changePassword(final String loginType,
			final String loginKey, final String oldPassword,
			final String newPassword,
			final IRegisterCallBack listener, Object owner) {
		// The parameters are final so the anonymous listener below can read newPassword.
		controller.changePassword(	loginType, loginKey, oldPassword,
									newPassword, new UserRegisterController.IRegisterListener() {

										@Override
										public void onSuccess(
												BaseResult<Object> result) {
											int status = result.getStatus();
											switch (status) {
											case 200:
												// The stored password is replaced before the caller
												// is notified, so a later autoLogin signs in with
												// the new password; any other status leaves the old
												// one stored.
												JojoConfig.getInstance()
													.setPassword(
														newPassword);
												listener.onSuccess(result);
												break;

											default:
												listener.onFailure(status);
												break;
											}
										}

										@Override
										public void onFailure(int errorCode) {
											listener.onFailure(errorCode);
										}
									}, owner);
	}

	/**
	 * onFailure carries either a non-200 server status or a transport error code.
	 */
	public interface IRegisterCallBack {
		public void onSuccess(BaseResult<Object> result);

		public void onFailure(int errorCode);
	}
}
