/*
 * Shows the family-circle settings screen and rebuilds it from server data each time the fragment
 * resumes. getFamilyInfo refills the shared member list, tags the creator as "admin", finds the
 * current user to set mUserType, and for an admin appends a placeholder add tile. initAdminView
 * then inflates the admin or normal panel, binds the circle name and id, and attaches a new grid
 * adapter over that same list. The title edit/finish buttons switch the adapter's edit mode,
 * through which it reports kick requests. Kick and rename refresh through getFamilyInfo, while
 * quit and dissolve close the host activity on success.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneza.jojotoy.customwidget.InputDialog;
import com.ralneza.jojo.control.widget.simple.MyGridView;
import com.ralneza.jojotoy.customwidget.MyGridViewAdapter;
import com.ralneza.jojotoy.customwidget.MyGridViewAdapter.TickUserListener;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.TwoButtonDialog;
import com.ralneza.jojotoy.family.activity.FamilyQRActivity;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.FamilyHelper.IBaseCallBack;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.family.model.Members;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class V2FamilySettingFragment extends Fragment implements OnClickListener{
	public static final int ADMIN = 0; // 管理员
	public static final int NORMAL = 1; // 成员
	/**
	 * Scratch slot reused by the member loop in getFamilyInfo; for an admin it ends up holding the
	 * appended placeholder.
	 */
	private Members member;
	private LinearLayout simplelinear;
	private MyGridView gridView;
	private InputDialog inputDialog;
	private Button right_button_edit, right_button_finish;
	private Button btn_join_ralneza;
	private ProgressDialog dialog; // 提示网络访问
	private FamilyInfoResult familyInfo;
	/**
	 * The one list instance handed to every adapter, so clearing or refilling it changes what the
	 * grid shows.
	 */
	private List<Members> mListName = new ArrayList<Members>();
	/**
	 * Starts as NORMAL and keeps the last fetched value if the current user is not found among the
	 * members.
	 */
	private int mUserType = NORMAL; // 用户类型
	private boolean isEdit = false; // 是否处于编辑状态
	 
	// admin
	private TextView admin_setting_family_update, admin_setting_addjojo, admin_setting_family_dissolve;// 更新家庭圈名字/添加叫叫/解散家庭圈
	// normal
	private TextView  setting_family_qr, setting_personal_update, setting_quit_family;// 二维码/个人信息/退出家庭圈
	// family info and adapter
	private MyGridViewAdapter adapter;
	private TextView v2_tv_family_name; // 家庭圈名字
	private TextView v2_tv_family_id; // 家庭圈ID
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.family_setting_linearlayout, container, false);
		initTitleView(view);
		initView(view);
		initInputDialog();
		// One progress dialog is shared by every request; it cannot be cancelled, so only a
		// callback's dismiss() closes it.
		dialog=new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both title buttons stay hidden until the fetch returns; initAdminView shows the edit
		// button only for an admin.
		isEdit = false;
		right_button_finish.setVisibility(View.GONE);
		right_button_edit.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.notifyEditStatus(false);
		}

		getFamilyInfo();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Drops pending requests registered with this fragment as tag, so their callbacks do not
		// run against a paused screen.
		FamilyHelper.getInstance().cancelAllByTag(this);
	}
	
	private void initTitleView(View view) {
		view.findViewById(R.id.left_button_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		((TextView) view.findViewById(R.id.title_text_title)).setText("家庭圈设置");
		right_button_edit = (Button) view.findViewById(R.id.right_button_edit);
		right_button_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering edit mode swaps the edit button for finish and puts the current adapter
				// into edit mode.
				isEdit = true;
				right_button_edit.setVisibility(View.GONE);
				right_button_finish.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.notifyEditStatus(true);
				}

			}
		});
		right_button_finish = (Button) view.findViewById(R.id.right_button_finish);
		right_button_finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving edit mode reverses the swap and turns the adapter's edit mode off.
				isEdit = false;
				right_button_finish.setVisibility(View.GONE);
				right_button_edit.setVisibility(View.VISIBLE);
				if (adapter != null) {
					adapter.notifyEditStatus(false);
				}

			}
		});
	}
	
	private void initView(View view) {
		simplelinear=(LinearLayout)view.findViewById(R.id.simplelinear);
	}
	
	private void initAdminView(FamilyInfoResult info) {
		View simpleView = null; 
		// Cleared first so nothing keeps using the adapter from the previous panel while the new
		// one is built.
		adapter = null;   // 重置
		switch (mUserType) {
		case ADMIN: // admin
			right_button_finish.setVisibility(View.GONE);
			right_button_edit.setVisibility(View.VISIBLE);
			
			// Inflated with no parent because it is attached to simplelinear by hand below.
			simpleView = LayoutInflater.from(getActivity()).inflate(R.layout.family_setting_admin, null, false);
			admin_setting_family_update = (TextView) simpleView.findViewById(R.id.admin_setting_family_update);
			admin_setting_addjojo = (TextView) simpleView.findViewById(R.id.admin_setting_addjojo);
			admin_setting_family_dissolve = (TextView) simpleView
					.findViewById(R.id.admin_setting_family_dissolve);
			admin_setting_family_update.setOnClickListener(this);
			admin_setting_addjojo.setOnClickListener(this);
			admin_setting_family_dissolve.setOnClickListener(this);
			break;
		case NORMAL: // normal
			simpleView = LayoutInflater.from(getActivity())
						.inflate(R.layout.family_setting_normal, null, false);
			setting_quit_family = (TextView) simpleView
					.findViewById(R.id.setting_quit_family);
			setting_quit_family.setOnClickListener(this);
			right_button_finish.setVisibility(View.GONE);
			right_button_edit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// 家庭圈名字和ID
		v2_tv_family_name = (TextView) simpleView.findViewById(R.id.v2_tv_family_name);
		v2_tv_family_id = (TextView) simpleView.findViewById(R.id.v2_tv_family_id);
		v2_tv_family_name.setText(info.getName());
		v2_tv_family_id.setText(info.getId());

		// common view 通用view
		setting_family_qr = (TextView) simpleView.findViewById(R.id.setting_family_qr);
		setting_family_qr.setOnClickListener(this);
		setting_personal_update = (TextView) simpleView.findViewById(R.id.setting_personal_update);
		setting_personal_update.setOnClickListener(this);
		
        //将view添加到简约布局
		simplelinear.removeAllViews();
		simplelinear.addView(simpleView);
		// grid view
		gridView = (MyGridView) simplelinear.findViewById(R.id.gridview);
		// Rebuilt on every refresh with the current role, over the list getFamilyInfo has just
		// filled.
		adapter = new MyGridViewAdapter(mListName, mUserType, getActivity());
		adapter.setOnTickUserListener(new TickUserListener() {
			@Override
			public void tickUser(Members member, int position) {
				// A kick request from the adapter only opens a confirmation; nothing is sent until
				// OK is pressed.
				showTickDialog(member, position);
			}
		});
		gridView.setAdapter(adapter);
	}
	

	// 从服务器踢成员
	private void showTickDialog(final Members member, final int position) {
		TwoButtonDialog two_dialog = new TwoButtonDialog(getActivity(),
				"您确定要剔除" + member.getFamilyRole() + "吗?");
		two_dialog.setOkBtnText("确定");
		two_dialog.setNoBtnText("取消");
		two_dialog.setOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tickUserById(member, position);
			}
		});
		two_dialog.show();
	}

	/**
	 * 根据id踢人
	 */
	private void tickUserById(final Members member, final int position) {

		// The kick request is sent only when the stored user token is non-empty.
		if (UserLoginHelper_V2.getInstance().getUserToken().equals("")) {
		} else {

			dialog.show();
			FamilyHelper.getInstance().kickFamilyMember(member.getUserId(),
					new IBaseCallBack<Object>() {
						@Override
						public void onSuccess(BaseResult<Object> result) {
							dialog.dismiss();

							MyToast.show(getActivity(), "踢人成功!",
									0);

							getFamilyInfo();
							// This targets the adapter that exists now; when the refresh returns,
							// initAdminView replaces it with a new one.
							adapter.notifyEditStatus(true);
						}

						@Override
						public void onFailure(int errorcode) {
							dialog.dismiss();
							switch (errorcode) {
							// Error 413 gets its own message saying the circle must keep at least
							// one 叫叫; any other code shows a generic kick-failed toast.
							case 413:
								MyToast.show(getActivity(),
										"家庭圈里至少要有一个叫叫",
										0);
								break;
							default:
								MyToast.show(getActivity(),
										"剔除用户失败，请稍后再试",
										0);
								break;
							}
						}
					}, this);
		}
	}
	
	/**
	 * Built once and reused; OK logs an analytics event and passes the typed text to
	 * changeFamilyName.
	 */
	private void initInputDialog() {
		inputDialog = new InputDialog(getActivity());
		inputDialog.setDialogTitle("修改家庭圈名称");
		inputDialog.setOkListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "family_Modify_FamilyName");
				changeFamilyName(inputDialog.getInputText());
				
			}
		});
	}
	
	
	
	
	/**
	 * 修改家庭圈名字
	 */
	private void changeFamilyName(String family_name) {
		// A null or empty name is rejected locally with a toast, and no request is made.
		if (family_name != null && !family_name.equals("")) {
			dialog.show();
			FamilyHelper.getInstance().changeFamilyName(family_name,
					new IBaseCallBack<Object>() {
						@Override
						public void onSuccess(BaseResult<Object> result) {
							MyToast.show(getActivity(), "修改家庭圈名字成功",
									0);
							// The progress dialog is not dismissed here; getFamilyInfo shows it
							// again and its own callback dismisses it.
							getFamilyInfo();
						}

						@Override
						public void onFailure(int errorcode) {
							dialog.dismiss();
							switch (errorcode) {
							// Error 415 means only the admin may edit; every other code goes to
							// the shared network-error mapping.
							case 415:
								MyToast.show(getActivity(),
										"只有管理员才能修改家庭圈信息",
										0);
								break;
							default:
								handleNetWorkError(errorcode);
								break;
							}
						}
					}, this);
		} else {
			MyToast.show(getActivity(), "请输入您要更改的家庭圈名称",
					0);
		}
	}
	
	/**
	 * Turns error codes into toasts: 500, 503 and -1002 share a network-fault message, -1000 means
	 * no network, -1001 a timeout, and anything else a plain "request failed".
	 */
	private void handleNetWorkError(int errorcode) {
		switch (errorcode) {
		case 503:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试",
					0);
			break;
		case -1000:
			MyToast.show(getActivity(), "当前没有可用的网络",
					0);
			break;
		case -1001:
			MyToast.show(getActivity(), "访问超时，请稍后再试",
					0);
			break;
		case -1002:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试",
					0);
			break;
		case 500:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试",
					0);
			break;
		default:
			MyToast.show(getActivity(), "请求失败",
					0);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 更新家庭圈名字
		case R.id.admin_setting_family_update:
			// The rename dialog opens only for an admin, even though this row exists only in the
			// admin panel.
			if (mUserType==ADMIN) {
				inputDialog.show();
			}
			break;

		// 家庭圈二维码 admin or normal
		case R.id.setting_family_qr:

			Intent qr_intent = new Intent(getActivity(),
					FamilyQRActivity.class);
			// familyInfo must already be loaded here; the circle id travels to the QR screen as
			// the "familyID" extra.
			qr_intent.putExtra("familyID", familyInfo.getId());
			startActivity(qr_intent);
			break;

		// 个人信息
		case R.id.setting_personal_update:
			V2UserManagerragment fragment_user = new V2UserManagerragment();
			Bundle bundle =new Bundle();
			fragment_user.setArguments(bundle);
			bundle.putString("come", "family");
			bundle.putString("userid", FamilyHelper.getInstance()
				.getCurrentUserId());
			// The screen is replaced inside the same container and added to the back stack, so the
			// title's back button returns here.
			getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
			.replace(R.id.v2_user_main_container, fragment_user) 
			.commit();
			break;

		//添加叫叫
		case R.id.admin_setting_addjojo:
			Fragment fragment=new V2FamilyCreatFamilySelectJOJOFragment();
			Bundle bundel=new Bundle();
			// The "addjojo" argument tells the selection fragment it is adding to an existing
			// circle.
			bundel.putString("addjojo", "addjojo");
			fragment.setArguments(bundel);
			getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
			.replace(R.id.v2_user_main_container,fragment) 
			.commit();
			break;

		// 解散家庭圈 admin
		case R.id.admin_setting_family_dissolve:
			// Dissolving needs confirmation; the request is sent only from the dialog's OK button.
			TwoButtonDialog dialog_dissolve = new TwoButtonDialog(getActivity(),
					"确定解散家庭圈");
			dialog_dissolve.setOkBtnText("确定");
			dialog_dissolve.setNoBtnText("取消");
			dialog_dissolve.setOkListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dissolveFamily();
				}
			});
			dialog_dissolve.show();

			break;

		// 退出家庭圈 normal
		case R.id.setting_quit_family:
			TwoButtonDialog dialog_quit = new TwoButtonDialog(getActivity(),
					"确定退出家庭圈");
			dialog_quit.setOkBtnText("确定");
			dialog_quit.setNoBtnText("取消");
			dialog_quit.setOkListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					quitFamily();
				}
			});
			dialog_quit.show();
			break;

		default:
			break;

		}
		
	}
	
	/**
	 * 获取家庭圈信息
	 */

	private void getFamilyInfo() {
			
			dialog.setMessage("正在获取家庭圈信息");
			dialog.show();
			// Cleared before the request so the grid bound to this list empties while loading, and
			// cleared again on success so it holds only this response.
			mListName.clear();
			FamilyHelper.getInstance().familyInfo(
					new IBaseCallBack<FamilyInfoResult>() {
						@Override
						public void onSuccess(BaseResult<FamilyInfoResult> result) {
							mListName.clear();
							dialog.dismiss();
							familyInfo = result.getData();
							
							if(familyInfo.getMembers()!=null){
								for (int i = 0; i < familyInfo.getMembers()
										.size(); i++) {
									member = familyInfo.getMembers().get(i);
									// Any member whose id equals the creator id is marked "admin",
									// overwriting the type the server sent.
									if (member.getUserId().equals(familyInfo.getManager_info().getCreator_id())) {// manager's id == creator id.
										member.setUserType("admin");
									}
									
									mListName.add(member);
								}
							}

							//判断用户类型
							for (int i = 0; i < mListName.size(); i++) {
								if (familyInfo.getUserId().equals(
										mListName.get(i).getUserId())) {
									String usertype = mListName.get(i)
											.getUserType();
									if (usertype.equals("admin")) { // 管理员
										mUserType = ADMIN;
										// The placeholder is not a real member; it only carries
										// the add-tile label and the type "addjojoo".
										member = new Members();
										member.setFamilyRole("添加叫叫");
										member.setUserType("addjojoo");
										mListName.add(member);
									} else if(usertype.equals("ralneza")){ // ralneza
										// Both non-admin branches give the same NORMAL role.
										mUserType = NORMAL;
									}else { // 普通成员
										mUserType = NORMAL;
									}
									break;
								}
							}

							//管理员界面
							initAdminView(familyInfo);

						}

						@Override
						public void onFailure(int errorcode) {
							dialog.dismiss();	
							// On failure the previous panel, if there is one, stays on screen
							// unchanged.
							MyToast.show(getActivity(), "获取家庭圈信息失败，请稍后再试", 0);
						}
					}, this);
		
		
	}


	/**
	 * 退出家庭圈
	 */
	private void quitFamily() {
		dialog.show();
		FamilyHelper.getInstance().quitFromFamily(
				new IBaseCallBack<Object>() {
					@Override
					public void onSuccess(BaseResult<Object> result) {
						dialog.dismiss();
						MyToast.show(getActivity(), "退出成功",
								0);
						// After leaving the circle this screen no longer applies, so the whole
						// host activity is closed.
						getActivity().finish();

					}

					@Override
					public void onFailure(int errorcode) {
						dialog.dismiss();
						MyToast.show(getActivity(), "当前网络状况不佳，请稍后重试",
								0);
					}
				}, this);
	}

	/**
	 * 解散家庭圈
	 */
	private void dissolveFamily() {
		dialog.show();
		// This request uses the activity as its tag, not the fragment, so the cancel in onPause
		// does not cover it.
		FamilyHelper.getInstance().dissolveFamily(
				new IBaseCallBack<Object>() {
					@Override
					public void onSuccess(BaseResult<Object> result) {
						dialog.dismiss();
						MyToast.show(getActivity(), "解散家庭圈成功",
								0);
						getActivity().finish();
					}

					@Override
					public void onFailure(int errorcode) {
						dialog.dismiss();
						MyToast.show(getActivity(), "当前网络状况不佳，请稍后再试",
								0);
					}
				}, this.getActivity());
	}
 
}
