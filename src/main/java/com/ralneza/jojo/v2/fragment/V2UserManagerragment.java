/*
 * Shows one family member's profile page, chosen by the "userid" argument. It first draws the
 * name, role badge and default avatar from the cached family info in FamilyHelper, then asks the
 * server for that user's details and overwrites the name, avatar and info line when they arrive.
 * Viewing your own profile lets you rename your family role and open the avatar screen. An admin
 * can kick other members, and on a toy's page can also rename the toy and open the avatar screen.
 * The toy's id is kept in the static currentToyID. The single ProgressDialog built in onCreateView
 * covers the kick, rename and toy-rename requests, and each of their callbacks dismisses it.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojotoy.customwidget.InputDialog;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.TwoButtonDialog;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.family.model.Members;
import com.ralneza.jojotoy.family.model.UserInfo;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class V2UserManagerragment extends Fragment implements OnClickListener {

	/**
	 * Role levels for the viewer; mUserType starts at TEMP and initData only ever raises it to
	 * ADMIN.
	 */
	public static final int ADMIN = 0, NORMAL = 1, TEMP = 2;
	/**
	 * Not final, so other code may reassign these; UPDATE_AVATAR_FLAG below defaults to USER and
	 * is not changed in this class.
	 */
	public static int TOY = 0, USER = 1;

	private MyLanucherTitleViewWidget user_manager_title;
	public static int UPDATE_AVATAR_FLAG = USER;
	/**
	 * Static, so these values are shared by every instance and outlive this one; currentToyID is
	 * set only while an admin views a toy.
	 */
	public static String currentToyID = null, COME = null;
	ImageLoader imageLoader;
	private TextView v2_tv_user_type, v2_tv_user_name, v2_tv_user_info,
			v2_tv_user_name_2;
	private View v2_view_tick, v2_view_user_info_control, v2_tv_tick;
	private View v2_tv_update_name, v2_tv_update_avatar, view_role;
	private ImageView view_img_avatar_bg;
	private NetworkImageView v2_img_user_avatar;
	private String userID;
	private InputDialog inputDialog, inputDialog_toy;
	private ProgressDialog dialog;

	// 0 为admin
	private int mUserType = TEMP;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_user_fragment_manager,
				container, false);
		// getArguments() must be non-null here; the fragment has to be created with a Bundle that
		// carries "come" and later "userid".
		COME = getArguments().getString("come");
		imageLoader = RequestImageManager.getImageLoader();
		initTitleView(view);
		initView(view);
		initInputDialog();
		initInputDialog_Toy();
		// Not cancelable, so the user waits until a request callback dismisses it.
		dialog = new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("Loading...");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume rather than once, and currentToyID is cleared first so a toy
		// becomes the target again only if initData confirms it.
		userID = getArguments().getString("userid");
		currentToyID = null;
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The toy is the avatar's target only while its page is open, not for a later avatar change.
		currentToyID = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_tv_tick:
			// Kicking asks for confirmation first; only the OK button calls tickUserById with the
			// viewed user's id.
			TwoButtonDialog exit_dialog = new TwoButtonDialog(getActivity(),
					"确认删除成员");
			exit_dialog.setCancelable(false);
			exit_dialog.setCanceledOnTouchOutside(false);
			exit_dialog.setOkBtnText("确定");
			exit_dialog.setNoBtnText("取消");
			exit_dialog.setOkListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tickUserById(userID);

				}

			});
			exit_dialog.show();
			break;
		case R.id.v2_tv_update_name:

			inputDialog.show();

			break;
		case R.id.v2_tv_update_avatar:
			MobclickAgent.onEvent(getActivity(), "family_Modify_MyProfile");
			// The intent carries no extras, so it does not name whose avatar is being changed.
			Intent avatar_intent = new Intent(getActivity(),
					V2UserAvatarActivity.class);
			startActivity(avatar_intent);
			break;

		default:
			break;
		}
	}

	private void initTitleView(View view) {
		user_manager_title = (MyLanucherTitleViewWidget) view
				.findViewById(R.id.user_manager_title);
		user_manager_title.setTitleBackGround(R.drawable.bg_titlebar);
		user_manager_title.setTitleTextColor("#7f000000");
		user_manager_title.SetTitleText("个人资料");
		user_manager_title.SetLeftButton(R.drawable.btn_back,
				new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
					@Override
					public void onClick(View button) {
						// When nothing is on the back stack, the activity hosts only this page, so
						// back closes the activity; otherwise it returns to the previous fragment.
						if (getActivity().getSupportFragmentManager()
								.getBackStackEntryCount() == 0) {
							getActivity().finish();
						} else {
							getActivity().getSupportFragmentManager()
									.popBackStack();
						}
					}
				});

	}

	private void initView(View view) {
		
		view_role = view.findViewById(R.id.view_role);
		view_img_avatar_bg = (ImageView) view
				.findViewById(R.id.view_img_avatar_bg);
		v2_img_user_avatar = (NetworkImageView) view
				.findViewById(R.id.v2_img_user_avatar);
		v2_tv_user_type = (TextView) view.findViewById(R.id.v2_tv_user_type);
		v2_tv_user_name = (TextView) view.findViewById(R.id.v2_tv_user_name);
		v2_tv_user_info = (TextView) view.findViewById(R.id.v2_tv_user_info);
		v2_view_user_info_control = view
				.findViewById(R.id.v2_view_user_info_control);
		v2_tv_update_name = view.findViewById(R.id.v2_tv_update_name);
		v2_tv_update_avatar = view.findViewById(R.id.v2_tv_update_avatar);
		v2_tv_user_name_2 = (TextView) view.findViewById(R.id.v2_tv_user_name_2);
		v2_view_tick = view.findViewById(R.id.v2_view_tick);
		v2_tv_tick = view.findViewById(R.id.v2_tv_tick);
		// Only the kick button is wired here; the edit buttons get their listeners in initData,
		// because their handlers depend on whose profile is shown.
		v2_tv_tick.setOnClickListener(this);

	}

	private void initData() {
		// A null or empty id, or no cached family info, leaves the layout's default contents in
		// place.
		if (userID == null || userID.equals(""))
			return;
		FamilyInfoResult familyInfo = FamilyHelper.getInstance()
				.getFamilyInfo();
		if (familyInfo == null)
			return;
		List<Members> members = familyInfo.getMembers();
		String usertype = "";
		String userName = "";
		for (int i = 0; i < members.size(); i++) {
			// If the id is not among the members, usertype and userName stay empty, no role branch
			// below matches, and the role views keep their layout backgrounds.
			if (userID.equals(members.get(i).getUserId())) {
				usertype = members.get(i).getUserType();
				userName = members.get(i).getFamilyRole();
				// The family creator is always shown as admin with the creator role from
				// manager_info, whatever type the member list gives.
				if (userID.equals(familyInfo.getManager_info().getCreator_id())) {
					usertype = "admin";
					userName = familyInfo.getManager_info().getCreator_role();
				}
				break;
			}
		}
		String currentid = FamilyHelper.getInstance().getCurrentUserId();
		if (currentid.equals(familyInfo.getManager_info().getCreator_id())) {
			mUserType = ADMIN;
		}

		v2_tv_user_name.setText(userName);
		v2_tv_user_name_2.setText(userName);
		// Picked from the role name, e.g. "妈妈" gives avatar_mother; it is shown until the network
		// image loads and again if loading fails.
		v2_img_user_avatar.setDefaultImageResId(getDefaultAvatarID(userName));
		v2_img_user_avatar.setErrorImageResId(getDefaultAvatarID(userName));
		v2_img_user_avatar.setImageUrl(
				FamilyHelper.getInstance().userAvatarUrlByID(userID),
				imageLoader);

		if (usertype.equals("admin")) {
			v2_tv_user_type.setText("管理员");
			view_role
					.setBackgroundResource(R.drawable.v2_family_pinfo_pic_bg_admin);
			view_img_avatar_bg
					.setBackgroundResource(R.drawable.v2_family_pinfo_pic_avatar_admin);
		} else if (usertype.equals("ralneza")) {
			v2_tv_user_type.setText("家庭成员");
			view_role
					.setBackgroundResource(R.drawable.v2_family_pinfo_pic_bg_normal);
			view_img_avatar_bg
					.setBackgroundResource(R.drawable.v2_family_pinfo_pic_avatar_normal);
		} else if (usertype.equals("anon")) {
			v2_tv_user_type.setText("家庭成员");
			view_role
					.setBackgroundResource(R.drawable.v2_family_pinfo_pic_bg_normal);
			view_img_avatar_bg
					.setBackgroundResource(R.drawable.v2_family_pinfo_pic_avatar_normal);
		} else if (usertype.equals("jojotoy")) {
			// A toy always gets the toy default avatar, replacing the role-based one chosen above.
			v2_img_user_avatar.setDefaultImageResId(getDefaultAvatarID("jojotoy"));
			v2_img_user_avatar.setErrorImageResId(getDefaultAvatarID("jojotoy"));
			v2_tv_user_type.setText("神奇叫叫");
			view_role.setBackgroundResource(R.drawable.v2_family_pinfo_pic_bg_jojo);
			view_img_avatar_bg.setBackgroundResource(R.drawable.v2_family_pinfo_pic_avatar_jojo);
		}

		// Three cases: your own profile shows edit controls and no kick button; an admin viewing a
		// toy gets edit controls and a kick button; anyone else's profile hides the edit controls
		// and shows kick only to an admin.
		if (userID.equals(currentid)) {
			v2_view_user_info_control.setVisibility(View.VISIBLE);
			v2_tv_update_avatar.setOnClickListener(this);
			v2_tv_update_name.setOnClickListener(null);
			v2_tv_update_name.setOnClickListener(this);
			v2_view_tick.setVisibility(View.GONE);
		} else {
			if (usertype.equals("jojotoy") && mUserType == ADMIN) {
				// Routes the avatar screen and the toy-rename dialog to this toy, until onResume
				// or onDestroy clears it.
				currentToyID = userID;
				v2_view_user_info_control.setVisibility(View.VISIBLE);
				v2_tv_update_avatar.setOnClickListener(this);
				v2_tv_update_name.setOnClickListener(null);
				v2_tv_update_name.setOnClickListener(toy_update_info_listener);
				v2_view_tick.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the hidden controls' space in the layout.
				v2_view_user_info_control.setVisibility(View.INVISIBLE);
				if (mUserType == ADMIN) {
					v2_view_tick.setVisibility(View.VISIBLE);
				} else {
					v2_view_tick.setVisibility(View.GONE);
				}
			}
		}

		// Runs last, so server data replaces the cached name and avatar once the reply arrives.
		getUserInfoById(userID);

	}

	/**
	 * Matches the family role name rather than the user type; null or an unknown role falls back
	 * to avatar_default_2, and "jojotoy" gives the toy avatar.
	 */
	private int getDefaultAvatarID(String userType) {
		int id = R.drawable.avatar_default_2;
		if (userType != null) {
			if (userType.equals("爸爸")) {
				id = R.drawable.avatar_father;
			} else if (userType.equals("妈妈")) {
				id = R.drawable.avatar_mother;
			} else if (userType.equals("女儿")) {
				id = R.drawable.avatar_girl;
			} else if (userType.equals("儿子")) {
				id = R.drawable.avatar_boy;
			} else if (userType.equals("爷爷")) {
				id = R.drawable.avatar_grandpa;
			} else if (userType.equals("奶奶")) {
				id = R.drawable.avatar_grandma;
			} else if (userType.equals("jojotoy")) {
				id = R.drawable.avatar_jojo_2;
			}
		}
		return id;
	}

	private void getUserInfoById(String userid) {
		FamilyHelper
				.getInstance()
				.userInfo(
						"userId",
						userid,
						new FamilyHelper.IBaseCallBack<UserInfo>() {

							@Override
							public void onSuccess(BaseResult<UserInfo> result) {
								UserInfo userinfo = result.getData();
								// A reply with no user type is ignored entirely, so the cached
								// values stay on screen.
								if (userinfo.getUserType() == null) {
									return;
								}
								v2_tv_user_name.setText(userinfo.getUserName());
								v2_tv_user_name_2.setText(userinfo
										.getUserName());
								v2_img_user_avatar.setImageUrl(
										userinfo.getUserHeader(), imageLoader);
								// The info line shows the phone for "ralneza" and "anon" users and
								// a fixed label for toys; any other type leaves it unchanged.
								if (userinfo.getUserType().equals("ralneza")) {
									v2_tv_user_info.setText(userinfo
											.getUserPhone());
								} else if (userinfo.getUserType().equals("anon")) {
									v2_tv_user_info.setText(userinfo
											.getUserPhone());
								} else if (userinfo.getUserType().equals(
										"jojotoy")) {
									v2_tv_user_info.setText("SmartJOJO");
								}
							}

							@Override
							public void onFailure(int errorcode) {
								handleNetWorkError(errorcode);
							}
						}, this);
	}

	/**
	 * Shared by the user-info and rename failures: -1000 shows the no-network message, -1001 the
	 * timeout message, -1002, 500 and 503 the network-fault message, and any other code a generic
	 * failure.
	 */
	private void handleNetWorkError(int errorcode) {
		switch (errorcode) {
		case -1000:
			MyToast.show(getActivity(), "当前没有可用的网络", Toast.LENGTH_SHORT);
			break;
		case -1002:
		case 503:
		case 500:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", Toast.LENGTH_SHORT);
			break;
		case -1001:
			MyToast.show(getActivity(), "访问超时，请稍后再试", Toast.LENGTH_SHORT);
			break;
		default:
			MyToast.show(getActivity(), "请求失败", Toast.LENGTH_SHORT);
			break;
		}

	}

	private void tickUserById(String userid) {

		// With an empty token nothing happens: no dialog, request or message.
		if (!UserLoginHelper_V2.getInstance().getUserToken().equals("")) {
			dialog.show();
			FamilyHelper.getInstance().kickFamilyMember(userid,
					new FamilyHelper.IBaseCallBack<Object>() {

						@Override
						public void onSuccess(BaseResult<Object> result) {
							dialog.dismiss();
							MyToast.show(getActivity(), "踢除成功!", Toast.LENGTH_SHORT);
							// After a successful kick the member's page is closed the same way the
							// title bar's back button does it.
							if (getActivity().getSupportFragmentManager()
									.getBackStackEntryCount() == 0) {
								getActivity().finish();
							} else {
								getActivity().getSupportFragmentManager()
										.popBackStack();
							}
						}

						@Override
						public void onFailure(int errorcode) {
							dialog.dismiss();
							switch (errorcode) {
							// 413 gets its own message; every other failure code shows the generic
							// kick-failed toast.
							case 413:
								MyToast.show(getActivity(), "家庭圈里至少要有一个叫叫", Toast.LENGTH_SHORT);
								break;

							default:
								MyToast.show(getActivity(), "剔除用户失败，请稍后再试", Toast.LENGTH_SHORT);
								break;
							}
						}
					}, this);
		}
	}

	private void initInputDialog() {
		inputDialog = new InputDialog(getActivity());
		inputDialog.setDialogTitle("修改个人名称");
		inputDialog.setOkListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "family_Modify_MyProfile");
				// Only the own-profile name button opens this dialog, so it always renames the
				// current user's family role.
				changeUserName(inputDialog.getInputText());
			}
		});
	}

	private void initInputDialog_Toy() {
		inputDialog_toy = new InputDialog(getActivity());
		inputDialog_toy.setDialogTitle("修改玩具名称");
		inputDialog_toy.setOkListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setToyInfo(inputDialog_toy.getInputText());

			}
		});
	}

	private void changeUserName(String family_role) {
		// Null or empty input shows a prompt and sends no request.
		if (family_role == null || family_role.equals(""))
			MyToast.show(getActivity(), "请输入您要更改的家庭圈角色", Toast.LENGTH_SHORT);
		else {
			dialog.show();
			FamilyHelper.getInstance().changeFamilyRole(family_role,
					new FamilyHelper.IBaseCallBack<Object>() {

						@Override
						public void onSuccess(BaseResult<Object> result) {
							dialog.dismiss();
							// Re-fetches the viewed user so the new name replaces the old one on
							// screen.
							getUserInfoById(userID);
							MyToast.show(getActivity(), "修改家庭圈名字成功", Toast.LENGTH_SHORT);
						}

						@Override
						public void onFailure(int errorcode) {
							dialog.dismiss();
							handleNetWorkError(errorcode);
						}
					}, this);

		}
	}

	private void setToyInfo(String name) {
		if (name == null || name.equals("")) {
			MyToast.show(getActivity(), "请输入宝贝名称", Toast.LENGTH_SHORT);
			return;
		}

		dialog.show();
		// Renames the toy held in currentToyID and passes null for the other two fields.
		FamilyHelper.getInstance().updateToyBaseInfo(currentToyID, name, null,
				null, new FamilyHelper.IBaseCallBack<Object>() {

					@Override
					public void onSuccess(BaseResult<Object> result) {
						dialog.dismiss();
						// Refreshes from currentToyID, which equals userID whenever this dialog
						// could be opened.
						getUserInfoById(currentToyID);
						MyToast.show(getActivity(), "设置成功", Toast.LENGTH_SHORT);
					}

					@Override
					public void onFailure(int errorcode) {
						dialog.dismiss();
						MyToast.show(getActivity(), "设置失败，请稍候再试", Toast.LENGTH_SHORT);

					}
				}, this);

	}

	private OnClickListener toy_update_info_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Without a toy id the click does nothing, so the toy dialog cannot be opened for a
			// page that is not a toy's.
			if (currentToyID == null || currentToyID.equals("")) {
				return;
			}
			inputDialog_toy.show();
		}
	};

}
