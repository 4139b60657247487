/*
 * Runs the login screen: it shows a form prefilled with the stored user name, checks the input
 * locally, then sends it through UserLoginHelper_V2.doLogin_v2 while a progress dialog is shown.
 * Local check failures and failures reported by the helper both go through handleNetWorkError,
 * which picks a message by code and shows it in the tips view. On success the next activity is
 * chosen from the stored first-run flag, the flag is set to "false", and the host activity
 * finishes. Forgot-password swaps this fragment for the reset fragment on the back stack, and the
 * title's back button pops the stack.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.LoginResult;
import com.ralneza.jojotoy.launch.activity.IsStartSettingJojoActivity;
import com.ralneza.jojotoy.util.Log;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class V2UserLoginFragment extends Fragment implements View.OnClickListener{

	private EditText v2_et_number;
	private EditText v2_et_password;
	
	private Button v2_btn_password_forget;
	private Button v2_btn_login;
	
	/**
	 * Created in onCreateView and made non-cancelable, so the user cannot dismiss it while a login
	 * request is pending; only the helper callbacks dismiss it.
	 */
	private ProgressDialog dialog; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.v2_user_fragment_login, container, false);
		initTitleView(view);
		initView(view);
		dialog = new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Logs an analytics event each time the view is created, not once per fragment instance.
		MobclickAgent.onEvent(getActivity(), "user_Login");
		return view;
	}
	private MyLanucherTitleViewWidget v2_user_login_title;
	private TextView v2_tv_error_tips;
	private void initTitleView(View view) {
		v2_user_login_title = (MyLanucherTitleViewWidget)view.findViewById(R.id.v2_user_login_title);
		v2_user_login_title.setTitleBackGround(R.drawable.bg_titlebar);
		v2_user_login_title.setTitleTextColor("#7f000000");
		v2_user_login_title.SetTitleText("登录");
		v2_user_login_title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				// Popping the back stack undoes the transaction that added this fragment,
				// returning to the screen that opened it.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}
	
	private void initView(View view){
		v2_tv_error_tips=(TextView)view.findViewById(R.id.v2_tv_error_tips);
		v2_et_number=(EditText)view.findViewById(R.id.v2_et_number);
		// Prefills the number with the user name kept in JojoConfig, so a returning user only has
		// to type the password.
		String number=JojoConfig.getInstance().getUserName();
		v2_et_number.setText(number);
		v2_et_password=(EditText)view.findViewById(R.id.v2_et_password);
		
		v2_btn_password_forget=(Button)view.findViewById(R.id.v2_btn_password_forget);
		v2_btn_login=(Button)view.findViewById(R.id.v2_btn_login);
		
		v2_btn_password_forget.setOnClickListener(this);
		v2_btn_login.setOnClickListener(this);
	}
	
    /**
     * Local validation codes share one switch with the codes from the login helper, so they must
     * stay distinct from -1000..-1002, 402, 500 and 503.
     */
    private static final int PASSWORD_EMPTY = 300;
    private static final int NUMBER_EMPTY = 301;
    private static final int NUMBER_NOT_NORMAL = 302;
	/**
	 * Turns the tips view red and makes it visible, then sets fixed text for known codes; any
	 * other code shows msg as given by the caller.
	 */
	private void handleNetWorkError(int errorcode, String msg) {
    	v2_tv_error_tips.setBackgroundColor(Color.parseColor("#ffff0000"));
    	v2_tv_error_tips.setVisibility(View.VISIBLE);
		switch (errorcode) {
		case -1002:
			v2_tv_error_tips.setText("网络出现故障，请稍后再试");
			break;
		case -1001:
			v2_tv_error_tips.setText("访问超时，请稍后再试");
			break;
		case -1000:
			v2_tv_error_tips.setText("当前没有可用的网络");
			break;
		case 500:
		case 503:
			v2_tv_error_tips.setText("网络出现故障，请稍后再试");
 			break;
		case 402:
			v2_tv_error_tips.setText("用户名或密码错误");
			break;
        case PASSWORD_EMPTY:
        	v2_tv_error_tips.setText("密码不能为空");
            break;
        case NUMBER_EMPTY:
        	// The analytics event is sent only for user-name input errors, not for an empty
        	// password.
        	MobclickAgent.onEvent(getActivity(), "user_ErrInputL");
        	v2_tv_error_tips.setText("用户名不能为空");
            break;
        case NUMBER_NOT_NORMAL:
        	MobclickAgent.onEvent(getActivity(), "user_ErrInputL");
        	v2_tv_error_tips.setText("电话号码不正确");
            break;
		default:
			v2_tv_error_tips.setText(msg);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_btn_password_forget:
			MobclickAgent.onEvent(getActivity(), "user_ForgetPW");
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.v2_user_main_container,new V2UserResetPasswordSetNumberFragment(), null).addToBackStack(null).commit();
			break;
		case R.id.v2_btn_login:
        	// Puts the tips view back to its neutral background before validation; a failed check
        	// then turns it red through handleNetWorkError.
        	v2_tv_error_tips.setBackgroundResource(R.drawable.v2_common_split_type2);
        	v2_tv_error_tips.setVisibility(View.VISIBLE);
			final String  user_name=v2_et_number.getText().toString();
			String  user_password=v2_et_password.getText().toString();
			// Checks run in order and the first failure wins: empty name, then length other than
			// 11, then empty password. For example "1380013800" (10 characters) reports
			// NUMBER_NOT_NORMAL even if the password is empty. Nothing is trimmed, so a password
			// of one space passes.
			if (user_name.equals("")) {
				handleNetWorkError(NUMBER_EMPTY, null);
				return;
			}
			else if (user_name.length()!=11) {
				handleNetWorkError(NUMBER_NOT_NORMAL, null);
				return;
			}else if (user_password.equals("")) {
				handleNetWorkError(PASSWORD_EMPTY, null);
				return;
			}
			dialog.setMessage("正在登录...");
			dialog.show();
			UserLoginHelper_V2.getInstance().doLogin_v2(user_name, user_password, 
					new UserLoginHelper_V2.IUserLoginCallBack() {
				@Override
				public void onSuccess(BaseResult<LoginResult> result) {
					Log.i("登录成功!");
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// The flag is stored as a string and compared with "true"; on the first login
					// the setup activity opens, and the flag is then set to "false" so later
					// logins go straight to the main control activity.
					if (JojoConfig.getInstance().getIsFirst().equals("true")) {
						Intent intent=new Intent(getActivity(),IsStartSettingJojoActivity.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(getActivity(),V2MainToyControlActivity.class);
						startActivity(intent);
					}
					JojoConfig.getInstance().setIsFirst("false");
					// The host activity finishes after the next activity starts, so back does not
					// return to the login screen.
					getActivity().finish();
				}
				@Override
				public void onFaile(int errorCode,String msg) {
					dialog.dismiss();
					// Code 402 passes a null msg because its branch in handleNetWorkError uses
					// fixed text; other codes forward msg for the default branch.
					switch (errorCode) {
					case 402:
						handleNetWorkError(402, null);
						break;
					default:
						handleNetWorkError(errorCode, msg);
						break;
					}
				}
			}, this);
			break;
		default:
			break;
		}
	}
}
