/*
 * Wraps FamilyController's family, avatar, upload and update requests in one process-wide helper
 * and turns each server reply into a callback. Many request methods read the user token from
 * UserLoginHelper_V2 first. When the token is empty they fail at once with a local code; otherwise
 * status 200 becomes onSuccess, and any other status or transport error becomes onFailure. In many
 * of them a 401 also starts autoLogin. The familyInfo request fills the shared state (the cached
 * family, the signed-in member's id and role, the toy member list and the id-to-avatar map), which
 * the getters then serve. When memory is empty, getFamilyInfo rebuilds the family from JSON kept
 * under the "familyinfo" key in JojoConfig, and quitting, dissolving, setFamilyInfo(null) and
 * status 414 clear that key.
 */
package com.ralneza.jojotoy.family.helper;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.app.model.newAppInfo;
import com.ralneza.jojotoy.app.model.newToyRomInfo;
import com.ralneza.jojotoy.family.controller.FamilyController;
import com.ralneza.jojotoy.family.controller.FamilyController.IBaseListener;
import com.ralneza.jojotoy.family.model.ApplyJoinResult;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.family.model.NewFamilyResult;
import com.ralneza.jojotoy.family.model.UpLoadFileResult;
import com.ralneza.jojotoy.family.model.UserInfo;
import com.ralneza.jojotoy.family.model.customdata_record;
import com.ralneza.jojotoy.family.model.unreadMessages;
import com.ralneza.jojotoy.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * Description: 家庭业务类
 * </p>
 */
public class FamilyHelper {

	// 普通回调接口
	public interface IBaseCallBack<Object> {
		/**
		 * 
		 * <p>
		 * Description: 成功回调，所需Data
		 * </p>
		 * 
		 * @param data
		 */
		void onSuccess(BaseResult<Object> data);

		/**
		 * 
		 * <p>
		 * Description: 失败回调，所需内容
		 * </p>
		 * 
		 * @param code
		 */
		void onFailure(int code);
	}
	
	/**
	 * 
	 * <p>
	 * Description: 未读消息接口
	 * </p>
	 */
	public interface IUnreadMessageCallback {
		/**
		 * 
		 * <p>
		 * Description: 成功回调，所需Data
		 * </p>
		 * 
		 * @param data
		 */
		void onSuccess(BaseResult<unreadMessages> data);

		/**
		 * 
		 * <p>
		 * Description: 失败回调，所需内容
		 * </p>
		 * 
		 * @param code
		 */
		void onFailure(int code, BaseResult<unreadMessages> data);
	}

	/**
	 * 
	 * <p>
	 * Description: 用户头像回调接口
	 * </p>
	 */
	public interface IUserAvatarCallBack {
		/**
		 * 
		 * <p>
		 * Description: 成功回调
		 * </p>
		 * 
		 * @param data
		 */
		void onSuccess(Map<String, String> data);

		/**
		 * 
		 * <p>
		 * Description: 失败回调，所需内容
		 * </p>
		 * 
		 * @param code
		 */
		void onFailure(int code);
	}

	/**
	 * Private, so instances come only from getInstance; the collaborators are set by the instance
	 * initializer below.
	 */
	private FamilyHelper() {

	}

	/**
	 * Sent as the first argument of the applyJoinFamily and revokeApply requests.
	 */
	private static final String RALNEZA = "ralneza";
	private static final String ADMIN = "admin";
	private static final String ANON = "anon";
	public static final String GET_FAMILY_SUCCESS = "family_success";
	public static final String GET_FAMILY_FAIL = "family_fail";
	public static final String GET_FAMILY_NO_FAMILY = "family_no";
	public static final String JOINFAMILY_FAIL = "join_fail";
	private String currentManagerID;// 当前管理员ID

	private FamilyController controller; // 家庭接口类

	private FamilyInfoResult familyInfo; // 家庭基本信息

	private UserLoginHelper_V2 userHelper;

	private String current_role;
	/**
	 * Built with the no-argument constructor while the singleton is being created, so it posts to
	 * the Looper of that thread; dissolveFamily uses it for its delayed callback.
	 */
	private Handler handler = new Handler();

	// 当前用户ID
	private String current_user_id;
	// 当前用户名称
	private String current_user_name = "";
	// 家庭成员乔乔toy列表
	private List<String> family_toy_list = new ArrayList<String>();
	// 创建的家庭中的对应jojotoy的名字
	private String create_jojo_name = "";

	// 用户ID 映射 用户头像
	private Map<String, String> userAvatarMap = new HashMap<String, String>();
	/**
	 * Used by anonymousUserBindFamilyInfo; other methods call JojoConfig.getInstance() directly
	 * instead.
	 */
	private JojoConfig config;

