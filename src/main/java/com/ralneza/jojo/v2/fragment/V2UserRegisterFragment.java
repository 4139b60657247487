/*
 * Runs the first step of phone registration. It reads a phone number and password, checks them
 * locally, then asks UserRegisterHelper to send a verification code to that number. On success it
 * opens V2UserRegisterVerifyFragment, passing both values as arguments, and adds it to the back
 * stack. Local check failures and server failures both go through handleNetWorkError, which shows
 * the message for a code in v2_tv_error_tips. A blocking progress dialog stays up while the
 * request runs.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.family.helper.UserRegisterHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class V2UserRegisterFragment extends Fragment implements android.view.View.OnClickListener
{
	private MyLanucherTitleViewWidget v2_user_login_title;
	private Button v2_btn_next;
	private CheckBox v2_ckb_password_visible;

	/**
	 * The dialog cannot be cancelled, so the user cannot act until a callback dismisses it. It is
	 * shown just before the code request, and both callbacks dismiss it.
	 */
	private ProgressDialog dialog;

	/**
	 * These local check codes are passed to handleNetWorkError together with server codes, so a
	 * server code of 301 to 303 would show the same text as the matching local check.
	 */
	private static final int	NUMBER_EMPTY					= 301;
	private static final int	NUMBER_NOT_NORMAL				= 302;
	private static final int	PASSWORD_EMPTY					= 303;

	private TextView v2_tv_error_tips;
	private EditText v2_et_number;
	private EditText v2_et_password;

	private TextView v2_tv_protocol;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.v2_user_fragment_register_phonenumber, container, false);
		initTitleView(view);
		initView(view);
		dialog = new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// An analytics event is logged each time the view is created, and that includes coming
		// back to this screen from the back stack.
		MobclickAgent.onEvent(getActivity(), "user_Register");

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
				// Popping the back stack returns to whatever was shown before this fragment was
				// added.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}

	private void initView(View view)
	{
		v2_tv_error_tips = (TextView) view.findViewById(R.id.v2_tv_error_tips);
		v2_et_number = (EditText) view.findViewById(R.id.v2_et_number);
		v2_et_password = (EditText) view.findViewById(R.id.v2_et_password);
		
		v2_btn_next = (Button) view.findViewById(R.id.v2_btn_next);
		v2_btn_next.setOnClickListener(this);

		v2_ckb_password_visible = (CheckBox) view.findViewById(R.id.v2_ckb_password_visible);
		v2_ckb_password_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				// Both input types keep TYPE_CLASS_TEXT, so only the password variation changes:
				// checked shows the characters, unchecked masks them. Only turning visibility on
				// logs an analytics event.
				if (arg1)
				{
					MobclickAgent.onEvent(getActivity(), "user_EnableVisible");
					v2_et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					v2_et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		v2_tv_protocol = (TextView) view.findViewById(R.id.v2_tv_protocol);
		// Html.fromHtml turns the anchor into a link span. The setMovementMethod call on the next
		// line is what makes that link respond to taps.
		v2_tv_protocol.setText(Html.fromHtml("*仅支持中国大陆地区的手机号码<br/>注册即代表您同意我们的<a href='http://usercenter.example/protocol/reg'>《用户协议》</a>"));
		v2_tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * Paints the tip red and shows the message for the given code. Negative codes are network
	 * failures. 301 and 302 are the local phone number checks and are the only codes that also log
	 * an analytics event. Any code not listed gets a generic "try again later" text.
	 */
	private void handleNetWorkError(int errorcode)
	{
		v2_tv_error_tips.setBackgroundColor(Color.parseColor("#ffff0000"));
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
			case 402:
				v2_tv_error_tips.setText("用户名或密码错误");
				break;
			case 500:
				v2_tv_error_tips.setText("网络出现故障，请稍后再试");
				break;
			case 503:
				v2_tv_error_tips.setText("网络出现故障，请稍后再试");
				break;
			case 481:
				v2_tv_error_tips.setText("电话号码已经被注册");
				break;
			case 301:
				MobclickAgent.onEvent(getActivity(), "user_ErrInputR");
				v2_tv_error_tips.setText("电话号码不能为空");
				break;
			case 302:
				MobclickAgent.onEvent(getActivity(), "user_ErrInputR");
				v2_tv_error_tips.setText("电话号码不正确");
				break;
			case 303:
				v2_tv_error_tips.setText("密码不能为空");
				break;
			default:
				v2_tv_error_tips.setText("请求失败，请稍后再试");
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.v2_btn_next:
				// Resets the tip to the neutral drawable before validating. handleNetWorkError
				// turns it red only when a check or the request fails.
				v2_tv_error_tips.setVisibility(View.VISIBLE);
				v2_tv_error_tips.setBackgroundResource(R.drawable.v2_common_split_type2);
				final String phonenumber = v2_et_number.getText().toString().trim();
				final String password = v2_et_password.getText().toString().trim();
				
				
				// Checks run in order: empty number, length other than exactly 11, then empty
				// password. The first one that fails shows its message and stops the click. For
				// example, a 10-digit "1380013800" gives 302. Because the input is trimmed, a
				// password made only of spaces counts as empty.
				if (phonenumber == null || phonenumber.equals(""))
				{
					handleNetWorkError(NUMBER_EMPTY);
					return;
				}
				if (phonenumber.length() != 11)
				{
					handleNetWorkError(NUMBER_NOT_NORMAL);
					return;
				}
				if( password == null || password.equals("")){
					handleNetWorkError(PASSWORD_EMPTY);
					return;
				}
				dialog.show();
				// Only the number is sent here. The password is not sent to the server at this
				// step and is carried on to the next fragment.
				UserRegisterHelper.getInstance().getRegisterVerificationCode("phone", phonenumber, new UserRegisterHelper.IRegisterCallBack(){
					
					@Override
					public void onSuccess(BaseResult<Object> result)
					{
						dialog.dismiss();
						Fragment fragment = new V2UserRegisterVerifyFragment();
						Bundle bundle = new Bundle();
						// The verify fragment reads these values under the keys "phonenumber" and
						// "password", so any key change must be made in both places.
						bundle.putString("phonenumber", phonenumber); 
						bundle.putString("password", password);
						fragment.setArguments(bundle);
						
						// Replacing the fragment with addToBackStack lets back return to this
						// screen with its fields kept.
						getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.v2_user_main_container, fragment, null)
						.addToBackStack(null).commit();
					}
					
					@Override
					public void onFailure(int errorCode)
					{
						dialog.dismiss();
						// Code 481 and every other code end in the same call. handleNetWorkError
						// maps 481 to the "already registered" text.
						if (errorCode == 481){
							handleNetWorkError(481);
						}else{
							handleNetWorkError(errorCode);
						}
					}
				},this);
				
				break;
		}
	}
}
