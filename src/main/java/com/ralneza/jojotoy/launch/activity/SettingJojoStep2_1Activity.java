/*
 * Step-by-step setup screen that checks whether the phone can reach the toy on the local network.
 * Each resume starts a check through ConfigNetworkHelper, and each pause stops it. A found toy
 * switches to the success view and caches its NetworkItem; a failed check shows the normal view,
 * whose button opens the system Wi-Fi settings through a hint dialog. In the success view, the
 * button asks the toy for its essid and then opens SettingJojoStep3_1Activity with the extras that
 * are available. After returning from another screen, a disabled verifying state is shown until
 * the new check answers.
 */
package com.ralneza.jojotoy.launch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.wad.helper.ConfigNetworkHelper;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.brinovel.jojotoy.R;

public class SettingJojoStep2_1Activity extends BaseActivity {

    private View view_jojo_set_title_1;
    private View view_jojo_set_title_2;
    private View view_jojo_set_title_3;
    private View view_step1_normal;
    private View view_step1_success;
    private Button btn_step1_buttom;

    /**
     * Holds the last item reported by a successful check. It is null until one arrives and is read
     * by the failure path of getEssid as a fallback.
     */
    private NetworkItem netWorkItem;

    /**
     * Shared helper instance; the check started in onResume is stopped through it in onPause.
     */
    private ConfigNetworkHelper configNetworkHelper;

    @Override
    protected void onCreate(Bundle savedInstanteState) {
        super.onCreate(savedInstanteState);
        setContentView(R.layout.new_set_jojo_step1);

        configNetworkHelper = ConfigNetworkHelper.getInstance();

        findView();
        initTitleView();

        // The screen starts in the normal state; onResume then launches a check that can switch it
        // to the success view.
        showNormalView();
    }

    private void findView() {
        view_jojo_set_title_1 = findViewById(R.id.view_jojo_set_title_1);
        view_jojo_set_title_2 = findViewById(R.id.view_jojo_set_title_2);
        view_jojo_set_title_3 = findViewById(R.id.view_jojo_set_title_3);

        view_step1_normal = findViewById(R.id.view_step1_normal);
        view_step1_success = findViewById(R.id.view_step1_success);
        btn_step1_buttom = (Button)findViewById(R.id.btn_step1_buttom);

    }

    private void initTitleView() {
        // Marks the first of the three progress indicators as current and the other two as
        // pending.
        view_jojo_set_title_1.setBackgroundResource(R.drawable.pic_progress_ing);
        view_jojo_set_title_2.setBackgroundResource(R.drawable.pic_progress_rest);
        view_jojo_set_title_3.setBackgroundResource(R.drawable.pic_progress_rest);
    }

    /*
     * 显示未连接到叫叫时的界面
     */
    private void showNormalView() {
        view_step1_normal.setVisibility(View.VISIBLE);
        view_step1_success.setVisibility(View.GONE);
        btn_step1_buttom.setText("前去设置Wi-Fi");

        // 设置按钮的属性
        btn_step1_buttom.setEnabled(true);
        btn_step1_buttom.setBackgroundResource(R.drawable.btn_guide_ok);

        btn_step1_buttom.setOnClickListener(wifiSetListener);

    }

    /*
     * 显示已连接到叫叫时的界面
     */
    private void showOKView() {
        view_step1_normal.setVisibility(View.GONE);
        view_step1_success.setVisibility(View.VISIBLE);
        btn_step1_buttom.setText("下一步");

        // 设置按钮的属性
        btn_step1_buttom.setEnabled(true);
        btn_step1_buttom.setBackgroundResource(R.drawable.btn_guide_ok);

        btn_step1_buttom.setOnClickListener(okListener);

    }

