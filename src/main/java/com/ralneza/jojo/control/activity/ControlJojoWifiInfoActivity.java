/*
 * Shows the toy's Wi-Fi state, IP address and MAC address, reloaded from ToyPlayHelper each time
 * the activity resumes. A row opens the toy Wi-Fi setup flow. The failure callback does nothing,
 * so the fields keep their earlier or layout text.
 */
package com.ralneza.jojo.control.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.launch.activity.IsStartSettingJojoActivity;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper.IChkToyStatusCallBack;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class ControlJojoWifiInfoActivity extends BaseActivity {
	private MyLanucherTitleViewWidget titleView;
	private View view_wifi_status,view_ip,view_mac,view_set_jojo_wifi;
	private TextView tv_wifi_status,tv_ip,tv_mac;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_seting_toyinfo_wifi);
		initTitleView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume refreshes the fields after the user comes back from the setup flow
		// started below.
		getToyInfo();
	}

	private void initTitleView() {
		titleView = (MyLanucherTitleViewWidget) findViewById(R.id.control_setting_tite);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("玩具Wi-Fi信息");
		titleView.SetLeftButton(R.drawable.btn_back,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						ControlJojoWifiInfoActivity.this.finish();

					}
				});
	}

	private void initView() {
		view_wifi_status=findViewById(R.id.view_wifi_status);
		view_ip=findViewById(R.id.view_ip);
		view_mac=findViewById(R.id.view_mac);
		tv_wifi_status=(TextView) findViewById(R.id.tv_wifi_status);
		tv_ip=(TextView) findViewById(R.id.tv_ip);
		tv_mac=(TextView) findViewById(R.id.tv_mac);
		view_set_jojo_wifi=findViewById(R.id.view_set_jojo_wifi);
		// Logs the analytics event "toy_ReSetup" and then starts the setup activity. This screen
		// stays on the back stack underneath it.
		view_set_jojo_wifi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(ControlJojoWifiInfoActivity.this, "toy_ReSetup");
				Intent intent=new Intent(ControlJojoWifiInfoActivity.this,IsStartSettingJojoActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void getToyInfo() {
		ToyPlayHelper.getInstance().getToyStatus(this, new IChkToyStatusCallBack() {

			@Override
			public void onToyStatus(NetworkItem data) {
				// A null or empty ESSID counts as not connected. Otherwise the network name is
				// shown between curly quotes.
				if (data.getessid()==null||data.getessid().equals("")) {
					tv_wifi_status.setText("没有连接");
				}else {
					tv_wifi_status.setText("已连上”"+data.getessid()+"”");
				}
				// The IP text comes from the item's apcli0 field.
				tv_ip.setText(data.getapcli0());
				tv_mac.setText(data.getMAC());
			}

			@Override
			public void onFailure(int errorCode) {
			}
		});
	}


}
