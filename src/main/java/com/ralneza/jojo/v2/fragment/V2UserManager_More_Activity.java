/*
 * Runs the user info screen with the account name, avatar, change-password entry and logout. Each
 * time it resumes, it asks FamilyHelper for the user record by the stored phone number and loads
 * the avatar URL through the shared image loader. Logout asks for confirmation first, calls the
 * login helper while a non-cancelable dialog is shown, and on success opens V2UserMainActivity and
 * finishes. Request failures are turned into short toasts by handleNetWorkError.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojo.control.activity.ChangePasswordActivity;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.TwoButtonDialog;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.UserInfo;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class V2UserManager_More_Activity extends BaseActivity implements View.OnClickListener{
	private MyLanucherTitleViewWidget user_manager_title;
	private NetworkImageView v2_img_user;
	private View v2_tv_avatar_edit;
	
	private View v2_view_logout;
	private View v2_view_changepasseord;
	
	private TextView v2_tv_user_account;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.v2_user_fragment_manager_more);
		initTitleView();
		initView();
		// One dialog is reused for logout; because it cannot be cancelled, it stays up until a
		// logout callback dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("Loading...");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing in onResume means the avatar is fetched again after the user comes back from
		// the avatar edit screen.
		getUserInfoByPhone();
	}

	private void initTitleView() {
		user_manager_title = (MyLanucherTitleViewWidget)findViewById(R.id.user_manager_title);
		user_manager_title.setTitleTextColor("#7f000000");
		user_manager_title.SetTitleText("用户信息");
		user_manager_title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				V2UserManager_More_Activity.this.finish();
			}
		});
	}
	
	private void initView(){
		v2_img_user=(NetworkImageView)findViewById(R.id.v2_img_user);
		// The default image shows while the URL loads, and the error image shows if the load
		// fails, so the slot always has a picture.
		v2_img_user.setDefaultImageResId(R.drawable.avatar_default_2);
		v2_img_user.setErrorImageResId(R.drawable.avatar_default_2);
		v2_tv_avatar_edit=findViewById(R.id.v2_tv_avatar_edit);
		v2_tv_avatar_edit.setOnClickListener(this);
		
		v2_tv_user_account=(TextView)findViewById(R.id.v2_tv_user_account);
		// The account label comes from the login helper's current user, while the avatar lookup
		// uses JojoConfig's stored user name.
		v2_tv_user_account.setText(UserLoginHelper_V2.getInstance().getCurrentUser());
		v2_view_logout=findViewById(R.id.v2_view_logout);
		v2_view_logout.setOnClickListener(this);
		
		v2_view_changepasseord=findViewById(R.id.v2_view_changepasseord);
		v2_view_changepasseord.setOnClickListener(this);
	}
	private void getUserInfoByPhone() {
		String userPhone = JojoConfig.getInstance().getUserName();
		// With no stored phone number no request is made, and the default avatar stays.
		if (userPhone == null || userPhone.equals("")) {
			return;
		}
		FamilyHelper.getInstance().userInfo("phone",userPhone, 
				new FamilyHelper.IBaseCallBack<UserInfo>() {
			@Override
			public void onSuccess(BaseResult<UserInfo> result) {
				UserInfo userinfo=result.getData();
				// The avatar URL from the user record is handed to NetworkImageView with the
				// app-wide loader, which fetches and caches the image.
				v2_img_user.setImageUrl(userinfo.getUserHeader(), RequestImageManager.getImageLoader());
			}
			
			@Override
			public void onFailure(int errorcode) {
				handleNetWorkError(errorcode);
			}
		}, this);
	}
	
	/**
	 * The progress dialog is shown before the request and dismissed in both callbacks.
	 */
	private void logout() {
		dialog.show();
		UserLoginHelper_V2.getInstance().logout(
				new UserLoginHelper_V2.IBaseCallBack<Object>() {
					@Override
					public void onSuccess(BaseResult<Object> result) {
						dialog.dismiss();
						// After a successful logout the main user activity opens and this one
						// finishes, so back does not return to the logged-in info screen.
						Intent intent = new Intent(V2UserManager_More_Activity.this,V2UserMainActivity.class);
						startActivity(intent);
						V2UserManager_More_Activity.this.finish();
					}
					
					@Override
					public void onFailure(int errorCode) {
						dialog.dismiss();
						handleNetWorkError(errorCode);
					}
				}, this);
	}
	
	/**
	 * Maps network codes to toasts; unlike the login screen there is no 402 case, so every other
	 * code shows the generic failure text.
	 */
	private void handleNetWorkError(int errorcode) {
		switch (errorcode) {
		case -1002:
			MyToast.show(V2UserManager_More_Activity.this, "网络出现故障，请稍后再试", Toast.LENGTH_SHORT);
			break;
		case -1001:
			MyToast.show(V2UserManager_More_Activity.this, "访问超时，请稍后再试", Toast.LENGTH_SHORT);
			break;
		case -1000:
			MyToast.show(V2UserManager_More_Activity.this, "当前没有可用的网络", Toast.LENGTH_SHORT);
			break;
		case 500:
		case 503:
			MyToast.show(V2UserManager_More_Activity.this, "网络出现故障，请稍后再试", Toast.LENGTH_SHORT);
			break;
		default:
			MyToast.show(V2UserManager_More_Activity.this, "请求失败", Toast.LENGTH_SHORT);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.v2_tv_avatar_edit://修改头像
			MobclickAgent.onEvent(this, "more_Edit_MyProfile");
			intent=new Intent(V2UserManager_More_Activity.this,V2UserAvatarActivity.class);
			// The avatar activity receives the "flag" and "isupload" extras, which it reads on its
			// side.
			intent.putExtra("flag", "scanlist");
			intent.putExtra("isupload", true);
			startActivity(intent);
			break;
		case R.id.v2_view_changepasseord:
			Intent changepassword_intent = new Intent(V2UserManager_More_Activity.this, ChangePasswordActivity.class);
			startActivity(changepassword_intent);
			break;
		case R.id.v2_view_logout://退出
			// The confirmation dialog cannot be dismissed by back or an outside touch; logout runs
			// only from the OK listener set here.
			final TwoButtonDialog exit_dialog = new TwoButtonDialog(this, "确认退出");
			exit_dialog.setCancelable(false);
			exit_dialog.setCanceledOnTouchOutside(false);
					
			exit_dialog.setOkBtnText("确定");
			exit_dialog.setNoBtnText("取消");
					
			exit_dialog.setOkListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					logout();
				}
			});
			exit_dialog.show();
			break;
		default:
			break;
		}
	}
}
