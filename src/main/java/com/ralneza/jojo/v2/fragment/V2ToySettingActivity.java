/*
 * Runs a settings screen for the connected toy that shows the app version, the toy's Wi-Fi
 * network, its nickname and an update badge. Each row opens a sub-screen, and all rows except the
 * nickname row open it only when ToyPlayHelper reports a non-empty current IP. Each resume
 * requests the toy status asynchronously and, once it arrives, fetches the nickname, so deviceInfo
 * is filled before the nickname fallback reads it. The rename dialog writes the nickname through
 * ToySettingHelper and reloads it on success.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneza.jojo.control.activity.ControlJojoInfoActivity;
import com.ralneza.jojo.control.activity.ControlJojoWifiInfoActivity;
import com.ralneza.jojo.control.activity.OnOffPowerActivity;
import com.ralneza.jojo.control.activity.PowerMode_WiFiShut_SettingActivity;
import com.ralneza.jojo.control.activity.WiFiAPSettingActivity;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.InputDialog;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.wad.controller.ToySettingController;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.brinovel.jojotoy.R;

public class V2ToySettingActivity extends BaseActivity implements View.OnClickListener {
	
	private MyLanucherTitleViewWidget titleView;
	private View v2_view_nick, v2_view_toy_detail, v2_view_update, v2_view_setinfo,v2_view_alarm_set,v2_view_timing_on_off,v2_view_mode_setting;
	private View v2_view_toy_wifi;
	private TextView v2_tv_toy_name, v2_tv_wifi, v2_tv_app_version;
	private InputDialog inputDialog;
	/**
	 * Latest status from getToyStatus; null until the first successful status callback, and read
	 * by getToyNickName as the source of the fallback name.
	 */
	private NetworkItem deviceInfo;
	/**
	 * Cached result of ToySettingHelper.hasUpdate(), re-read on every restart and resume; it only
	 * decides whether the update badge is shown.
	 */
	private boolean hasupdate = false;
    private ImageView v2_img_update;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before the init methods run, because they look views up by
		// id and would get null otherwise.
		setContentView(R.layout.v2_toy_setting_activity);
		initTitleView();
		initView();
		initInPutDialog();
		showVersion();
	}	
	
	
	@Override
	protected void onResume() {
		super.onResume();	
		// Re-read on every return to the foreground so the badge reflects anything done on a
		// sub-screen such as the update screen.
		hasupdate = ToySettingHelper.getInstance().hasUpdate();
		// Issues a fresh asynchronous status request each time; the labels change only when its
		// callback runs.
		getToyInfo();
		if(hasupdate){
			v2_img_update.setVisibility(View.VISIBLE);
		}else{
			v2_img_update.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();	
		// In the Android lifecycle onRestart is followed by onResume, which sets the same badge
		// state again.
		hasupdate = ToySettingHelper.getInstance().hasUpdate();
		if(hasupdate){
			v2_img_update.setVisibility(View.VISIBLE);
		}else{
			v2_img_update.setVisibility(View.GONE);
		}
	}
	
	private void initTitleView() {
		this.titleView = (MyLanucherTitleViewWidget) super.findViewById(R.id.v2_control_setting_tite);
		this.titleView.setTitleBackGround(R.drawable.bg_titlebar);
		this.titleView.setTitleTextColor("#7f000000");
		this.titleView.SetTitleText("设置");
		this.titleView.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				// Closing this activity returns to whichever screen started it.
				V2ToySettingActivity.this.finish();
			}
			
		});
	}
	
	private void initView() {
		this.v2_view_nick = super.findViewById(R.id.v2_view_nick);
		this.v2_tv_toy_name = (TextView) super.findViewById(R.id.v2_tv_toy_name);
		this.v2_view_toy_wifi = super.findViewById(R.id.v2_view_toy_wifi);
		this.v2_view_toy_detail = super.findViewById(R.id.v2_view_toy_detail);
		this.v2_view_update = super.findViewById(R.id.v2_view_update);
		this.v2_view_setinfo= super.findViewById(R.id.v2_view_setinfo);
		this.v2_view_alarm_set = super.findViewById(R.id.v2_view_alarm_set);
		this.v2_view_timing_on_off= super.findViewById(R.id.v2_view_timing_on_off);
		this.v2_view_mode_setting = super.findViewById(R.id.v2_view_mode_setting);
		this.v2_tv_wifi = (TextView) super.findViewById(R.id.v2_tv_wifi);
		this.v2_tv_app_version = (TextView) super.findViewById(R.id.v2_tv_app_version);
		this.v2_img_update = (ImageView) super.findViewById(R.id.v2_img_update);
		// All eight rows share this activity as their listener, and onClick dispatches on the
		// clicked view's id.
		this.v2_view_toy_wifi.setOnClickListener(this);
		this.v2_view_nick.setOnClickListener(this);
		this.v2_view_toy_detail.setOnClickListener(this);
		this.v2_view_update.setOnClickListener(this);
		this.v2_view_setinfo.setOnClickListener(this);
		this.v2_view_alarm_set.setOnClickListener(this);
		this.v2_view_timing_on_off.setOnClickListener(this);
		this.v2_view_mode_setting.setOnClickListener(this);
	}
	
	private void initInPutDialog() {
		this.inputDialog = new InputDialog(this);
		this.inputDialog.setDialogTitle("叫叫昵称");
		this.inputDialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The analytics event is sent before the input is checked, so empty submissions
				// are counted as well.
				com.umeng.analytics.MobclickAgent.onEvent(V2ToySettingActivity.this, "toy_Rename");
				String nickName = V2ToySettingActivity.this.inputDialog.getInputText();
				// Null or empty input shows a toast and sends nothing to the toy.
				if (nickName != null && !nickName.equals("")) {
					setToyNickName(V2ToySettingActivity.this.inputDialog.getInputText());
				} else {
					MyToast.show(V2ToySettingActivity.this, "请输入昵称", Toast.LENGTH_SHORT);
				}
			}
			
		});
	}
	
	private void showVersion() {
		PackageManager packageManager;
		try {
			packageManager = getPackageManager();
			//getPackageName()是你当前类的包名
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0); 
			String version = packInfo.versionName;
			this.v2_tv_app_version.setText("SmartJOJO Ver "+ version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_view_nick:
			this.inputDialog.show();
			break;
		case R.id.v2_view_toy_wifi:
		{
			// "Connected" means getCurrentIP() is non-null and non-empty; for example, an IP of ""
			// shows the toast and opens nothing.
			if(ToyPlayHelper.getInstance().getCurrentIP() != null && !ToyPlayHelper.getInstance().getCurrentIP().equals("")){
				Intent intent_on_off = new Intent(this, ControlJojoWifiInfoActivity.class);
				this.startActivity(intent_on_off);
			}else{
				MyToast.show(this, "当前没有连接玩具", Toast.LENGTH_SHORT);
			}
		}
			break;
		case R.id.v2_view_toy_detail:
			// Here the event is logged before the connection check, so it is counted even when no
			// toy is connected; the alarm branch logs only when connected.
			com.umeng.analytics.MobclickAgent.onEvent(this, "toy_ViewDetail");
			if(ToyPlayHelper.getInstance().getCurrentIP() != null && !ToyPlayHelper.getInstance().getCurrentIP().equals("")){
				Intent intent_toyinfo = new Intent(this, ControlJojoInfoActivity.class);
				this.startActivity(intent_toyinfo);
			}else{
				MyToast.show(this, "当前没有连接玩具", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.v2_view_update:
			com.umeng.analytics.MobclickAgent.onEvent(this, "toy_ViewToyUpdate");
			if(ToyPlayHelper.getInstance().getCurrentIP() != null && !ToyPlayHelper.getInstance().getCurrentIP().equals("")){
				Intent intent_toyupdate = new Intent(this, V2ToyUpdateInfoActivity.class);
				this.startActivity(intent_toyupdate);
			}else{
				MyToast.show(this, "当前没有连接玩具", Toast.LENGTH_SHORT);
			}
			
			break;
		case R.id.v2_view_alarm_set:
			if(ToyPlayHelper.getInstance().getCurrentIP() != null && !ToyPlayHelper.getInstance().getCurrentIP().equals("")){
				com.umeng.analytics.MobclickAgent.onEvent(this, "toy_SetAlarm");
				Intent intent_standby = new Intent(this, V2ToyAlarmListActivity.class);
				this.startActivity(intent_standby);
				
			}else{
				MyToast.show(this, "当前没有连接玩具", Toast.LENGTH_SHORT);
			}
			break;
			
		case R.id.v2_view_timing_on_off:
		{
			if(ToyPlayHelper.getInstance().getCurrentIP() != null && !ToyPlayHelper.getInstance().getCurrentIP().equals("")){
				Intent intent_on_off = new Intent(this, OnOffPowerActivity.class);
				this.startActivity(intent_on_off);
			}else{
				MyToast.show(this, "当前没有连接玩具", Toast.LENGTH_SHORT);
			}
		}
			break;
		case R.id.v2_view_setinfo:
		{
			if(ToyPlayHelper.getInstance().getCurrentIP() != null && !ToyPlayHelper.getInstance().getCurrentIP().equals("")){
				Intent intent_wifi = new Intent(this, WiFiAPSettingActivity.class);
				this.startActivity(intent_wifi);
			}else{
				MyToast.show(this, "当前没有连接玩具", Toast.LENGTH_SHORT);
			}		
		}
			break;
		case R.id.v2_view_mode_setting:
		{
			if(ToyPlayHelper.getInstance().getCurrentIP() != null && !ToyPlayHelper.getInstance().getCurrentIP().equals("")){
				Intent intent_standby = new Intent(this, PowerMode_WiFiShut_SettingActivity.class);
				this.startActivity(intent_standby);
			}else{
				MyToast.show(this, "当前没有连接玩具", Toast.LENGTH_SHORT);
			}	   		
		}
			break;
		default:
			break;
		} 
	}
	
	private void getToyInfo() {
		// The result arrives through the callback, so everything that depends on the toy status
		// happens inside it.
		ToyPlayHelper.getInstance().getToyStatus(this, new ToyPlayHelper.IChkToyStatusCallBack() {

			@Override
			public void onToyStatus(NetworkItem data) {
				deviceInfo = data;
				// A non-empty essid is shown quoted inside the connected text; null or empty falls
				// back to the not-connected text.
				if (data.getessid() != null && !data.getessid().equals("")) {
					v2_tv_wifi.setText("已连上”"+ data.getessid() + "”");
				} else {
					v2_tv_wifi.setText("没有连接");
				}
				// Chaining the nickname request here guarantees deviceInfo is already assigned
				// when getToyNickName needs its ssid fallback.
				getToyNickName();
			}

			@Override
			public void onFailure(int errorCode) {
				// On failure deviceInfo keeps its previous value and no nickname request is made,
				// so the name label is left as it was.
				v2_tv_wifi.setText("没有连接");
			}
			
		});
	}
	
	private void getToyNickName() {
		ToySettingHelper.getInstance().getCustomInfo("NickName", new ToySettingController.ICommandCallBack() {

			@Override
			public void onSuccess(String ret) {
				// The literal "NULL" or an empty string means no nickname is stored; the toy's
				// ssid is shown instead, but only if a status has already arrived.
				if (ret.equals("NULL") || ret.equals("")) {
					if (deviceInfo != null) {
						v2_tv_toy_name.setText(deviceInfo.getssid());
					}
				} else {
					v2_tv_toy_name.setText(ret);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				
			}
			
		}, this);
	}
	
	private void setToyNickName(String nickName) {
		ToySettingHelper.getInstance().setCustomInfo("NickName", nickName, new ToySettingController.ICommandCallBack() {

			@Override
			public void onSuccess(String ret) {
				// After a successful write the name is read back from the toy, so the label shows
				// the stored value rather than the typed text.
				getToyNickName();
			}

			@Override
			public void onFailure(int errorCode) {
				
			}
			
		}, this);
	}

}
