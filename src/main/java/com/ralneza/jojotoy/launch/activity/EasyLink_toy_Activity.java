/*
 * Screen that asks the user to put the toy into connection mode while a press-button animation
 * plays. The animation is restarted on each resume after a short delay and stopped on pause. One
 * button logs "guide_NoLight" and opens the no-light help page. The other opens the connecting
 * screen and passes on the "password" extra this activity was started with. The title bar's back
 * button finishes the activity.
 */
package com.ralneza.jojotoy.launch.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 简单连接玩具闪光灯界面
 */
public class EasyLink_toy_Activity extends BaseActivity {

    private MyLanucherTitleViewWidget titleView;

    /**
     * The background of this view is replaced with the frame animation in onResume and stopped in
     * onPause.
     */
    private ImageView v2_easylink_animation_pressbutton;// 玩具闪光灯动画

    private Button v2_btn_question;
    private Button v2_btn_comm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v2_easylink_step_2_jojo);

        initTitleView();

        initView();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // The animation starts 100 ms after the resume. The background is set again on each
        // resume, so getBackground returns the animation that was just loaded and the cast can
        // succeed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                v2_easylink_animation_pressbutton.setBackgroundResource(R.drawable.animation_pressbutton);

                AnimationDrawable animation = (AnimationDrawable) v2_easylink_animation_pressbutton.getBackground();

                animation.start();

            }
        }, 100);

    }

    @Override
    protected void onPause() {

        super.onPause();

        // A pause can arrive within 100 ms of the first resume, before the background is the
        // animation. In that case a failed cast or a null background is caught and only printed.
        try {
            AnimationDrawable animation = (AnimationDrawable) v2_easylink_animation_pressbutton.getBackground();
            animation.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 负责初始化
     */
    private void initView() {

        v2_easylink_animation_pressbutton = (ImageView) findViewById(R.id.v2_easylink_animation_pressbutton);
       

        v2_btn_question = (Button) findViewById(R.id.v2_btn_question);
        v2_btn_question.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
            	// 友盟统计
                MobclickAgent.onEvent(EasyLink_toy_Activity.this, "guide_NoLight");
                
                Intent intent = new Intent(EasyLink_toy_Activity.this, EasyLink_NoLight_Activity.class);
                startActivity(intent);

            }
        });

        v2_btn_comm = (Button) findViewById(R.id.v2_btn_comm);
        v2_btn_comm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(EasyLink_toy_Activity.this, EasyLink_Connecting_Activity.class);
                // The password is forwarded unchanged; if this activity got no "password" extra,
                // the connecting screen receives null.
                intent.putExtra("password",getIntent().getStringExtra("password"));
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleView() {

        titleView = (MyLanucherTitleViewWidget) findViewById(R.id.v2_family_title);
        titleView.setTitleBackGround(R.drawable.bg_titlebar);
        titleView.setTitleTextColor("#7f000000");

        titleView.SetTitleText("进入连接模式");

        titleView.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {

            @Override
            public void onClick(View button) {
                finish();
            }
        });
    }
}
