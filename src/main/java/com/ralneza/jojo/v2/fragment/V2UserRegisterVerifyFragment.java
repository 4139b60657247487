/*
 * Confirms the SMS code sent for phone sign-up, and on success registers the account and logs it
 * in. The caller must pass the number and password as fragment arguments. The Next button starts a
 * chain of three requests: verifyRegisterVerificationCode, then register(), then login(). login()
 * opens either the first-run setup screen or the main control screen, then finishes the activity.
 * Meanwhile `recLen` and `timer` run a countdown that keeps the resend button disabled; the count
 * survives recreation through the saved state and is paused and resumed with the fragment. The
 * shared progress dialog is shown before each request and dismissed in each callback.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2.IUserLoginCallBack;
import com.ralneza.jojotoy.family.helper.UserRegisterHelper;
import com.ralneza.jojotoy.family.helper.UserRegisterHelper.IRegisterCallBack;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.LoginResult;
import com.ralneza.jojotoy.launch.activity.IsStartSettingJojoActivity;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class V2UserRegisterVerifyFragment extends Fragment implements OnClickListener{
	private MyLanucherTitleViewWidget v2_user_login_title;
	private EditText v2_et_verify_code;
	private Button  v2_btn_reget_verify_code,v2_btn_next;
	private TextView v2_tv_error_tips;
	private String authCode;
	private String phoneNumber,password;
	private ProgressDialog dialog;
	private Timer timer;
	/**
	 * Seconds left before the resend button is enabled again. It starts at 60, is decremented once
	 * per timer tick on the UI thread, and is saved in the instance state.
	 */
	private int recLen=60;
	/**
	 * Local code, not sent by the server; handleNetWorkError maps it to the code-format message
	 * when the entered code is not 4 characters.
	 */
	private static final int NUMBER_EMPTY =301;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.v2_user_fragment_register_verify, container, false);
		initTitleView(v); 
        initView(v);
        // Arguments must be set by the caller with keys "phonenumber" and "password"; they are
        // used for the tip text, verification, registration and login.
        phoneNumber = getArguments().getString("phonenumber");
        password = getArguments().getString("password");
        v2_tv_error_tips.setText("我们已将验证码通过短信发送到您的手机"+phoneNumber+"，请及时查收并将验证码填在下方");
        v2_tv_error_tips.setBackgroundColor(Color.parseColor("#80CD1C"));
        // Restores the remaining seconds so that onResume continues the countdown instead of
        // restarting it at 60.
        if(savedInstanceState!=null){
        	recLen = savedInstanceState.getInt("recLen");
        }
        // Not cancelable, so the user cannot dismiss it while a request is pending; each callback
        // dismisses it itself.
        dialog = new ProgressDialog(getActivity());
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);

        
        // open statistic 
        MobclickAgent.onEvent(getActivity(), "user_EnterVerify");
		return v;
	}
	
	
	 private void initTitleView(View v){
		  v2_user_login_title = (MyLanucherTitleViewWidget)v.findViewById(R.id.v2_user_login_title);
		  v2_user_login_title.setTitleBackGround(R.drawable.bg_titlebar);
		  v2_user_login_title.setTitleTextColor("#7f000000");
		  v2_user_login_title.SetTitleText("注册");
		  v2_user_login_title.SetLeftButton(R.drawable.btn_back, new OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View imgview) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		   });

	 }
	 
	 private void initView(View v){
		 v2_tv_error_tips = (TextView) v.findViewById(R.id.v2_tv_error_tips);
		 v2_et_verify_code = (EditText) v.findViewById(R.id.v2_et_verify_code);
		 v2_btn_reget_verify_code= (Button) v.findViewById(R.id.v2_btn_reget_verify_code);
		 v2_btn_reget_verify_code.setOnClickListener(this);
		 v2_btn_next = (Button) v.findViewById(R.id.v2_btn_next);
		 v2_btn_next.setOnClickListener(this);
	 }
	 
	 @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("recLen", recLen);
	}

	@Override
		public void onPause() {
			super.onPause();
			// Stops ticking while paused. A cancelled Timer cannot be rescheduled, so onResume
			// builds a new one.
			if(timer!=null)timer.cancel();
		}

     @Override
	public void onResume() {
    	 super.onResume();
		// Restarts the countdown only while time remains. For example, after a pause at 42 the
		// button shows 42 and reads 41 one second later. At 0 the button is left enabled.
		if(recLen>0){
			timer = new Timer();
		    timer.schedule(new MyTimeTask(), 1000, 1000);
		    v2_btn_reget_verify_code.setText("重新获取（"+recLen+"秒）");
		    v2_btn_reget_verify_code.setEnabled(false);
		}
	}

	/**
	 * Turns the tip red and maps the code to a message. Negative codes come from the helpers'
	 * network layer, 301 from local validation, and any unlisted code gets the generic failure
	 * text.
	 */
	private  void handleNetWorkError(int errorcode ){
    	v2_tv_error_tips.setBackgroundColor(Color.parseColor("#ff0000"));
    	switch (errorcode) {
		case -1000:
			v2_tv_error_tips.setText("当前没有可用的网络");
			break;
		case -1001:
			v2_tv_error_tips.setText("访问超时，请稍后再试");
			break;
        case -1002:
        	v2_tv_error_tips.setText("网络出现故障，请稍后再试");
			break;
        case NUMBER_EMPTY:
      	    v2_tv_error_tips.setText("验证码格式错误");
			break;
        case 500:
        case 503:
        	v2_tv_error_tips.setText("网络出现故障，请稍后再试");
			break;
        case 483:
        	v2_tv_error_tips.setText("获取验证码的频率过高，请稍后再试");
        	break;
        case 480:
        	v2_tv_error_tips.setText("验证码错误");
        	break;
		default:
			v2_tv_error_tips.setText("请求失败，请稍后再试");
			break;
		}
    }
	
	private class MyTimeTask extends TimerTask{
		
		@Override
		public void run() {
			// The TimerTask runs on the Timer's background thread, so the decrement and view
			// updates are posted to the UI thread, where views may be touched.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					recLen--;
					v2_btn_reget_verify_code.setText("重新获取（"+recLen+"秒）");
					v2_btn_reget_verify_code.setEnabled(false);
					// After 60 ticks from a fresh start the count reaches 0; the timer is stopped
					// and the resend button re-enabled.
					if(recLen<=0){
						timer.cancel();
						v2_btn_reget_verify_code.setText("获取验证码");
						v2_btn_reget_verify_code.setEnabled(true);
					}

				}
			});
		}
	}
	
	
	/**
	 * Runs only after the code has been verified, sending the stored `authCode` with the number
	 * and password; on success it logs in with the same number as the key.
	 */
	private void register(){
    	dialog.show();
    	UserRegisterHelper.getInstance().doRegister("phone", phoneNumber, password, authCode,
    			new IRegisterCallBack() {
					@Override
					public void onSuccess(BaseResult<Object> result) {
						dialog.dismiss();
						login(phoneNumber,password);
					}
					@Override
					public void onFailure(int errorCode) {
						dialog.dismiss();
						switch (errorCode) {
						case 481:
							handleNetWorkError(481);
							break;
		 
						default:
							handleNetWorkError(errorCode);
							break;
						}
					}
							    		
		    	},this);
    }
	
	/**
	 * On success it picks the next screen from JojoConfig's first-run flag, then stores "false" so
	 * later logins go straight to the main screen. It finishes the host activity so Back does not
	 * return to sign-up.
	 */
	private void login(String registerKey,String password){
		UserLoginHelper_V2.getInstance().doLogin_v2( registerKey,password,new IUserLoginCallBack() {
			@Override
			public void onSuccess(BaseResult<LoginResult> result) {
				// 登录成功后，首次使用进入设置页，否则进入主控制页
				if(JojoConfig.getInstance().getIsFirst().equals("true")){
					Intent intent =new Intent(getActivity(),IsStartSettingJojoActivity.class);
					startActivity(intent);
				}else{
					Intent intent =new Intent(getActivity(),V2MainToyControlActivity.class);
					startActivity(intent);
				}
				JojoConfig.getInstance().setIsFirst("false");
				getActivity().finish();
			}
			
			@Override
			public void onFaile(int errorCode, String msg) {
				handleNetWorkError(errorCode);
				
			}
		}, this);

		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.v2_btn_next:
			// Resets the tip to the green instruction before validating, so an earlier red error
			// does not linger.
			v2_tv_error_tips.setText("我们已将验证码通过短信发送到您的手机"+phoneNumber+"，请及时查收并将验证码填在下方");
			v2_tv_error_tips.setBackgroundColor(Color.parseColor("#80CD1C"));
			authCode =v2_et_verify_code.getText().toString().trim();
			// The trimmed code must be exactly 4 characters; for example "123" or "12345" shows
			// the format error and sends no request.
			if(authCode==null|| authCode.length()!=4){
				handleNetWorkError(NUMBER_EMPTY);
			}else if(authCode!=null || authCode.length()==4){
				dialog.show();
				UserRegisterHelper.getInstance().verifyRegisterVerificationCode("phone", phoneNumber,authCode,
						new IRegisterCallBack() {
									@Override
									public void onSuccess(BaseResult<Object> result) {
											dialog.dismiss();
											register();
								    		}
									@Override
									public void onFailure(int errorCode) {
											dialog.dismiss();
											switch(errorCode){
												case 480:
													handleNetWorkError(480);
													break;
												default:
													handleNetWorkError(errorCode);
													break;
											}
											
												}
									},this);
			}
			break;
		case R.id.v2_btn_reget_verify_code:
			MobclickAgent.onEvent(getActivity(), "user_ResendVerify");	
			dialog.show();
			// A successful resend restarts the countdown at 60. The old timer is cancelled first;
			// otherwise two timers would each decrement `recLen`, counting down twice per second.
			UserRegisterHelper.getInstance().getRegisterVerificationCode("phone", phoneNumber,new IRegisterCallBack() {
							@Override
							public void onSuccess(BaseResult<Object> result) {
								// 第一步获取验证码成功
								dialog.dismiss();
								v2_tv_error_tips.setText("我们已将验证码通过短信发送到您的手机"+phoneNumber+"，请及时查收并将验证码填在下方");
								v2_tv_error_tips.setBackgroundColor(Color.parseColor("#80CD1C"));
								recLen=60;
								if(timer!=null)timer.cancel();
								timer = new Timer();
				    			timer.schedule(new MyTimeTask(), 1000, 1000);
							}
							@Override
							public void onFailure(int errorCode) {
								dialog.dismiss();
								if(errorCode==483){
									handleNetWorkError(483);
								}else{
									handleNetWorkError(errorCode);
								}
								
							}
				},this);
			

			break;
		default:
			break;
		}
		
	}

	

}
