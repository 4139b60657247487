/*
 * Keeps four notification and audio preferences in sync with the JojoConfig singleton: receive
 * notifications, ring, vibrate and handset mode. onResume reloads every checkbox from config, so
 * changes made elsewhere appear on return. Each tap writes that checkbox's new state straight back
 * to config, with no save step. Switching handset mode on also logs an analytics event.
 */
package com.ralneza.jojo.v2.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class V2FamilySettingNormalActivity extends BaseActivity implements OnClickListener
{
	private CheckBox ck_notification, ck_ring, ck_vibrate;// 消息通知，消息铃声，消息震动
	private CheckBox ck_handset_mode;// 听筒模式
	private MyLanucherTitleViewWidget family_set_title;

	/**
	 * Views are wired here, but their values are loaded in onResume so they are refreshed on every
	 * return.
	 */
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.v2_family_activity_setting_normal);
		initTitleView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleView() {
		family_set_title = (MyLanucherTitleViewWidget)findViewById(R.id.family_set_title);
		family_set_title.setTitleBackGround(R.drawable.bg_titlebar);
		// The title colour is passed as an ARGB hex string.
		family_set_title.setTitleTextColor("#7f000000");
		family_set_title.SetTitleText("家庭圈设置");
		// The title's back button just finishes this activity.
		family_set_title.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {

			public void onClick(View button) {
				finish();

			}
		});
	
	}
	
	private void initView() {
		ck_handset_mode = (CheckBox) findViewById(R.id.ck_handset_mode);
		ck_notification = (CheckBox) findViewById(R.id.ck_notification);
		ck_ring = (CheckBox) findViewById(R.id.ck_ring);
		ck_vibrate = (CheckBox) findViewById(R.id.ck_vibrate);
		ck_handset_mode.setOnClickListener(this);
		ck_notification.setOnClickListener(this);
		ck_ring.setOnClickListener(this);
		ck_vibrate.setOnClickListener(this);
	}
		
	/**
	 * Each checkbox is set from its own config flag, whether true or false, so no earlier state
	 * carries over.
	 */
	private void initData() {

		if (JojoConfig.getInstance().isHandsetMode()) {
			ck_handset_mode.setChecked(true);
		} else {
			ck_handset_mode.setChecked(false);
		}

		if (JojoConfig.getInstance().isNotificationRing()) {
			ck_ring.setChecked(true);
		} else {
			ck_ring.setChecked(false);
		}

		if (JojoConfig.getInstance().isNotificationVibrate()) {
			ck_vibrate.setChecked(true);
		} else {
			ck_vibrate.setChecked(false);
		}

		if (JojoConfig.getInstance().isReceiveNotification()) {
			ck_notification.setChecked(true);
		} else {
			ck_notification.setChecked(false);

		}
	}

	/**
	 * A CheckBox toggles itself before calling its click listener, so isChecked() here is already
	 * the new value.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 听筒模式
		 */
		case R.id.ck_handset_mode:
			if (ck_handset_mode.isChecked()) {
				// The analytics event fires only when handset mode is turned on, not when it is
				// turned off.
				MobclickAgent.onEvent(this, "family_EarPieceMode");
				JojoConfig.getInstance().setIsHandsetMode(true);
			} else {
				JojoConfig.getInstance().setIsHandsetMode(false);
			}
			break;
		/**
		 * 消息通知
		 */
		case R.id.ck_notification:
			if (ck_notification.isChecked()) {
				
				JojoConfig.getInstance().setIsReceiveNotification(true);
			} else {
				JojoConfig.getInstance().setIsReceiveNotification(false);
			}
			break;
		/**
		 * 消息铃声
		 */
		case R.id.ck_ring:
			if (ck_ring.isChecked()) {
				
				JojoConfig.getInstance().setIsNotificationRing(true);
			} else {
				JojoConfig.getInstance().setIsNotificationRing(false);
			}
			break;
		/**
		 * 消息震动
		 */
		case R.id.ck_vibrate:
			if (ck_vibrate.isChecked()) {
				JojoConfig.getInstance().setIsNotificationVibrate(true);
			} else {
				JojoConfig.getInstance().setIsNotificationVibrate(false);
			}
			break;
		default:
			break;
		}
	}
}
