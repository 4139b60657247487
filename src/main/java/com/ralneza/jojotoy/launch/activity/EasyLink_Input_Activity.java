/*
 * Collects the Wi-Fi password for EasyLink setup and shows the SSID the phone is joined to. The
 * name is refreshed on every resume and on each RSSI_CHANGED_ACTION broadcast, through a receiver
 * registered in onCreate and unregistered in onDestroy. The confirm button sends the trimmed
 * password as the "password" extra to EasyLink_toy_Activity. The other-Wi-Fi button shows a dialog
 * whose OK opens the system Wi-Fi settings.
 */
package com.ralneza.jojotoy.launch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class EasyLink_Input_Activity extends BaseActivity {

	private MyLanucherTitleViewWidget titleView;
	private TextView v2_tv_wifi_name;
	private EditText v2_et_wifi_password;
	private Button v2_btn_other_wifi;
	private Button v2_btn_comm;

	private OneButtonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_easylink_step_1_input);
		initTitleView();
		initView();
		initDialog();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);

		// Signal-strength broadcasts keep arriving while this screen lives. A network change
		// therefore shows up at the next broadcast or on resume.
		registerReceiver(netWorkReceive, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must stay paired with the registerReceiver call in onCreate. Android throws
		// IllegalArgumentException when a receiver that is not registered is unregistered.
		unregisterReceiver(netWorkReceive);
	}

	private BroadcastReceiver netWorkReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			setWifiInfo();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		setWifiInfo();
	}

	private void initView() {
		v2_tv_wifi_name = (TextView) this.findViewById(R.id.v2_tv_wifi_name);
		v2_et_wifi_password = (EditText) this
				.findViewById(R.id.v2_et_wifi_password);
		v2_btn_other_wifi = (Button) this.findViewById(R.id.v2_btn_other_wifi);
		v2_btn_other_wifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(
						EasyLink_Input_Activity.this, "guide_AnotherWifi");
				dialog.show();
			}
		});
		v2_btn_comm = (Button) this.findViewById(R.id.v2_btn_comm);
		v2_btn_comm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						EasyLink_Input_Activity.this,EasyLink_toy_Activity.class);
				// Trimmed, so spaces typed at either end are dropped. An empty field passes an
				// empty string.
				intent.putExtra("password", v2_et_wifi_password.getText()
						.toString().trim());
				startActivity(intent);
			}
		});
	}

	private void initTitleView() {
		titleView = (MyLanucherTitleViewWidget) this
				.findViewById(R.id.v2_family_title);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("Wi-Fi信息");
		titleView.SetLeftButton(R.drawable.btn_back,
				new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						finish();
					}
				});
	}

	/**
	 * 初始化Dialog
	 */
	private void initDialog() {
		String msg = "请前往系统设置更改您当前连接的Wi-Fi网络";
		dialog = new OneButtonDialog(EasyLink_Input_Activity.this, msg);

		dialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取当前网络状态Wi-Fi名称
	 */
	WifiManager wifi_service;
	WifiInfo wifiInfo;
	private String wifiname;

	private void setWifiInfo() {
		// "wifi" is the value of Context.WIFI_SERVICE.
		wifi_service = (WifiManager) getSystemService("wifi");
		wifiInfo = wifi_service.getConnectionInfo();
		wifiname = wifiInfo.getSSID();
		// Every double quote is removed, so an SSID reported as "Home" in quotes shows as Home. A
		// null SSID shows an empty label.
		wifiname = wifiname == null ? "" : wifiname.replace("\"", "");
		v2_tv_wifi_name.setText(wifiname);
	}

}
