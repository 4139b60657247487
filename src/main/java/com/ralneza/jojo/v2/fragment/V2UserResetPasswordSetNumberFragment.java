/*
 * First step of a password reset. It checks the entered phone number locally, asks the server to
 * send a reset code, and on success replaces the activity's main container with
 * V2UserResetPasswordVerifyFragment. The number is passed in the arguments under "phonenumber".
 * The transaction is added to the back stack, so the title's back button and the system Back
 * return here. Errors appear in a tip view that is hidden at the start of each attempt and shown
 * again by handleNetWorkError.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.family.helper.UserRegisterHelper;
import com.ralneza.jojotoy.family.helper.UserRegisterHelper.IRegisterCallBack;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.brinovel.jojotoy.R;

public class V2UserResetPasswordSetNumberFragment extends Fragment implements OnClickListener{
	private MyLanucherTitleViewWidget v2_user_login_title;
	private EditText v2_et_number;
	private Button v2_btn_next;
	private TextView v2_tv_error_tips;
	private ProgressDialog dialog;
	/**
	 * Local validation codes, never returned by the server; handleNetWorkError maps 301 to the
	 * empty-number message and 302 to the wrong-number message.
	 */
	private static final int NUMBER_EMPTY =301;
    private static final int NUMBER_NOT_NORMAL= 302;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.v2_user_fragment_reset_phonenumber, container, false);
		initTitleView(v); 
        initView(v);
        // Non-cancelable so the request cannot be abandoned from the dialog; both callbacks
        // dismiss it.
        dialog = new ProgressDialog(getActivity());
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);
		return v;
	}
	
	 private void initTitleView(View v){
		  v2_user_login_title = (MyLanucherTitleViewWidget)v.findViewById(R.id.v2_user_login_title);
		  v2_user_login_title.setTitleBackGround(R.drawable.bg_titlebar);
		  v2_user_login_title.setTitleTextColor("#7f000000");
		  v2_user_login_title.SetTitleText("重置密码");
		  v2_user_login_title.SetLeftButton(R.drawable.btn_back, new OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View imgview) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		   });
	 }
	 
	 private void initView(View v){
		 v2_tv_error_tips = (TextView) v.findViewById(R.id.v2_tv_error_tips);
		 v2_et_number = (EditText) v.findViewById(R.id.v2_et_number);
		 v2_btn_next = (Button) v.findViewById(R.id.v2_btn_next);
		 v2_btn_next.setOnClickListener(this);
	 }
	
	 
	 /**
	  * Makes the tip visible again and picks the message by code; any code not listed falls to the
	  * generic failure text.
	  */
	 private  void handleNetWorkError(int errorcode ){
		v2_tv_error_tips.setVisibility(View.VISIBLE);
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
        case 500:
        case 503:
        	v2_tv_error_tips.setText("网络出现故障，请稍后再试");
			break;
		case 481:
			v2_tv_error_tips.setText("电话号码已经被注册");
			break;
		case 402:
			v2_tv_error_tips.setText("用户名或密码错误");
			break;
        case  NUMBER_EMPTY:
      	    v2_tv_error_tips.setText("电话号码不能为空");
      	    break;
        case NUMBER_NOT_NORMAL:
      	    v2_tv_error_tips.setText("电话号码不正确");
      	    break;
		default:
			v2_tv_error_tips.setText("请求失败，请稍后再试");
			break;
		}
     }

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.v2_btn_next:
			// Hides any previous error; it reappears only if this attempt fails.
			v2_tv_error_tips.setVisibility(View.GONE);
			// Declared final because the anonymous callback below captures it to pass on to the
			// next screen.
			final String phonenumber = v2_et_number.getText().toString().trim();
			// Empty input is checked before length, so a blank field gives 301 rather than 302.
			// Only the length is checked: a 10-character entry gives 302, while any 11 characters
			// pass.
			if(phonenumber==null|| phonenumber.equals("")){
				handleNetWorkError(NUMBER_EMPTY);
			}else if(phonenumber.length()!=11){
				handleNetWorkError(NUMBER_NOT_NORMAL);
			}else{
				dialog.show();
				UserRegisterHelper.getInstance().getResetPasswordVerificationCode("phone",
						phonenumber,new IRegisterCallBack() {
							@Override
							public void onSuccess(BaseResult<Object> result) {
								dialog.dismiss();
								// The verify screen reads the number under the "phonenumber" key.
								Fragment fragment = new V2UserResetPasswordVerifyFragment();
								Bundle bundle = new Bundle();
								bundle.putString("phonenumber", phonenumber);
								fragment.setArguments(bundle);
								getActivity().getSupportFragmentManager()
								.beginTransaction()
								.replace(R.id.v2_user_main_container, fragment, null)
								.addToBackStack(null).commit();
							}
							@Override
							public void onFailure(int errorCode) {
								dialog.dismiss();
								if(errorCode==481){
									handleNetWorkError(481);
								}else{
									handleNetWorkError(errorCode);
								}
								
							}
						},this);
				}
			break;
		default:
			break;
		}
	}
	
	
	

}