    /*
     * 显示界面正在判断的时候
     */
    private void showSearchingView() {
        view_step1_normal.setVisibility(View.VISIBLE);
        view_step1_success.setVisibility(View.GONE);
        btn_step1_buttom.setText("正在验证...");

        // 设置按钮的属性
        btn_step1_buttom.setEnabled(false);
        btn_step1_buttom.setBackgroundResource(R.drawable.btn_guide_ok);

        // The button is disabled in this state. A successful check calls showOKView, which
        // re-enables it with this same listener; a failed check calls showNormalView, which swaps
        // in wifiSetListener.
        btn_step1_buttom.setOnClickListener(okListener);

    }

    private View.OnClickListener wifiSetListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // OK in this dialog opens the system Wi-Fi settings. Coming back runs onRestart and
            // then onResume, which show the verifying state and start a new check.
            String msg = "设置完成后别忘了回到叫叫玩具中心哦！";

            OneButtonDialog dialog = new OneButtonDialog(SettingJojoStep2_1Activity.this, msg);

            dialog.setOkListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            });

            dialog.show();

        }
    };

    /**
     * 监听
     */
    private View.OnClickListener okListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getEssid();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        getDeviceStatus();
    }

    /**
     * 当从其他activity返回的时候
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 正在验证等待
        showSearchingView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止检测与叫叫的连接
            configNetworkHelper.stopCheckConToToy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     *不在连接局域网的时刻,判断叫叫是否在局域网中 
     */
    private void getDeviceStatus() {
        configNetworkHelper.startCheckConToToy(this, new ConfigNetworkHelper.ICheckConToToyCallBack() {
            @Override
            public void onConnectToToy(NetworkItem data) {
                // 更新ui
                netWorkItem = data;
                // Caching the item lets getEssid still pass on the essid and firmware if the later
                // essid request fails.
                showOKView();
            }

            @Override
            public void onFailConnectToToy() {
            	showNormalView();
            }
        });
    }

    // 连接到叫叫的后然后再获得叫叫的essid
    private void getEssid() {
        // Every outcome, whether success with or without data or failure, opens
        // SettingJojoStep3_1Activity; only the extras differ.
        configNetworkHelper.getToyEssid(this, new ConfigNetworkHelper.IGetToyEssidCallBack() {
            @Override
            public void onSuccess(NetworkItem data) {
                // Without a usable essid the next step is still opened, just with no wifiname
                // extra. If data is null the firmware extra is left out as well.
                if(data!=null&&!data.getessid().isEmpty()){

                Intent intent = new Intent(SettingJojoStep2_1Activity.this,SettingJojoStep3_1Activity.class);
                // 设置wifi的名字
                intent.putExtra("wifiname", data.getessid());
                // 获得叫叫软件版本
                intent.putExtra("firmware", data.getfirmware());

                startActivity(intent);
                }else{
                
                	Intent intent = new Intent(SettingJojoStep2_1Activity.this, SettingJojoStep3_1Activity.class);
                	// 获得叫叫软件版本
                	if (data != null) {
                		intent.putExtra("firmware", data.getfirmware());
                	}

                	startActivity(intent);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // Example: with a cached item whose essid is "home", the next step gets wifiname
                // "home" plus that item's firmware. With an empty essid it gets only the firmware,
                // and with no cached item it gets no extras at all.
                Intent intent;
                // 从缓存中获取wifi名字跳转到下一个界面
                if (netWorkItem != null) {
                    if (!netWorkItem.getessid().isEmpty()) {

                        intent = new Intent(SettingJojoStep2_1Activity.this, SettingJojoStep3_1Activity.class);
                        // 设置wifi的名字
                        intent.putExtra("wifiname", netWorkItem.getessid());
                        // 获得叫叫软件版本
                        intent.putExtra("firmware", netWorkItem.getfirmware());

                        startActivity(intent);
                    } else {

                        intent = new Intent(SettingJojoStep2_1Activity.this, SettingJojoStep3_1Activity.class);

                        // 获得叫叫软件版本
                        intent.putExtra("firmware", netWorkItem.getfirmware());

                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(SettingJojoStep2_1Activity.this, SettingJojoStep3_1Activity.class);

                    startActivity(intent);
                }
            }
        });
    }
}
