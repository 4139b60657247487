/*
 * Entry screen of the setup guide, offering three paths: the step-by-step Wi-Fi setup, the easy
 * link input screen, or skipping to the main control screen after a confirm dialog. Entering the
 * screen logs "guide_EnterCount". While the activity is in the foreground, a connectivity receiver
 * is registered. Whenever Wi-Fi is reported as not connected, the receiver shows a one-button
 * dialog saying the phone needs Wi-Fi. Registration happens in onResume and unregistration in
 * onPause, so these two calls must stay paired.
 */
package com.ralneza.jojotoy.launch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralneza.jojo.v2.fragment.V2MainToyControlActivity;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.customwidget.TwoButtonDialog;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class IsStartSettingJojoActivity extends BaseActivity {

    private Button btn_init_jojo;
    private Button btn_init_jojo_easylink;
    private Button btn_skip;
    /**
     * Built once in onCreate and reused, so repeated connectivity broadcasts show this one dialog
     * instead of creating new ones.
     */
    private OneButtonDialog oneButtonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        initView();
        initOneButtonDialog();
        // 友盟统计
        MobclickAgent.onEvent(IsStartSettingJojoActivity.this, "guide_EnterCount");
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering here rather than in onCreate means broadcasts are handled only while the
        // screen is in the foreground.
        registerReceiver(connectionReceiver, intentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so this call must stay matched
        // with the register in onResume.
        unregisterReceiver(connectionReceiver);
    }

    private void initView() {
        btn_init_jojo = (Button)findViewById(R.id.btn_init_jojo);
        btn_init_jojo_easylink = (Button)findViewById(R.id.btn_init_jojo_easylink);
        btn_skip = (Button)findViewById(R.id.btn_skip);

        // 设置Wi-Fi的button
        btn_init_jojo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// 友盟统计
            	MobclickAgent.onEvent(IsStartSettingJojoActivity.this, "guide_OldWay");
            	
                Intent intent = new Intent(IsStartSettingJojoActivity.this, SettingJojoStep2_1Activity.class);
                startActivity(intent);

            }
        });

        // 简单连接的button
        btn_init_jojo_easylink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other two buttons, this path logs no analytics event here.
                Intent intent = new Intent(IsStartSettingJojoActivity.this, EasyLink_Input_Activity.class);
                startActivity(intent);

            }
        });

        // 跳过button
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// 友盟统计
            	MobclickAgent.onEvent(IsStartSettingJojoActivity.this, "guide_SkipGuide");

                TwoButtonDialog dialog = new TwoButtonDialog(IsStartSettingJojoActivity.this,
                        "若还没有给叫叫设置网络，可能无法使用叫叫的联网功能哦。确定要跳过向导吗？");
                dialog.setOkBtnText("跳过");
                dialog.setNoBtnText("取消");
                dialog.setOk_tx_color("#FFFE062F");
                dialog.setNo_tx_color("#FFAAAAAA");
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    	Intent intent = new Intent(IsStartSettingJojoActivity.this, V2MainToyControlActivity.class);
                       startActivity(intent);
                        // Finishing removes this guide screen, so pressing back from the main
                        // screen does not return to it.
                        finish();

                    }
                });
                dialog.show();

            }
        });
    }

    private void initOneButtonDialog() {
        oneButtonDialog = new OneButtonDialog(IsStartSettingJojoActivity.this, "手机需要连接Wi-Fi网络才可以帮助叫叫接入同一Wi-Fi网络中");
        // The listener adds no action of its own when OK is pressed.
        oneButtonDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    // 当无网络的时候显示
    private void isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // 当无网络显示
        if (activeNetInfo == null) {
            if (oneButtonDialog != null && !oneButtonDialog.isShowing()) {
                oneButtonDialog.show();
            }
        }
    }

    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            // mobile 3G Data Network
            connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // wifi
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(1);

            // Any connectivity change while Wi-Fi is disconnected, including a switch to mobile
            // data, shows the dialog. A connected Wi-Fi leaves the dialog as it is and does not
            // dismiss one that is already open.
            if (!wifiNetInfo.isConnected()) {
                if (oneButtonDialog != null && !oneButtonDialog.isShowing()) {
                    oneButtonDialog.show();
                }

            }

        }
    };
}