	private static FamilyHelper _instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the instance
	 * initializer runs during that first construction.
	 */
	public static FamilyHelper getInstance() {
		if (_instance != null) {
			return _instance;
		}
		_instance = new FamilyHelper();
		return _instance;
	}

	{
		// Runs before the private constructor body, tying this helper to the controller, login
		// helper and config singletons that every request and getter relies on.
		controller = FamilyController.getInstance();
		userHelper = UserLoginHelper_V2.getInstance();
		config = JojoConfig.getInstance();
	}

	/**
	 * 
	 * <p>
	 * Description: 申请加入家庭
	 * </p>
	 * 
	 * @param jojoToyId
	 * @param familyRole
	 * @param applyContent
	 * @param callback
	 * @param owner
	 */
	public void applyJoinFamily(String jojoToyId, String familyRole, String applyContent, final IBaseCallBack<ApplyJoinResult> callback,
			final Object owner) {
		// The token is passed as read, with no empty-token check before the request is sent.
		String utoken = userHelper.getUserToken();
		controller.applyJoinFamily(RALNEZA, utoken, jojoToyId, familyRole, applyContent, new IBaseListener<ApplyJoinResult>() {

			@Override
			public void onSuccess(BaseResult<ApplyJoinResult> result) {

				// The status comes from the reply body. Only 200 is success; every other value,
				// 401 included, goes to onFailure here without starting autoLogin.
				switch (result.getStatus()) {
				case 200: {
					// The family connection is stopped and then started, in that order, so any
					// running connection is closed before a new one opens after the join is
					// accepted.
					FamilyConnectHelper.getInstance().stopFamilyConnect();
					FamilyConnectHelper.getInstance().startFamilyConnect();
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				default: {
					Log.d("TCP", "join apply fail, error code: " + result.getStatus());
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			// Transport failures get the same log line and pass the controller's error code
			// through unchanged.
			@Override
			public void onFailure(int errorCode) {
				Log.d("TCP", "join apply fail, error code: " + errorCode);
				if (callback != null)
					callback.onFailure(errorCode);
			}
		}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 撤回申请
	 * </p>
	 * 
	 * @param callback
	 * @param owner
	 */
	public void revokeApply(final IBaseCallBack<Object> callback,
			final Object owner) {
		// With no token the request is never sent and the callback receives -2.
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return ;
		}
		
		controller.revokeApply(RALNEZA, userHelper.getUserToken(), new IBaseListener<Object>() {

			@Override
			public void onSuccess(BaseResult<Object> result) {

				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode);
			}
		}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 处理申请
	 * </p>
	 * 
	 * @param applyId
	 * @param result
	 * @param callback
	 * @param owner
	 */
	public void dealWithApply(String applyId, String result, final IBaseCallBack<Object> callback, final Object owner) {
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return ;
		}
		
		controller.dealWithApply(userHelper.getUserToken(), applyId, result, new IBaseListener<Object>() {

			@Override
			public void onSuccess(BaseResult<Object> result) {

				// Nothing local changes on success; the result is only handed to the caller.
				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				// A 401 starts autoLogin with a null listener and reports failure at once; nothing
				// here repeats the request after the login finishes.
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode);
			}
		}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 获取乔乔toy 家庭Info，此接口不缓存数据
	 * </p>
	 * 
	 * @param deviceId
	 * @param callback
	 * @param owner
	 */
	public void getToyFamilyInfo(String deviceId, final IBaseCallBack<FamilyInfoResult> callback, final Object owner) {
		// A null or empty device id returns without calling the callback, so a caller waiting on
		// it gets neither success nor failure.
		if (deviceId == null || deviceId.equals("")){
			return;
		}
		
		// The device id goes in the slot where familyInfo passes the user token, and the reply is
		// not written into the familyInfo field.
		controller.familyInfo(deviceId, new IBaseListener<FamilyInfoResult>() {

			@Override
			public void onSuccess(BaseResult<FamilyInfoResult> result) {

				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode);
			}
		}, owner, "familyinfo",false);
	}

	/**
	 * 
	 * <p>
	 * Description: 通过用户ID，获取用户头像地址
	 * </p>
	 * 
	 * @param userId
	 * @return
	 */
	public String userAvatarUrlByID(String userId) {

		// The map lookup is done once for the log and again for the return; an id absent from the
		// map yields null.
		Log.i(userId + "===================ssssss====ddddddddd=====" + userAvatarMap.get(userId));

		// The map is filled only by familyInfo's avatar step, so ids resolve only after a family
		// load that had a member list.
		return userAvatarMap.get(userId);
	}

	/**
	 * 
	 * <p>
	 * Description: 获取家庭基本信息，只供tcp调用
	 * </p>
	 * 
	 *
	 * @param callback
	 * @param owner
	 */
	public void familyInfoForTCP(final IBaseCallBack<FamilyInfoResult> callback, final Object owner) {
		// Unlike the request methods that report -2, an empty token here returns with no callback
		// at all.
		if (userHelper.getUserToken().equals(""))
			return ;
		
		// Only the family object is stored on success; the member scan, toy list and avatars that
		// familyInfo fills stay as they were.
		controller.familyInfo(userHelper.getUserToken(), new IBaseListener<FamilyInfoResult>() {

			@Override
			public void onSuccess(BaseResult<FamilyInfoResult> result) {

				// Any non-200 status, 401 included, only reports failure in this variant.
				switch (result.getStatus()) {
				case 200: {
					familyInfo = result.getData(); // the unread messages fetched next are stored under this family
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode);
			}
		}, owner, "familyinfo",false);

	}

	/**
	 * 
	 * <p>
	 * Description: 获取家庭基本信息
	 * </p>
	 * 
	 * @param callback
	 * @param owner
	 */
	public void familyInfo(final IBaseCallBack<FamilyInfoResult> callback, final Object owner) {

		Log.i("TCP", "get family info");

		// An empty token returns silently, without calling the callback.
		if (userHelper.getUserToken().equals(""))
			return ;

		// Among the shown methods, this familyInfo call is the only one that passes true as the
		// last controller argument; familyInfoForTCP and getToyFamilyInfo pass false.
		controller.familyInfo(userHelper.getUserToken(), new IBaseListener<FamilyInfoResult>() {

			@Override
			public void onSuccess(BaseResult<FamilyInfoResult> result) {

				switch (result.getStatus()) {
				case 200: {

					// The field is replaced before the member scan, so getFamilyInfo already
					// returns the new family while avatars are still loading.
					familyInfo = result.getData();

					// Built as a comma-led id list. For members u1 and u2 the loop gives ",u1,u2",
					// which is the string sent to userAvatar.
					String str_mermbers = "";
					// The family result's own userId marks which entry in the member list is the
					// signed-in user.
					String current_id = familyInfo.getUserId();
					// Cleared before the loop, so toys from an earlier family do not linger; the
					// same list object is reused.
					family_toy_list.clear();

					if (familyInfo.getMembers() != null) {
						for (int i = 0; i < familyInfo.getMembers().size(); i++) {

							str_mermbers += "," + familyInfo.getMembers().get(i).getUserId();

							String user_id = familyInfo.getMembers().get(i).getUserId();
							String user_type = familyInfo.getMembers().get(i).getUserType();

							// For the member whose id matches, its familyRole becomes
							// current_user_name and its id becomes current_user_id. If no member
							// matches, both keep their earlier values.
							if (user_id.equals(current_id)) {
								current_user_name = familyInfo.getMembers().get(i).getFamilyRole();
								current_user_id = user_id;
							}

							// Only members typed "jojotoy" are appended. The list is cleared
							// first, so it holds only the toys of the latest family.
							if (user_type.equals("jojotoy")) {
								family_toy_list.add(user_id);
							}
						}

						// Family success is reported only after the avatar request ends, and an
						// avatar failure still reports the family result as success.
						userAvatar(str_mermbers, new IUserAvatarCallBack() {

							@Override
							public void onSuccess(Map<String, String> data) {
								// putAll merges into the existing map, so entries for users who
								// left the family remain until the helper is rebuilt.
								userAvatarMap.putAll(data);
								if (callback != null) {
									callback.onSuccess(result);
								}

							}

							@Override
							public void onFailure(int code) {
								if (callback != null) {
									callback.onSuccess(result);
								}
							}
						}, owner);
					} else {
						// With no member list, no avatar request is made and success is reported
						// at once, leaving the toy list empty.
						if (callback != null)
							callback.onSuccess(result);
					}
					break;
				}
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					// The failure callback runs before the clearing below, so a caller reading
					// getFamilyInfo inside onFailure still sees the old family.
					if (result.getStatus() == 414) {
						// 去掉家庭信息
						JojoConfig.getInstance().setCustomInfo("familyinfo", null);
						// For status 414, both the stored "familyinfo" copy and the in-memory
						// field are removed.
						familyInfo = null;
					}
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode);
			}

		}, owner, "familyinfo",true);
	}

	/**
	 * 
	 * <p>
	 * Description: 踢出家庭成员
	 * </p>
	 * 
	 * 
	 * @param kickedUserId
	 * @param callback
	 * @param owner
	 */
	public void kickFamilyMember(String kickedUserId, final IBaseCallBack<Object> callback, final Object owner) {
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return ;
		}
			
		// Uses the same token check and status handling as dealWithApply; local family state is
		// not updated when a member is kicked.
		controller.kickFamilyMember(userHelper.getUserToken(), kickedUserId, new IBaseListener<Object>() {

			@Override
			public void onSuccess(BaseResult<Object> result) {

				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode);
			}

		}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 退出家庭
	 * </p>
	 * 
	 * @param callback
	 * @param owner
	 */
	public void quitFromFamily(final IBaseCallBack<Object> callback, final Object owner) {
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return ;
		}
		
		controller.quitFromFamily(userHelper.getUserToken(), new IBaseListener<Object>() {

			@Override
			public void onSuccess(BaseResult<Object> result) {

				switch (result.getStatus()) {
				case 200: {

					// 清除family info 信息
					JojoConfig.getInstance().setCustomInfo("familyinfo", null);
					// Both copies of the family are cleared before the callback runs, so the
					// caller already sees no cached family in onSuccess.
					familyInfo = null;
					// The temporary auth token is emptied on quit as well, as after a successful
					// anonymous bind.
					JojoConfig.getInstance().setTempAuthToken("");
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode);
			}

		}, owner);
	}
	
	/**
	 * 
	 * <p>Description: 绑定匿名用户和登录用户的家庭信息</p>
	 * @param anonymousUserAuthToken	匿名用户authtoken
	 * @param ralnezaUserAuthToken		tinman账号登录authtoken
	 * @param callback
	 * @param owner
	 */
	public void anonymousUserBindFamilyInfo(String anonymousUserAuthToken,String ralnezaUserAuthToken, final IBaseCallBack<Object> callback, final Object owner){
		// No empty-token check here; both tokens are passed exactly as given.
		controller.anonymousUserBindFamilyInfo(anonymousUserAuthToken, ralnezaUserAuthToken, new IBaseListener<Object>() {
			
			@Override
			public void onSuccess(BaseResult<Object> result) {
				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					// The temporary token is emptied after onSuccess returns, so the callback
					// still sees the old value in config.
					config.setTempAuthToken("");
					break;
				}
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					// Any status other than 200 or 401 empties the saved user name and password in
					// config, after the failure callback has run.
					config.setUserName("");
					config.setPassword("");
					break;
				}
				}
			}
			
			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode);
			}
		}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 解散家庭
	 * </p>
	 * 
	 * @param callback
	 * @param owner
	 */
	public void dissolveFamily(final IBaseCallBack<Object> callback, final Object owner) {
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return ;
		}
		
		controller.dissolveFamily(userHelper.getUserToken(), new IBaseListener<Object>() {

			@Override
			public void onSuccess(BaseResult<Object> result) {

				switch (result.getStatus()) {
				case 200: {
					// 清除家庭信息
					JojoConfig.getInstance().setCustomInfo("familyinfo", null);
					// The stored copy is cleared at once, but clearing the field and the success
					// callback wait 2000 ms on the handler. During that window getFamilyInfo still
					// returns the old family from memory.
					handler.postDelayed(new Runnable() {
						public void run() {
							// 清除家庭信息
							familyInfo = null;
							if (callback != null)
								callback.onSuccess(result);
						}
					}, 2000);
					break;
				}
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode);
			}

		}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 创建新家庭
	 * </p>
	 * 
	 * @param jojoToyId
	 * @param familyRole
	 * @param familyName
	 * @param callback
	 * @param owner
	 */
	public void newFamily(String jojoToyId, String familyRole, final String familyName, final String jojotoyName,
			final IBaseCallBack<NewFamilyResult> callback, final Object owner) {
		// This method reports -1 for an empty token, while the other token checks in this class
		// report -2.
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-1);
			return ;
		}
		
		controller.newFamily(userHelper.getUserToken(), jojoToyId, familyRole, familyName, jojotoyName,
				new IBaseListener<NewFamilyResult>() {

					@Override
					public void onSuccess(BaseResult<NewFamilyResult> result) {

						switch (result.getStatus()) {
						case 200: {

							// The toy name is recorded only on a 200 reply, for later reads
							// through getCreate_jojo_name.
							setCreate_jojo_name(jojotoyName);

							// Same stop-then-start of the family connection as after an accepted
							// join.
							FamilyConnectHelper.getInstance().stopFamilyConnect();
							FamilyConnectHelper.getInstance().startFamilyConnect();
							if (callback != null)
								callback.onSuccess(result);
							break;
						}
						case 401: {
							UserLoginHelper_V2.getInstance().autoLogin(null, owner);
							if (callback != null)
								callback.onFailure(result.getStatus());
							break;
						}
						default: {
							if (callback != null)
								callback.onFailure(result.getStatus());
							break;
						}
						}
					}

					@Override
					public void onFailure(int errorCode) {
						if (callback != null)
							callback.onFailure(errorCode);
					}
				}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 未读消息
	 * </p>
	 * 
	 * @param callback
	 * @param owner
	 */
	public void unreadMessages(final IUnreadMessageCallback callback, final Object owner) {
		// The failure callback also carries the reply. It is null for an empty token or a
		// transport error, and it is the full result for a non-200 status.
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2,null);
			return ;
		}
			
		controller.unreadMessages(userHelper.getUserToken(), new IBaseListener<unreadMessages>() {
			@Override
			public void onSuccess(BaseResult<unreadMessages> result) {

				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus(), result);
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus(), result);
					break;
				}
				}

			}

			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode,null);
			}

		}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 文件上传
	 * </p>
	 * 
	 * @param fileName
	 * @param callback
	 * @param owner
	 */
	public void fileUpLoad(String fileName, int timeslong, final IBaseCallBack<UpLoadFileResult> callback, final Object owner) {
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return ;
		}
			
		// The "voice" type is sent together with timeslong as the duration argument.
		controller.doUpload(fileName, "voice", timeslong, userHelper.getUserToken(),
				new IBaseListener<UpLoadFileResult>() {

					@Override
					public void onSuccess(BaseResult<UpLoadFileResult> result) {
						switch (result.getStatus()) {
						case 200: {
							if (callback != null)
								callback.onSuccess(result);
							break;
						}
						case 401: {
							UserLoginHelper_V2.getInstance().autoLogin(null, owner);
							if (callback != null)
								callback.onFailure(result.getStatus());
							break;
						}
						default: {
							if (callback != null)
								callback.onFailure(result.getStatus());
							break;
						}
						}
					}

					@Override
					public void onFailure(int errorcode) {
						if (callback != null)
							callback.onFailure(errorcode);
					}
				}, owner);
	}
	
	/**
	 * 
	 * <p>Description: 图片文件上传</p>
	 * @param fileName
	 * @param callback
	 * @param owner
	 */
	public void imgFileUpLoad(String fileName, final IBaseCallBack<UpLoadFileResult> callback, final Object owner){
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return ;
		}
		
		// Picture uploads send the "pic" type and pass -1 in the duration slot that fileUpLoad
		// fills with timeslong.
		controller.doUpload(fileName, "pic", -1, userHelper.getUserToken(),
				new IBaseListener<UpLoadFileResult>() {

					@Override
					public void onSuccess(BaseResult<UpLoadFileResult> result) {
						switch (result.getStatus()) {
						case 200: {
							if (callback != null)
								callback.onSuccess(result);
							break;
						}
						case 401: {
							UserLoginHelper_V2.getInstance().autoLogin(null, owner);
							if (callback != null)
								callback.onFailure(result.getStatus());
							break;
						}
						default: {
							if (callback != null)
								callback.onFailure(result.getStatus());
							break;
						}
						}
					}

					@Override
					public void onFailure(int errorcode) {
						if (callback != null)
							callback.onFailure(errorcode);
					}
				}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 内存中没有值时，从缓存中读取家庭信息
	 * </p>
	 * 
	 * @return
	 */
	public FamilyInfoResult getFamilyInfo() {

		// Restores the family only when the field is null, by reading the stored text and parsing
		// it as a BaseResult wrapper whose data part is kept. The parsed value stays in the field,
		// so later calls skip the parse.
		if (familyInfo == null) {
			String family_info_str = JojoConfig.getInstance().getCustomInfo("familyinfo");
			// Null or empty stored text leaves the field null, so callers must handle a null
			// family.
			if (family_info_str != null && !family_info_str.equals("")) {
				Gson gson = new Gson();
				BaseResult<FamilyInfoResult> result = gson.fromJson(family_info_str,
						new TypeToken<BaseResult<FamilyInfoResult>>() {
						}.getType());
				familyInfo = result.getData();
			}
		}

		return familyInfo;
	}

	/**
	 * 
	 * <p>
	 * Description: 设置家庭基本信息
	 * </p>
	 * 
	 * @param familyInfo
	 */
	public void setFamilyInfo(FamilyInfoResult familyInfo) {
		// A non-null value is kept only in memory; nothing is written under "familyinfo" here.
		// Only null also clears the stored copy.
		if (familyInfo == null) {
			JojoConfig.getInstance().setCustomInfo("familyinfo", null);

		}
		this.familyInfo = familyInfo;
	}

	/**
	 * 
	 * <p>
	 * Description: 获得当前用户名称
	 * </p>
	 * 
	 * @return
	 */
	public String getCurrentUserName() {
		// Holds the signed-in member's family role as set by familyInfo, not an account name; it
		// is empty until then.
		return current_user_name;
	}

	/**
	 * 
	 * <p>
	 * Description: 得到当前用户ID
	 * </p>
	 * 
	 * @return
	 */
	public String getCurrentUserId() {
		// Null until familyInfo finds the signed-in member or setCurrentUserId is called.
		return current_user_id;
	}

	/**
	 * 
	 * <p>
	 * Description: 设置当前用户名称
	 * </p>
	 * 
	 * @param currentUserName
	 */
	public void setCurrentUserName(String currentUserName) {
		this.current_user_name = currentUserName;
	}

	/**
	 * 
	 * <p>
	 * Description: 设置当前用户ID
	 * </p>
	 * 
	 * @param currentUserId
	 */
	public void setCurrentUserId(String currentUserId) {
		this.current_user_id = currentUserId;
	}

	/**
	 * 
	 * <p>
	 * Description: 将乔乔toy加入家庭
	 * </p>
	 * 
	 * @param jojotoyId
	 * @param callback
	 * @param owner
	 */
	public void addJojoToyToFamily(String jojotoyId,String jojotoyName, final IBaseCallBack<Object> callback,
			final Object owner) {
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return ;
		}
		
		// The toy id and name go to the controller as given; a 200 reply does not add the toy to
		// family_toy_list, which changes only on the next familyInfo.
		controller.addJojoToyToFamily(userHelper.getUserToken(), jojotoyId,jojotoyName,
				new IBaseListener<Object>() {

					@Override
					public void onSuccess(BaseResult<Object> result) {
						switch (result.getStatus()) {
						case 200: {
							if (callback != null)
								callback.onSuccess(result);
							break;
						}
						case 401: {
							UserLoginHelper_V2.getInstance().autoLogin(null, owner);
							if (callback != null)
								callback.onFailure(result.getStatus());
							break;
						}
						default: {
							if (callback != null)
								callback.onFailure(result.getStatus());
							break;
						}
						}
					}

					@Override
					public void onFailure(int errorcode) {
						if (callback != null)
							callback.onFailure(errorcode);
					}

				}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 家庭基本信息接口
	 * </p>
	 * 
	 * @param jojotoyId
	 * @param callback
	 * @param owner
	 */
	public void familyBaseInfo(String jojotoyId, final IBaseCallBack<FamilyInfoResult> callback,
			final Object owner) {
		// Needs no token: only the toy id is sent, and 401 gets no autoLogin here.
		controller.familyBaseInfo(jojotoyId, new IBaseListener<FamilyInfoResult>() {

			@Override
			public void onSuccess(BaseResult<FamilyInfoResult> result) {
				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null)
					callback.onFailure(errorcode);
			}
		}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 修改家庭名称
	 * </p>
	 * 
	 * @param familyName
	 * @param callback
	 * @param owner
	 */
	public void changeFamilyName(String familyName, final IBaseCallBack<Object> callback,
			final Object owner) {
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return ;
		}
		
		controller.changeFamilyName(userHelper.getUserToken(), familyName, new IBaseListener<Object>() {
			@Override
			public void onSuccess(BaseResult<Object> result) {
				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null)
					callback.onFailure(errorcode);
			}
		}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 修改家庭角色
	 * </p>
	 * 
	 * @param familyRole
	 *            说明：家庭成员关系英文标识，如father 或者妈妈这样的文字
	 * @param callback
	 * @param owner
	 */
	public void changeFamilyRole(String familyRole, final IBaseCallBack<Object> callback,
			final Object owner) {
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return;
		}
		
		controller.changeFamilyRole(userHelper.getUserToken(), familyRole, new IBaseListener<Object>() {
			@Override
			public void onSuccess(BaseResult<Object> result) {
				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null)
					callback.onFailure(errorcode);
			}
		}, owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 用户头像接口
	 * </p>
	 * 
	 * @param userList
	 *            说明：userId逗号分隔
	 * @param callback
	 * @param owner
	 */
	public void userAvatar(String userList, final IUserAvatarCallBack callback, final Object owner) {
		// Needs no token. The ids are sent in the comma-separated form that familyInfo builds,
		// with "userAvatar" passed before owner.
		controller.userAvatar(userList, new IBaseListener<Object>() {
			@Override
			public void onSuccess(BaseResult<Object> result) {
				switch (result.getStatus()) {
				case 200: {
					Map<String, String> data = new HashMap<String, String>();
					// The data is read only through its toString text, not as typed fields.
					Object obj = result.getData();
					// 将返回的 {id=url, ...} 文本解析为 ID 到头像地址的映射
					String[] temp = obj.toString().replace("{", "").replace("}", "").split(",");
					for (int i = 0; i < temp.length; i++) {
						// Entries without "=" are skipped. A value containing "=" keeps only the
						// text before it, because just arr[1] is stored. Keys are trimmed but
						// values are not.
						String[] arr = temp[i].split("=");
						if (arr.length >= 2)
							data.put(arr[0].trim(), arr[1]);
					}
					if (callback != null) {
						callback.onSuccess(data);
					}
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}

			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null)
					callback.onFailure(errorcode);
			}
		}, "userAvatar", owner);
	}

	/**
	 * 
	 * <p>
	 * Description: 更改用户的头像
	 * </p>
	 * 
	 * @param url
	 * @param callback
	 * @param owner
	 */
	public void updateUserHeader(String url, final IBaseCallBack<Object> callback,
			final Object owner) {
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			return;
		}
		
		controller.updateUserHeader(userHelper.getUserToken(), url, new IBaseListener<Object>() {
			@Override
			public void onSuccess(BaseResult<Object> result) {

				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				case 401: {
					UserLoginHelper_V2.getInstance().autoLogin(null, owner);
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
			}

			@Override
			public void onFailure(int errorcode) {
				if (callback != null)
					callback.onFailure(errorcode);
			}
		}, owner);
	}
	
	public void cancelAllByTag(Object tag) {
		controller.cancelRequest(tag);
	}

	/**
	 * 
	 * <p>
	 * Description: 获得家庭乔乔toy列表
	 * </p>
	 * 
	 * @return
	 */
	public List<String> getFamily_toy_list() {
		// Returns the live list rather than a copy, so a caller's changes alter this helper's
		// state until the next familyInfo clears it.
		return family_toy_list;
	}

	/**
	 * 
	 * <p>
	 * Description: 设置家庭乔乔toy列表
	 * </p>
	 * 
	 * @param familyToyList
	 */
	public void setFamily_toy_list(List<String> familyToyList) {
		// The given list replaces the current one, and later familyInfo calls clear and refill it.
		family_toy_list = familyToyList;
	}
	
	/**
	 * 
	 * <p>Description: 得到创建家庭时候，对应的jojotoy名称</p>
	 * @return
	 */
	public String getCreate_jojo_name(){
		return create_jojo_name;
	}
	
	/**
	 * 
	 * <p>Description: 设置创建家庭时候，对应的jojotoy名称</p>
	 * @param createJojoName
	 */
	public void setCreate_jojo_name(String createJojoName){
		this.create_jojo_name = createJojoName;
	}

	/**
	 * 
	 * <p>Description: 获取用户信息</p>
	 * @param callback
	 * @param owner
	 */
	public void userInfo(String type, String deviceId, final IBaseCallBack<UserInfo> callback, final Object owner){
		
		// No token is sent, 401 gets no autoLogin, and any non-200 status is reported as a
		// failure.
		controller.userInfo(type, deviceId, new IBaseListener<UserInfo>() {

			@Override
			public void onSuccess(BaseResult<UserInfo> result) {
				if (result.getStatus() == 200){
					if (callback != null) {
						callback.onSuccess(result);
					}
				}else {
					if (callback != null) {
						callback.onFailure(result.getStatus());
					}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				if (callback != null) {
					callback.onFailure(errorCode);
				}
			}
		}, owner);
	}
	
	/**
	 * 
	 * <p>Description: 更新jojotoy基本信息</p>
	 * @param toyid
	 * @param toyname
	 * @param toybirthdayisYMD
	 * @param toygender
	 * @param callback
	 * @param owner
	 */
	public void updateToyBaseInfo(String toyid, String toyname, String toybirthdayisYMD, 
			String toygender, final IBaseCallBack<Object> callback, final Object owner){
		
		// The token is used as read, with no empty check before the request.
		controller.updateJojotoyInfo(userHelper.getUserToken(), toyid, toyname, toybirthdayisYMD, toygender, new IBaseListener<Object>() {
			
			@Override
			public void onSuccess(BaseResult<Object> result) {
				// Same 200, 401 and other split as the switch-based methods, written as if-else.
				if (result.getStatus() == 200){
					if (callback != null){
						callback.onSuccess(result);
					}
				}else if (result.getStatus() == 401){
					UserLoginHelper_V2.getInstance().autoLogin(null,owner);
					if (callback != null){
						callback.onFailure(result.getStatus());
					}
				}else {
					if (callback != null){
						callback.onFailure(result.getStatus());
					}
				}
			}
			
			@Override
			public void onFailure(int errorCode) {
				if (callback != null){
					callback.onFailure(errorCode);
				}
			}
		}, owner);
	}
	
	public void updateToyAvatar(String toyid, String fileName, final IBaseCallBack<Object> callback, final Object owner){
		// Checked here as well as inside imgFileUpLoad, so an empty token fails with -2 before any
		// upload starts.
		if (userHelper.getUserToken().equals("")){
			if (callback != null)
				callback.onFailure(-2);
			
			return;
		}
		
		// A two-step chain: the picture is uploaded first, and the returned url is then sent as
		// the toy's avatar. The caller hears back once, after the second request or after the
		// first failure.
		imgFileUpLoad(fileName, new IBaseCallBack<UpLoadFileResult>() {
			
			@Override
			public void onSuccess(BaseResult<UpLoadFileResult> data) {
				if (data.getStatus() == 200){
					
					// The address of the uploaded image comes from the upload reply's data and is
					// passed with the toy id.
					controller.updateJojotoyAvatar(userHelper.getUserToken(), toyid, data.getData().getUrl(), new IBaseListener<Object>() {
						
						@Override
						public void onSuccess(BaseResult<Object> result) {
							// The reply of the avatar update is forwarded as success only when its
							// status is 200.
							if (callback != null){
								if (result.getStatus() == 200) {
									callback.onSuccess(result);
								} else {
									callback.onFailure(result.getStatus());
								}
							}
						}
						
						@Override
						public void onFailure(int errorCode) {
							if (callback != null){
								callback.onFailure(errorCode);
							}
						}
					}, owner);
					
				}else if (data.getStatus() == 401){
					UserLoginHelper_V2.getInstance().autoLogin(null,owner);
					if (callback != null){
						callback.onFailure(data.getStatus());
					}
				}
				
			}
			
			@Override
			public void onFailure(int errorCode) {
				// Every non-200 upload status reaches the caller here; for a 401, imgFileUpLoad
				// has already started autoLogin.
				if (callback != null) {
					callback.onFailure(errorCode);
				}
			}
		}, owner);
	}
	
	
	/**
	 * 
	 * <p>Description: 获取新的二进制版本</p>
	 * @param callback
	 * @param owner
	 */
	public void get_new_app(final IBaseCallBack<newAppInfo> callback,final Object owner){
		// Needs no token; only status 200 counts as success, and other statuses get no autoLogin.
		controller.get_new_app(new IBaseListener<newAppInfo>() {
			
			@Override
			public void onSuccess(BaseResult<newAppInfo> result) {
				
				if (result.getStatus() == 200){
					if (callback != null) {
						callback.onSuccess(result);
					}
				}else {
					if (callback != null) {
						callback.onFailure(result.getStatus());
					}
				}
			}
			
			@Override
			public void onFailure(int errorCode) {
				if (callback != null) {
					callback.onFailure(errorCode);
				}
			}
		}, owner);
	}
	
	
	/**
	 * 
	 * <p>Description: 获取新的ROM升级接口</p>
	 * @param lastver
	 * @param callback
	 * @param owner
	 */
	public void get_new_rom(String lastver, final IBaseCallBack<newToyRomInfo> callback,final Object owner){
		// lastver is sent as given; only status 200 counts as success.
		controller.get_new_rom(lastver,new IBaseListener<newToyRomInfo>() {
			
			@Override
			public void onSuccess(BaseResult<newToyRomInfo> result) {
				
				if (result.getStatus() == 200){
					if (callback != null) {
						callback.onSuccess(result);
					}
				}else {
					if (callback != null) {
						callback.onFailure(result.getStatus());
					}
				}
			}
			
			@Override
			public void onFailure(int errorCode) {
				if (callback != null) {
					callback.onFailure(errorCode);
				}
			}
		}, owner);
	}
	
	
	/**
	 * 
	 * <p>Description: 上传异常文件</p>
	 * @param filename
	 * @param callback
	 * @param owner
	 */
	public void uploaderrorfile(String toyid, String filename, final IBaseCallBack<Object> callback, final Object owner){
		// The controller takes the file name before the toy id, the reverse of this method's own
		// parameter order.
		controller.uploaderrorfile(filename, toyid, new IBaseListener<Object>() {
			
			@Override
			public void onSuccess(BaseResult<Object> result) {
				switch (result.getStatus()) {
				case 200: {
					if (callback != null)
						callback.onSuccess(result);
					break;
				}
				default: {
					if (callback != null)
						callback.onFailure(result.getStatus());
					break;
				}
				}
				
			}
			@Override
			public void onFailure(int errorCode) {
				if (callback != null)
					callback.onFailure(errorCode);
			}
		}, owner);
	}
	
	/**
	 * 
	 * <p>Description: 创建自定义数据</p>
	 * @param data
	 * @param callback
	 * @param owner
	 */
	public void createCustomData(customdata_record data, final IBaseCallBack<String> callback, final Object owner){
		// The record is turned into JSON with a new Gson and sent as text; the reply's data is
		// typed as a String.
		Gson gson = new Gson();
		String str_data=gson.toJson(data);
		controller.createCustomData(str_data, new IBaseListener<String>() {
			
			@Override
			public void onSuccess(BaseResult<String> result) {
				if (result.getStatus() == 200) {
					if (callback != null) {
						callback.onSuccess(result);
					}
				}else {
					if (callback != null) {
						callback.onFailure(result.getStatus());
					}
				}
			}
			
			@Override
			public void onFailure(int errorCode) {
				if (callback != null) {
					callback.onFailure(errorCode);
				}
			}
		}, owner);
	}
}
