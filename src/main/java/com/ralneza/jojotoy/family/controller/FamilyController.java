/*
 * Wraps one remote service's family, user, toy-info and update endpoints behind a single lazily
 * created instance. Most methods build either a URL (from FamilyBaseUrl or a fixed address) or a
 * map of form fields. They hand it to the inherited newStringRequest (URL only, plus an action
 * label and a cache flag) or newStringPostRequest (URL plus fields), with an IRequestListener
 * adapter around the caller's IBaseListener. A reply body is parsed by the shared gson into
 * BaseResult of that endpoint's payload type and given to onSuccess; a parse error becomes
 * onFailure(-1003), and a transport error is turned into an int code by FamilyVolleyErrorHelper.
 * The two upload methods instead start their own thread and call FileUploadHttpUtils.doPost, whose
 * error codes reach the caller unchanged.
 */
package com.ralneza.jojotoy.family.controller;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.app.model.newAppInfo;
import com.ralneza.jojotoy.app.model.newToyRomInfo;
import com.ralneza.jojotoy.base.FamilyBaseUrl;
import com.ralneza.jojotoy.family.helper.FamilyVolleyErrorHelper;
import com.ralneza.jojotoy.family.model.ApplyJoinResult;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.family.model.NewFamilyResult;
import com.ralneza.jojotoy.family.model.UpLoadFileResult;
import com.ralneza.jojotoy.family.model.UserInfo;
import com.ralneza.jojotoy.family.model.unreadMessages;
import com.ralneza.jojotoy.net.http.FileItem;
import com.ralneza.jojotoy.net.http.FileUploadHttpUtils;
import com.ralneza.jojotoy.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class FamilyController extends FamilyBaseController {
	/**
	 * Shared instance, assigned only inside getInstance and only while it is still null, so after
	 * the first call every caller gets the same controller.
	 */
	private static FamilyController _instance = null;

	/**
	 * Lazy accessor: the first call builds the controller from whatever
	 * JojoApplication.currentApplication holds at that moment, and that context is kept for all
	 * later calls.
	 */
	public static FamilyController getInstance() {
		if (_instance != null) {
			return _instance;
		}

		_instance = new FamilyController(JojoApplication.currentApplication);
		return _instance;
	}

	/**
	 * Protected rather than public, so callers outside this package that are not subclasses have
	 * to go through getInstance; the context is passed straight to FamilyBaseController.
	 */
	protected FamilyController(Context context) {
		super(context);
	}

	/**
	 * Callback contract shared by every request method here: a parsed reply arrives in onSuccess,
	 * and any failure arrives in onFailure as an int code, either mapped from a transport error,
	 * or -1003 for an unparsable reply, or (uploads only) a code from FileUploadHttpUtils or
	 * -1000.
	 */
	public interface IBaseListener<T> {
		public void onSuccess(BaseResult<T> baseresult);

		public void onFailure(int errorcode);
	}

	/**
	 * Android lint warns when toUpperCase runs without an explicit Locale; this annotation
	 * silences that warning for the uppercasing below, which uses the device's default locale.
	 */
	@SuppressLint("DefaultLocale")
	public void familyBaseInfo(String familyId, final IBaseListener<FamilyInfoResult> listener, Object tag) {
		// The id is uppercased before it goes into the URL, so "ab12" is sent as "AB12"; a null
		// familyId throws NullPointerException here, before any request is made and before the
		// listener is called.
		String url = FamilyBaseUrl.familyBaseInfo("familyId", familyId.toUpperCase());
		String action = "familyBaseInfo";
		// This lookup is sent with the action label "familyBaseInfo" and caching switched on,
		// unlike unreadMessages, get_new_app and get_new_rom, which pass an empty label and false.
		boolean iscache = true;
		
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					// The anonymous TypeToken subclass keeps the full generic type
					// BaseResult<FamilyInfoResult> at runtime; with plain BaseResult.class, type
					// erasure would leave Gson unable to build the nested payload as
					// FamilyInfoResult.
					Type resulttype = new TypeToken<BaseResult<FamilyInfoResult>>() {
					}.getType();
					// Gson returns null for an empty body, so onSuccess can receive a null result;
					// malformed JSON throws instead and lands in the catch below.
					BaseResult<FamilyInfoResult> baseresult = gson.fromJson(response, resulttype);
					// Because the caller's onSuccess runs inside this try, an exception thrown by
					// the listener itself is also caught and followed by onFailure(-1003), so one
					// request can reach both callbacks.
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Transport errors never reach the caller as Throwables; FamilyVolleyErrorHelper
				// reduces them to the int code IBaseListener expects.
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, tag, action, iscache);
	}

	public void applyJoinFamily(String userType, String authToken, String familyId, String familyRole, String applyContent,
			final IBaseListener<ApplyJoinResult> listener, Object tag) {
		// Form fields for the post; each key here is the field name sent with the request.
		Map<String, String> postparams = new HashMap<String, String>();
		postparams.put("userType", userType);
		// authToken is the only optional field in this request: it is left out when null, while
		// the other four are always put, even when null.
		if (authToken != null) {
			postparams.put("authToken", authToken);
		}
		postparams.put("familyId", familyId);
		postparams.put("familyRole", familyRole);
		postparams.put("applyContent", applyContent);
		// Unlike familyBaseInfo, the address is a fixed literal rather than one built by
		// FamilyBaseUrl.
		String url = "http://cloud.toyservice.example/rest/family/applyJoinFamily";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<ApplyJoinResult>>() {
					}.getType();
					BaseResult<ApplyJoinResult> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void revokeApply(String userType, String authToken,
			final IBaseListener<Object> listener, Object tag) {

		Map<String, String> postparams = new HashMap<String, String>();
		postparams.put("userType", userType);
		// Here authToken is put unconditionally, so a null token goes into the map as a null value
		// instead of being dropped as in applyJoinFamily.
		postparams.put("authToken", authToken);
		String url = "http://cloud.toyservice.example/rest/family/revokeApply";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void dealWithApply(String authToken, String applyId, String result, final IBaseListener<Object> listener,
			Object tag) {
		Map<String, String> postparams = new HashMap<String, String>();
		postparams.put("authToken", authToken);
		postparams.put("applyId", applyId);
		// result is forwarded as an opaque string; this method neither checks nor interprets its
		// value.
		postparams.put("result", result);
		String url = "http://cloud.toyservice.example/rest/family/dealWithApply";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	/**
	 * Unlike the other lookups, the caller chooses both the action label and whether caching is
	 * used.
	 */
	public void familyInfo(String authToken, final IBaseListener<FamilyInfoResult> listener, Object tag,
						   String action, boolean iscache) {

		// The token is appended to the query string exactly as given, with no encoding step in
		// this method.
		String url = "http://cloud.toyservice.example/rest/family/familyInfo?authToken=" + authToken;
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<FamilyInfoResult>>() {
					}.getType();
					BaseResult<FamilyInfoResult> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, tag, action, iscache);
	}

	public void kickFamilyMember(String authToken, String kickedUserId, final IBaseListener<Object> listener, Object tag) {
		Map<String, String> postparams = new HashMap<String, String>();
		postparams.put("authToken", authToken);
		// Sends only the token and the id of the member to remove; the reply payload is read as a
		// generic Object.
		postparams.put("kickedUserId", kickedUserId);
		String url = "http://cloud.toyservice.example/rest/family/kickFamilyMember";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void quitFromFamily(String authToken, final IBaseListener<Object> listener, Object tag) {

		Map<String, String> postparams = new HashMap<String, String>();
		// The token is the only field sent, so which family is left is not named in the request.
		postparams.put("authToken", authToken);
		String url = "http://cloud.toyservice.example/rest/family/quitFromFamily";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void anonymousUserBindFamilyInfo(String anonymousUserAuthToken, String ralnezaUserAuthToken,
			final IBaseListener<Object> listener, Object tag) {
		Map<String, String> postparams = new HashMap<String, String>();
		// Both tokens travel together in one form post, under separate field names.
		postparams.put("anonymousUserAuthToken", anonymousUserAuthToken);
		postparams.put("ralnezaUserAuthToken", ralnezaUserAuthToken);
		String url = "http://cloud.toyservice.example/rest/family/anonymousUserBindFamilyInfo";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {

				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void dissolveFamily(String authToken, final IBaseListener<Object> listener, Object tag) {

		Map<String, String> postparams = new HashMap<String, String>();
		// As with quitFromFamily, the token is the only field sent.
		postparams.put("authToken", authToken);
		String url = "http://cloud.toyservice.example/rest/family/dissolveFamily";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void newFamily(String authToken, String jojoToyId, String familyRole, String familyName, String jojotoyName,
			final IBaseListener<NewFamilyResult> listener, Object tag) {

		Map<String, String> postparams = new HashMap<String, String>();
		// All five fields are always put; note that this endpoint uses the key "jojoToyId" while
		// addJojoToyToFamily and the update methods use "jojotoyId".
		postparams.put("authToken", authToken);
		postparams.put("jojoToyId", jojoToyId);
		postparams.put("familyRole", familyRole);
		postparams.put("familyName", familyName);
		postparams.put("jojotoyName", jojotoyName);

		String url = "http://cloud.toyservice.example/rest/family/newFamily";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<NewFamilyResult>>() {
					}.getType();
					// The reply is read as BaseResult<NewFamilyResult>, so any payload fields that
					// match NewFamilyResult are filled in.
					BaseResult<NewFamilyResult> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void unreadMessages(String authToken, final IBaseListener<unreadMessages> listener, Object tag) {
		// The token is passed to FamilyBaseUrl.unreadMessages, which builds the whole address.
		String url = FamilyBaseUrl.unreadMessages(authToken);
		String action = "";
		// Caching is off and the action label is empty for this request.
		boolean iscache = false;

		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<unreadMessages>>() {
					}.getType();
					BaseResult<unreadMessages> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, tag, action, iscache);
	}

	public void addJojoToyToFamily(String authToken, String jojotoyId, String jojotoyName,
			final IBaseListener<Object> listener, Object tag) {
		Map<String, String> postparams = new HashMap<String, String>();
		postparams.put("authToken", authToken);
		// Name and id are both put even when null; nothing here checks them.
		postparams.put("jojotoyName", jojotoyName);
		postparams.put("jojotoyId", jojotoyId);
		String url = "http://cloud.toyservice.example/rest/family/addJojoToyToFamily";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void changeFamilyName(String authToken, String newFamilyName, final IBaseListener<Object> listener, Object tag) {
		Map<String, String> postparams = new HashMap<String, String>();
		postparams.put("authToken", authToken);
		// Only the new name and the token are sent; the family is not named in the request.
		postparams.put("newFamilyName", newFamilyName);

		String url = "http://cloud.toyservice.example/rest/family/changeFamilyName";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void changeFamilyRole(String authToken, String newFamilyRole, final IBaseListener<Object> listener,
			Object tag) {

		Map<String, String> postparams = new HashMap<String, String>();
		postparams.put("authToken", authToken);
		// As with changeFamilyName, the role change carries only the token and the new value.
		postparams.put("newFamilyRole", newFamilyRole);
		String url = "http://cloud.toyservice.example/rest/family/changeFamilyRole";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	/**
	 * The caller supplies the action label and caching is always on; userIdList goes to
	 * FamilyBaseUrl.userAvatar unchanged.
	 */
	public void userAvatar(String userIdList, final IBaseListener<Object> listener, String action, Object tag) {
		String url = FamilyBaseUrl.userAvatar(userIdList);
		boolean iscache = true;
		newStringRequest(url, new IRequestListener() {
			@Override
			public void onSuccess(String response) {
				try {
					// With Object as the payload type, Gson builds plain maps, lists, strings and
					// Doubles, so a numeric id such as 42 comes back as 42.0.
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, tag, action, iscache);
	}

	public void updateUserHeader(String authToken, String newUserHeader, final IBaseListener<Object> listener, Object tag) {
		Map<String, String> postparams = new HashMap<String, String>();
		postparams.put("authToken", authToken);
		// newUserHeader is sent as a string field; no file is uploaded here, unlike doUpload.
		postparams.put("newUserHeader", newUserHeader);
		String url = "http://cloud.toyservice.example/rest/user/updateUserHeader";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void userInfo(String keyWord, String value, final IBaseListener<UserInfo> listener, Object tag) {
		// keyWord and value are passed through to FamilyBaseUrl.userInfo, which decides how they
		// appear in the address.
		String url = FamilyBaseUrl.userInfo(keyWord, value);
		String action = "userInfo";
		// This lookup is cached under the action label "userInfo".
		boolean iscache = true;
		newStringRequest(url, new IRequestListener() {
			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<UserInfo>>() {
					}.getType();
					BaseResult<UserInfo> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, tag, action, iscache);
	}

	public void updateJojotoyInfo(String authToken, String jojotoyId, String johotoyName, String jojotoyBirthday, String jojotoyGender,
			final IBaseListener<Object> listener, Object tag) {

		Map<String, String> postparams = new HashMap<String, String>();
		postparams.put("authToken", authToken);
		postparams.put("jojotoyId", jojotoyId);
		// Name, birthday and gender are each sent only when non-null, so a call with all three
		// null posts just authToken and jojotoyId.
		if (johotoyName != null) {
			postparams.put("jojotoyName", johotoyName);
		}

		if (jojotoyBirthday != null) {
			postparams.put("jojotoyBirthday", jojotoyBirthday);
		}

		if (jojotoyGender != null) {
			postparams.put("jojotoyGender", jojotoyGender);
		}

		String url = "http://cloud.toyservice.example/rest/user/updateJojotoyInfo";
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void updateJojotoyAvatar(String authToken, String jojotoyId, String jojotoyHeader, final IBaseListener<Object> listener,
			Object tag) {

		Map<String, String> postparams = new HashMap<String, String>();
		postparams.put("authToken", authToken);
		postparams.put("jojotoyId", jojotoyId);
		// Posts to the same path as updateJojotoyInfo, but always includes jojotoyHeader and never
		// the name, birthday or gender fields.
		postparams.put("jojotoyHeader", jojotoyHeader);

		String url = "http://cloud.toyservice.example/rest/user/updateJojotoyInfo";
		newStringPostRequest(url, new IRequestListener() {
			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<Object>>() {
					}.getType();
					BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

	public void get_new_app(final IBaseListener<newAppInfo> listener, Object tag) {
		// The request has no caller input; the query string fixes the platform parameter.
		String url = "http://cloud.toyservice.example/Admin/ServiceV1/get_new_app?platform=android";
		String action = "";
		boolean iscache = false;
		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					Type resulttype = new TypeToken<BaseResult<newAppInfo>>() {
					}.getType();
					BaseResult<newAppInfo> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, tag, action, iscache);
	}

	public void get_new_rom(String lastver, final IBaseListener<newToyRomInfo> listener, Object tag) {
		// lastver is handed to FamilyBaseUrl.get_new_rom to build the address; caching is off, as
		// in get_new_app.
		String url = FamilyBaseUrl.get_new_rom(lastver);
		String action = "";
		boolean iscache = false;

		newStringRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					System.out.println(response + "===============update====kkkkkkkkk========tttt");
					String temp = response;
					// Every hyphen in the body is removed before parsing, inside string values as
					// well as numbers, so "1-0-2" arrives as "102" and a number written -5 parses
					// as 5.
					temp = temp.replace("-", "");
					Type resulttype = new TypeToken<BaseResult<newToyRomInfo>>() {
					}.getType();
					// The stripped copy is what gets parsed, so newToyRomInfo is filled from the
					// text with no hyphens.
					BaseResult<newToyRomInfo> baseresult = gson.fromJson(temp, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, tag, action, iscache);
	}

	/**
	 * Starts a multipart file upload off the calling thread; fileType, voiceLength and authToken
	 * are encoded into the address by FamilyBaseUrl.doUpload, and the file travels as the part
	 * named "userFile".
	 */
	public void doUpload(final String filepath, final String fileType, final int voiceLength, String authToken,
						 final IBaseListener<UpLoadFileResult> listener, Object tag) {
		// One new Thread is started for each call; the -1000 failure below is reported on this
		// worker thread, not on the thread that called doUpload.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File userFile = new File(filepath);
				FileItem fileItem = new FileItem(userFile);
				// The MIME type is derived from the path by Utils.getFileMimeType and attached to
				// the file part before sending.
				String mimeType = Utils.getFileMimeType(filepath);
				fileItem.setMimeType(mimeType);
				Map<String, FileItem> uploadParams = new HashMap<String, FileItem>();
				uploadParams.put("userFile", fileItem);
				try {
					// null is passed for the text fields, so the upload carries only the file
					// part.
					FileUploadHttpUtils.doPost(FamilyBaseUrl.doUpload(fileType, voiceLength, authToken), null, uploadParams,
							new FileUploadHttpUtils.FileUploadListener() {
								@Override
								public void onSuccess(String response) {
									try {
										Type resulttype = new TypeToken<BaseResult<UpLoadFileResult>>() {
										}.getType();
										BaseResult<UpLoadFileResult> baseresult = gson.fromJson(response, resulttype);
										listener.onSuccess(baseresult);
									} catch (Exception e) {
										listener.onFailure(-1003);
									}
								}

								@Override
								public void onFailure(int errorCode) {
									// Codes from FileUploadHttpUtils are passed on as they arrive,
									// without going through FamilyVolleyErrorHelper.
									listener.onFailure(errorCode);
								}

								// Progress updates are received but ignored, so the caller gets no
								// progress reports.
								@Override
								public void OnProgress(int progress) {
								}
							});
				} catch (IOException e) {
					e.printStackTrace();
					// An I/O failure while posting is reported as -1000, after the stack trace is
					// printed.
					listener.onFailure(-1000);
				}
			}
		}).start();
	}

	/**
	 * Uploads an error file together with its name on a background thread.
	 */
	public void uploaderrorfile(final String filepath, final String fname, final IBaseListener<Object> listener, Object tag) {
		// Follows the same pattern as doUpload, on its own new thread, but with a fixed address.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File userFile = new File(filepath);
				FileItem fileItem = new FileItem(userFile);
				String mimeType = Utils.getFileMimeType(filepath);
				fileItem.setMimeType(mimeType);
				Map<String, FileItem> uploadParams = new HashMap<String, FileItem>();
				// The file goes in the part named "errorfile", and fname goes in a separate text
				// field.
				uploadParams.put("errorfile", fileItem);
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("fname", fname);
				try {
					FileUploadHttpUtils.doPost("http://cloud.toyservice.example/rest/error/uploaderrorfile", maps, uploadParams,
							new FileUploadHttpUtils.FileUploadListener() {
								@Override
								public void onSuccess(String response) {
									try {
										Type resulttype = new TypeToken<BaseResult<Object>>() {
										}.getType();
										BaseResult<Object> baseresult = gson.fromJson(response, resulttype);
										listener.onSuccess(baseresult);
									} catch (Exception e) {
										listener.onFailure(-1003);
									}
								}

								@Override
								public void onFailure(int errorCode) {
									listener.onFailure(errorCode);
								}

								@Override
								public void OnProgress(int progress) {
								}
							});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void createCustomData(String jsonStr, final IBaseListener<String> listener, Object tag) {

		Map<String, String> postparams = new HashMap<String, String>();
		// The JSON text is not parsed or checked here; it is sent as the single form field
		// data_row.
		postparams.put("data_row", jsonStr);
		String url = FamilyBaseUrl.createCustomData();
		newStringPostRequest(url, new IRequestListener() {

			@Override
			public void onSuccess(String response) {
				try {
					// The reply payload is typed as String, so a payload that is a JSON object or
					// array cannot be read as a String and the parse throws, ending in
					// onFailure(-1003).
					Type resulttype = new TypeToken<BaseResult<String>>() {
					}.getType();
					BaseResult<String> baseresult = gson.fromJson(response, resulttype);
					listener.onSuccess(baseresult);
				} catch (Exception e) {
					listener.onFailure(-1003);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				listener.onFailure(FamilyVolleyErrorHelper.getErrorCode(error));
			}
		}, postparams, tag);
	}

}
