/*
 * Screen for a user who saw no Wi-Fi light flashing during the easy link flow. It sets up a title
 * bar whose back button finishes the activity. Its one button logs the "guide_OldWay" analytics
 * event and opens SettingJojoStep2_1Activity, the step-by-step Wi-Fi setup.
 */
package com.ralneza.jojotoy.launch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 简单连接时找不到WiFi闪光灯
 */
public class EasyLink_NoLight_Activity extends BaseActivity {

    private MyLanucherTitleViewWidget titleView;
    private View v2_btn_traditional;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initTitleView and initView, because both look up views by
        // id in it.
        setContentView(R.layout.v2_easylink_step_2_nolight);

        initTitleView();

        initView();
    }

    /**
     * 负责界面的初始化
     */
    private void initView() {

        v2_btn_traditional = findViewById(R.id.v2_btn_traditional);
        v2_btn_traditional.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	MobclickAgent.onEvent(EasyLink_NoLight_Activity.this, "guide_OldWay");
            
                // This activity is not finished here, so pressing back from the setup screen
                // returns to this page.
                Intent intent = new Intent(EasyLink_NoLight_Activity.this, SettingJojoStep2_1Activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 标题栏初始化设置
     */
    private void initTitleView() {

        titleView = (MyLanucherTitleViewWidget) findViewById(R.id.v2_family_title);
        titleView.setTitleBackGround(R.drawable.bg_titlebar);
        titleView.setTitleTextColor("#7f000000");

        titleView.SetTitleText("没有看到Wi-Fi灯闪烁");

        titleView.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }
        });
    }
}
