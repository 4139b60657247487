/*
 * Sets the password for a phone registration and then signs the user in. It reads the
 * "phonenumber" and "authCode" arguments, checks that the two password fields are non-empty and
 * equal, and calls UserRegisterHelper.doRegister. On success the calls chain register → login →
 * getFamilyInfo, and the host activity is finished only after the family info request succeeds.
 * Register failures show a message through handleNetWorkError. Login or family info failures leave
 * the screen as it is with no message.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.helper.UserRegisterHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.FamilyInfoResult;
import com.ralneza.jojotoy.family.model.LoginResult;
import com.brinovel.jojotoy.R;

public class V2UserRegisterSetPasswordFragment extends Fragment implements View.OnClickListener
{
	private MyLanucherTitleViewWidget v2_user_login_title;

	private EditText									v2_et_password_1;
	private EditText									v2_et_password_2;

	private Button									v2_btn_ok;
	private TextView								v2_tv_error_tips;

	/**
	 * These local codes share handleNetWorkError with server codes. 300 to 302 are read as these
	 * local checks.
	 */
	private static final int	PASSWORD_1_EMPTY		= 300;
	private static final int	PASSWORD_2_EMPTY		= 301;
	private static final int	PASSWORD_NOT_EQUEL		= 302;
	
	/**
	 * The dialog covers only the register request. It is dismissed before login starts, so login
	 * and the family info request run with no visible progress.
	 */
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.v2_user_fragment_register_paaaword, container, false);
		initTitleView(view);
		initView(view);
		dialog = new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return view;
	}

	private void initTitleView(View view)
	{
		v2_user_login_title = (MyLanucherTitleViewWidget) view.findViewById(R.id.v2_user_login_title);
		v2_user_login_title.setTitleBackGround(R.drawable.bg_titlebar);
		v2_user_login_title.setTitleTextColor("#7f000000");
		v2_user_login_title.SetTitleText("注册");
		v2_user_login_title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener()
		{
			@Override
			public void onClick(View button)
			{
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}

	private void initView(View view)
	{
		v2_tv_error_tips = (TextView) view.findViewById(R.id.v2_tv_error_tips);
		v2_et_password_1 = (EditText) view.findViewById(R.id.v2_et_password_1);
		v2_et_password_2 = (EditText) view.findViewById(R.id.v2_et_password_2);

		v2_btn_ok = (Button) view.findViewById(R.id.v2_btn_ok);
		v2_btn_ok.setOnClickListener(this);
	}

	/**
	 * Maps a code to a message. Unlike the phone number screen, it does not change the tip's
	 * background.
	 */
	private void handleNetWorkError(int errorcode)
	{
		v2_tv_error_tips.setVisibility(View.VISIBLE);
		switch (errorcode)
		{
			case -1001:
				v2_tv_error_tips.setText("访问超时，请稍后再试");
				break;
			case -1002:
				v2_tv_error_tips.setText("网络出现故障，请稍后再试");
				break;
			case -1000:
				v2_tv_error_tips.setText("当前没有可用的网络");
				break;
			case 500:
				v2_tv_error_tips.setText("网络出现故障，请稍后再试");
				break;
			case 503:
				v2_tv_error_tips.setText("网络出现故障，请稍后再试");
				break;
			case 481:
				v2_tv_error_tips.setText("号码已经被注册");
				break;
			case 300:
				v2_tv_error_tips.setText("密码不能为空");
				break;
			case 301:
				v2_tv_error_tips.setText("确认密码");
				break;
			case 302:
				v2_tv_error_tips.setText("两次输入的密码不一样");
				break;
			default:
				v2_tv_error_tips.setText("请求失败，请稍后再试");
				break;

		}
	}
	
	/**
	 * Logs in with the phone number as the key. Success goes on to getFamilyInfo, while failure
	 * does nothing and the user stays on this screen.
	 */
	private void login(String registerKey, String password){
		/** 进行登录 */
		UserLoginHelper_V2.getInstance().doLogin_v2(registerKey, password, new UserLoginHelper_V2.IUserLoginCallBack()
		{
			
			@Override
			public void onSuccess(BaseResult<LoginResult> result)
			{
				getFamilyInfo();
			}
			
			@Override
			public void onFaile(int errorCode, String msg)
			{
			}
		}, this);
	}

	/**
	 * The activity is finished only when this request succeeds. A failure is ignored, so a
	 * registered and logged-in user stays on the password screen.
	 */
	private void getFamilyInfo(){
		FamilyHelper.getInstance().familyInfo(new FamilyHelper.IBaseCallBack<FamilyInfoResult>()
		{
			
			@Override
			public void onSuccess(BaseResult<FamilyInfoResult> result)
			{
				getActivity().finish();
			}
			
			@Override
			public void onFailure(int errorcode)
			{
			}
		}, this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.v2_btn_ok:
				final String registerKey = getArguments().getString("phonenumber");
				final String verificationCode = getArguments().getString("authCode");

				// Hides the previous error before validating. A new one appears only if a check or
				// the request fails.
				v2_tv_error_tips.setVisibility(View.GONE);
				String user_password_1 = v2_et_password_1.getText().toString().trim();
				String user_password_2 = v2_et_password_2.getText().toString().trim();
				

				// Checks run in order: first field empty, second field empty, then a mismatch. For
				// example, "abc" and "abd" give 302. Both fields are trimmed, so " abc" and "abc"
				// count as equal.
				if (user_password_1.equals(""))
				{
					handleNetWorkError(PASSWORD_1_EMPTY);
					return;
				}
				else if (user_password_2.equals(""))
				{
					handleNetWorkError(PASSWORD_2_EMPTY);
					return;
				}
				else if (!user_password_1.equals(user_password_2))
				{
					handleNetWorkError(PASSWORD_NOT_EQUEL);
					return;
				}
				
				// After the equality check, the two fields hold the same value, so taking the
				// first is enough.
				final String password = user_password_1;
				
				// If either argument is missing, the click passes validation but sends nothing and
				// shows no message.
				if (registerKey != null && verificationCode != null){
					/** 注册成功后自动登录 */
					dialog.setMessage("正在设置密码");
					dialog.show();
					UserRegisterHelper.getInstance().doRegister("phone", registerKey, password, verificationCode, new UserRegisterHelper.IRegisterCallBack(){

						@Override
						public void onSuccess(BaseResult<Object> result)
						{
							// The dialog is dismissed before login so it does not stay up during
							// the later requests.
							dialog.dismiss();
							login(registerKey, password);
						}

						@Override
						public void onFailure(int errorCode)
						{
							dialog.dismiss();
							// Both branches do the same thing. handleNetWorkError maps 481 to the
							// "already registered" text and other codes to their own messages.
							switch (errorCode)
							{
								case 481:
									handleNetWorkError(errorCode);
									break;
								default:
									handleNetWorkError(errorCode);
									break;
							}
						}
						
					},this);
				}
				
				
				break;
		}
	}
}
