/*
 * Final step of a phone-based password reset. It takes the phone number and verification code from
 * its arguments, checks that a new password was typed, and sends the reset request. On success it
 * logs in with the new password, opens either a first-run setup activity or the main control
 * activity depending on a stored first-run flag, and finishes the host activity. A non-cancelable
 * progress dialog covers the reset request. Every failure, local or remote, is shown through one
 * error tip view.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ralneza.jojotoy.family.helper.UserRegisterHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.LoginResult;
import com.ralneza.jojotoy.launch.activity.IsStartSettingJojoActivity;
import com.brinovel.jojotoy.R;

/**
 * @desc 设置新密码界面
 */

public class V2UserResetPasswordSetPasswordFragment extends Fragment implements View.OnClickListener {
    private MyLanucherTitleViewWidget v2_user_login_title;
    /**
     * Local validation codes share handleNetWorkError's switch with network and server codes, so
     * they sit outside the values it also matches (negative network codes, 481, 500 and 503).
     */
    private static final int PASSWORD_1_EMPTY = 300;
    private static final int PASSWORD_2_EMPTY = 301;
    private static final int PASSWORD_NOT_EQUEL = 302;
    private TextView v2_tv_error_tips;
    private EditText v2_et_password_1;
    private Button v2_btn_ok;
    /**
     * Created once per view and shown while the reset request runs; only the request callbacks
     * dismiss it.
     */
    private ProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_user_fragment_reset_password, container, false);
        initTitleView(view);
        initView(view);
        dialog = new ProgressDialog(getActivity());
        // Neither the back key nor an outside touch can close it, so the screen stays blocked
        // until a reset callback dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return view;
    }

    /**
     * 初始化TitleView
     *
     */
    private void initTitleView(View view) {
        v2_user_login_title = (MyLanucherTitleViewWidget) view.findViewById(R.id.v2_user_login_title);
        v2_user_login_title.setTitleBackGround(R.drawable.bg_titlebar);
        v2_user_login_title.setTitleTextColor("#7f000000");
        v2_user_login_title.SetTitleText("重置密码");
        v2_user_login_title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                // When the verification step opened this screen, popping the back stack returns to
                // it.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

    }

    private void initView(View view) {
        v2_tv_error_tips = ((TextView) view.findViewById(R.id.v2_tv_error_tips));
        v2_et_password_1 = (EditText) view.findViewById(R.id.v2_et_password_1);
        v2_btn_ok = (Button) view.findViewById(R.id.v2_btn_ok);
        v2_btn_ok.setText("确定");
        v2_btn_ok.setOnClickListener(this);
    }

    /**
     * Makes the tip visible and picks its text by code. 300 to 302 are this screen's own input
     * checks, -1000 to -1002 are network conditions, and 481, 500 and 503 come from request
     * callbacks. Any other code falls back to a generic retry message.
     */
    private void handleNetWorkError(int errorcode) {
        v2_tv_error_tips.setVisibility(View.VISIBLE);
        switch (errorcode) {
            case PASSWORD_1_EMPTY:
                v2_tv_error_tips.setText("密码不能为空");
                break;
            case PASSWORD_2_EMPTY:
                v2_tv_error_tips.setText("确认密码");
                break;
            case PASSWORD_NOT_EQUEL:
                v2_tv_error_tips.setText("两次输入的密码不一样");
                break;
            case -1000:
                v2_tv_error_tips.setText("当前没有可用的网络");
                break;
            case -1001:
                v2_tv_error_tips.setText("访问超时，请稍后再试");
                break;
            case -1002:
                v2_tv_error_tips.setText("网络出现故障，请稍后再试");
                break;
            case 481:
                v2_tv_error_tips.setText("号码已经被注册");
                break;
            case 500:
                v2_tv_error_tips.setText("网络出现故障，请稍后再试");
                break;
            case 503:
                v2_tv_error_tips.setText("网络出现故障，请稍后再试");
                break;
            default:
                v2_tv_error_tips.setText("请求失败，请稍后再试");
                break;
        }
    }


    /**
     * 完成设置密码后自动登录，直接跳过登录界面
     */
    private void login(String registKey, String password) {
        // Logs in with the same phone number and the new password that the reset request just
        // accepted.
        UserLoginHelper_V2.getInstance().doLogin_v2(registKey, password,
                new UserLoginHelper_V2.IUserLoginCallBack() {
                    @Override
                    public void onSuccess(BaseResult<LoginResult> result) {

                        // The first-run flag is stored as the string "true", and equals is called
                        // on it, so the flag must not be null here. When it is set the user goes
                        // to the setup flow, otherwise straight to the main control screen.
                        if (JojoConfig.getInstance().getIsFirst().equals("true")) {
                            Intent intent = new Intent(getActivity(), IsStartSettingJojoActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), V2MainToyControlActivity.class);
                            startActivity(intent);
                        }
                        // The flag is cleared after either branch, so later logins skip the setup
                        // flow. Finishing the host activity means back does not return to this
                        // reset flow.
                        JojoConfig.getInstance().setIsFirst("false");
                        getActivity().finish();
                    }

                    // A failed auto-login shows its error tip; the password has already been
                    // changed at this point.
                    @Override
                    public void onFaile(int errorCode, String msg) {
                        handleNetWorkError(errorCode);
                    }
                }, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v2_btn_ok:
                // Both values come from the arguments set by the verification step; a missing key
                // yields null and ends the click further down.
                String registKey = getArguments().getString("phonenumber");
                String verificationCode = getArguments().getString("authCode");
                final String registType = "phone";
                // Hides any tip left from an earlier attempt before validating again.
                v2_tv_error_tips.setVisibility(View.GONE);
                String user_password_1 = v2_et_password_1.getText().toString().trim();
                // trim() means a password made only of spaces counts as empty.
                if (user_password_1.equals("")) {
                    handleNetWorkError(PASSWORD_1_EMPTY);
                    break;
                }
                //这里直接将用户的密码传递过去了
                final String password = user_password_1;
                // This check runs after the password check, so an empty field still shows its tip.
                // With missing arguments the click ends silently and no request is sent.
                if (registKey == null || verificationCode == null) {
                    break;
                }
                dialog.setMessage("正在设置密码");
                dialog.show();
                // Resets using the phone number and the code that passed verification on the
                // previous screen, together with the new password.
                UserRegisterHelper.getInstance().doResetPassword(registType, registKey, password, verificationCode, new UserRegisterHelper.IRegisterCallBack() {
                    @Override
                    public void onSuccess(BaseResult<Object> result) {
                        // Dismissed before login starts; the login call shows no dialog of its
                        // own, so any login error appears only in the tip.
                        dialog.dismiss();
                        //设置密码后需要自动登录，
                        //在登陆成功后，会自动跳转
                        login(registKey, password);

                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dialog.dismiss();
                        // 481 and every other code both go to handleNetWorkError, which chooses
                        // the message.
                        switch (errorCode) {
                            case 481:
                                handleNetWorkError(481);
                                break;
                            default:
                                handleNetWorkError(errorCode);
                                break;
                        }
                    }
                }, this);

                break;
        }
    }
}
