/*
 * Verification step of a phone-based password reset. It shows the phone number from its arguments,
 * accepts a 4-character code and verifies it with the server. On success it opens the set-password
 * screen with the number and code as arguments. A resend button is held disabled by a one-second
 * countdown that starts at 60, runs only while the fragment is resumed, and survives recreation
 * through saved state. Timer ticks fire on a timer thread and post their view changes to the main
 * thread, and errors recolour and rewrite the same tip view that normally shows the code-sent
 * message.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.family.helper.UserRegisterHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.brinovel.jojotoy.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @desc 重置密码界面，验证验证码
 */

public class V2UserResetPasswordVerifyFragment extends Fragment implements View.OnClickListener {
    private MyLanucherTitleViewWidget v2_user_login_title;
    /**
     * Recreated on each resume and each successful resend; cancelled on pause and when the count
     * reaches zero.
     */
    private Timer timer;
    /**
     * Seconds left before a resend is allowed. It starts at 60, so the button is locked when the
     * screen first shows. It keeps its value across a pause, so the countdown resumes where it
     * stopped.
     */
    private int recLen = 60;
    private TextView v2_tv_error_tips;
    private EditText v2_et_verify_code;
    private Button v2_btn_reget_verify_code;
    private Button v2_btn_next;
    /**
     * Local code for a code of the wrong length, routed through handleNetWorkError together with
     * the server codes.
     */
    private static final int NUMBER_EMPTY = 301;
    private String phoneNumber;
    private ProgressDialog dialog;
    /**
     * Kept in a field because the verification callback reads it to build the next screen's
     * arguments.
     */
    private String authCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_user_fragment_reset_verify, container, false);
        initTitleView(view);
        initView(view);
        // The phone number from the arguments fills the green code-sent message, which shares the
        // view used for errors.
        phoneNumber = getArguments().getString("phonenumber");
        v2_tv_error_tips.setText("我们已将验证码通过短信发送到您的手机" + phoneNumber + "，请及时查收并将验证码填在下方");
        v2_tv_error_tips.setBackgroundColor(Color.parseColor("#80CD1C"));
        // Restores the remaining count after recreation, so 37 seconds left stays 37 instead of
        // restarting at 60.
        if (savedInstanceState != null) {
            recLen = savedInstanceState.getInt("recLen");
        }
        dialog = new ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return view;
    }

    private void initTitleView(View view) {
        v2_user_login_title = (MyLanucherTitleViewWidget) view.findViewById(R.id.v2_user_login_title);
        v2_user_login_title.setTitleBackGround(R.drawable.bg_titlebar);
        v2_user_login_title.setTitleTextColor("#7f000000");
        v2_user_login_title.SetTitleText("重置密码");
        v2_user_login_title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void initView(View view) {
        v2_tv_error_tips = (TextView) view.findViewById(R.id.v2_tv_error_tips);
        v2_et_verify_code = (EditText) view.findViewById(R.id.v2_et_verify_code);
        v2_btn_reget_verify_code = (Button) view.findViewById(R.id.v2_btn_reget_verify_code);
        v2_btn_reget_verify_code.setOnClickListener(this);
        v2_btn_next = (Button) view.findViewById(R.id.v2_btn_next);
        v2_btn_next.setOnClickListener(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreateView reads back.
        outState.putInt("recLen", recLen);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while the fragment is paused, so no tick touches the views or the count
        // until onResume starts a new timer.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when time is left; at 0 the last tick has already re-enabled the button.
        // The label is set at once to the current count, e.g. 60, and the first tick a second
        // later shows 59.
        if (recLen > 0) {
            timer = new Timer();
            timer.schedule(new MyTimeTask(), 1000, 1000);
            v2_btn_reget_verify_code.setText("重新获取（" + recLen + "秒）");
            v2_btn_reget_verify_code.setEnabled(false);
        }
    }

    /**
     * Switches the tip to a red background before writing the message. 480 and 483 are server
     * replies for a wrong code and for requesting codes too often, and 301 is the local length
     * check. Unknown codes get a generic retry message.
     */
    private void handleNetWorkError(int errorcode) {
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
            case 480:
                v2_tv_error_tips.setText("验证码错误");
                break;
            case 483:
                v2_tv_error_tips.setText("获取验证码的频率过高，请稍后再试");
                break;
            case NUMBER_EMPTY:
                v2_tv_error_tips.setText("验证码格式错误");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v2_btn_reget_verify_code:

                // The dialog is non-cancelable and is dismissed only by the callbacks below.
                dialog.show();
                UserRegisterHelper.getInstance().getResetPasswordVerificationCode("phone", phoneNumber, new UserRegisterHelper.IRegisterCallBack() {
                    @Override
                    public void onSuccess(BaseResult<Object> result) {
                        dialog.dismiss();
                        v2_tv_error_tips.setText("我们已将验证码通过短信发送到您的手机" + phoneNumber + "，请及时查收并将验证码填在下方");
                        v2_tv_error_tips.setBackgroundColor(Color.parseColor("#80CD1C"));
                        // Restarts the countdown from 60. Any old timer is cancelled first, so two
                        // timers never decrement recLen together. The button label and disabled
                        // state are refreshed by the first tick, one second later.
                        recLen = 60;
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new MyTimeTask(), 1000, 1000);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dialog.dismiss();
                        // Every failure code reaches handleNetWorkError; 483 differs only in the
                        // message it selects there.
                        if (errorCode == 483) {
                            handleNetWorkError(483);
                        } else {
                            handleNetWorkError(errorCode);
                        }
                    }
                }, this);
                break;
            case R.id.v2_btn_next:
                // Resets the tip to the green code-sent message so an earlier error does not
                // linger.
                v2_tv_error_tips.setText("我们已将验证码通过短信发送到您的手机" + phoneNumber + "，请及时查收并将验证码填在下方");
                v2_tv_error_tips.setBackgroundColor(Color.parseColor("#80CD1C"));
                authCode = v2_et_verify_code.getText().toString().trim();
                // Only the length is checked: exactly 4 characters after trimming. For example,
                // "12" or "12345" is rejected without a request.
                if (authCode == null || authCode.length() != 4) {
                    handleNetWorkError(NUMBER_EMPTY);
                    break;
                }
                dialog.show();
                //开始验证输入的验证码是否正确

                UserRegisterHelper.getInstance().verifyResetPasswordVerificationCode("phone", phoneNumber, authCode, new UserRegisterHelper.IRegisterCallBack() {
                    @Override
                    public void onSuccess(BaseResult<Object> result) {
                        dialog.dismiss();

                        // The arguments carry the keys that the set-password screen reads in its
                        // click handler. replace plus addToBackStack lets that screen's back
                        // button pop back to this one.
                        Fragment fragment = new V2UserResetPasswordSetPasswordFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("phonenumber", phoneNumber);
                        bundle.putString("authCode", authCode);
                        fragment.setArguments(bundle);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.v2_user_main_container, fragment, null).addToBackStack(null).commit();

                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dialog.dismiss();
                        switch (errorCode) {
                            case 480:
                                handleNetWorkError(480);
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

    /**
     * Runs on the timer's thread once a second and posts all counter and view changes to the main
     * thread.
     */
    private class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Decrements before display, so 60 becomes 59 on the first tick. At 0 the
                    // timer stops and the button is re-enabled with the plain get-code label.
                    recLen--;
                    v2_btn_reget_verify_code.setText("重新获取（" + recLen + "秒）");
                    v2_btn_reget_verify_code.setEnabled(false);
                    if (recLen <= 0) {
                        timer.cancel();
                        v2_btn_reget_verify_code.setText("获取验证码");
                        v2_btn_reget_verify_code.setEnabled(true);
                    }
                }
            });
        }
    }
}
