/*
 * Lets the user switch the toy's power-saving mode and turn off the toy's Wi-Fi, with a yes/no
 * dialog before each change. The checkboxes both show state and take user input, so every change
 * made from code is wrapped in the isauto flag to keep the change listeners from opening another
 * dialog. The power-saving state is read from the toy in onResume; the Wi-Fi box is always reset
 * to unchecked there. A failed write, or a cancel in a dialog, puts the box back to its state
 * before the tap.
 */
package com.ralneza.jojo.control.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Toast;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.TwoButtonDialog;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.controller.ToySettingController.ICommandCallBack;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class PowerMode_WiFiShut_SettingActivity extends BaseActivity {

	private CheckBox ck_power,ck_wifi;

	
	private MyLanucherTitleViewWidget titleView;
	// set while a checkbox is changed from code, so the change listeners ignore it
	private boolean isauto = false;
	
	private ProgressDialog dialog;
	/**
	 * These two areas are swapped once the toy's Wi-Fi has been turned off.
	 */
	private View view_local_mode,view_has_jojo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_jojo_power_wifi_set);
		
		
		initTitleView();
		initView();
		
	    dialog = new ProgressDialog(this);
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.setMessage("Loading...");
	}
	
	@Override
	protected void onResume() {
	
		super.onResume();
		
		// The read is asynchronous. Its callback sets ck_power later, under its own isauto guard.
		getPowerManage();
		
		
		isauto = true;
		// Done under isauto, so resetting the box does not open the Wi-Fi dialog.
		ck_wifi.setChecked(false);
		
		isauto = false;
		
	}
	
	private void initTitleView(){
		
		titleView = (MyLanucherTitleViewWidget)findViewById(R.id.control_setting_tite);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("模式管理");
		titleView.SetLeftButton(R.drawable.btn_back, new OnLeftButtonClickListener() {	
			@Override
			public void onClick(View button) {
				
				PowerMode_WiFiShut_SettingActivity.this.finish();
			}
		});
	}
	
	private void initView(){
		
		ck_power = (CheckBox)findViewById(R.id.ck_power);
		ck_wifi = (CheckBox)findViewById(R.id.ck_wifi);
		
		view_local_mode = findViewById(R.id.view_local_mode);
		view_has_jojo = findViewById(R.id.view_has_jojo);
		
		ck_power.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Each user toggle asks for confirmation: mode 1 for checked and 0 for unchecked.
				// isChecked is passed on so that a cancel or a failure can restore the opposite
				// state.
				if((isChecked)&&(!isauto)){
					showPowerDialog(1,isChecked);
				}else if((!isChecked)&&(!isauto)){
					showPowerDialog(0,isChecked);
				}
			}
		});
		
		ck_wifi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Only checking starts the Wi-Fi shutdown. Unchecking it by hand sends nothing.
				if((isChecked)&&(!isauto)){
					showWiFiDialog();
				}
			}
		});
	}
	
	/**
	 * mode is the value sent to the toy, and ischeck is the box state after the user's tap; the
	 * failure path restores !ischeck.
	 */
	private void setPowerManage(int mode,final boolean ischeck){
		
		if(!dialog.isShowing())
			dialog.show();
		
		if(mode ==1){
			MobclickAgent.onEvent(this, "toy_Powersaving");
		}
		
		
		ToySettingHelper.getInstance().setPowerManage(mode, new ICommandCallBack() {
			
			@Override
			public void onSuccess(String ret) {
				
				// On success the box already shows the new state, so only the dialog is hidden.
				if(dialog.isShowing())
					dialog.dismiss();
				
				MyToast.show(PowerMode_WiFiShut_SettingActivity.this, "设置成功", Toast.LENGTH_SHORT);
				
			}
			
			@Override
			public void onFailure(int errorCode) {
				
				dialog.dismiss();
				
				// Returns the box to its state before the tap, and isauto stops the listener from
				// asking again.
				isauto = true;
				ck_power.setChecked(!ischeck);
				isauto = false;
				
				MyToast.show(PowerMode_WiFiShut_SettingActivity.this, "设置失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		}, this);
	}
	
	private void getPowerManage(){
		
		dialog.show();
		ToySettingHelper.getInstance().getPowerManage(new ICommandCallBack() {
			
			@Override
			public void onSuccess(String ret) {
				
				dialog.dismiss();
				
				// The reply "1" means power saving is on; any other reply unchecks the box.
				if(ret.equals("1")){
					
					isauto = true;
					ck_power.setChecked(true);
					isauto = false;
					
				}else {
					
					isauto = true;
					ck_power.setChecked(false);
					isauto = false;
					
				}
			}
			
			@Override
			public void onFailure(int errorCode) {
				
				// On failure the box keeps whatever state it had before.
				dialog.dismiss();
				
			}
		}, this);
	}
	
	private void showWiFiDialog(){
		
		TwoButtonDialog two_dialog = new TwoButtonDialog(this,"您确定要关闭玩具Wi-Fi吗?");
		two_dialog.setCancelable(false);
		two_dialog.setCanceledOnTouchOutside(false);
		two_dialog.setOkBtnText("确定");
		two_dialog.setNoBtnText("取消");
		two_dialog.setOkListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The box is set again here under isauto, so the listener does not fire a second
				// time.
				isauto = true;
				ck_wifi.setChecked(true);
				setPowerWifiDown();
				isauto = false;
			}
		});
		
		two_dialog.setNoListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				isauto = true;
				// The tap had already checked the box; this undoes it without reopening the
				// dialog.
				ck_wifi.setChecked(false);
				
				isauto = false;
			}
		});
		
		two_dialog.show();
		
	}
	
	private void showPowerDialog(final int mode,final boolean ischeck){
		
		TwoButtonDialog two_dialog ;
		
		// mode picks the prompt: 1 asks to turn power saving on, 0 asks to turn it off.
		if(mode ==1){
			
			two_dialog = new TwoButtonDialog(this,"确定打开省电模式?");
		}else {
			two_dialog = new TwoButtonDialog(this,"确定关闭省电模式?");
		}
		
		two_dialog.setCancelable(false);
		two_dialog.setCanceledOnTouchOutside(false);
		two_dialog.setOkBtnText("确定");
		two_dialog.setNoBtnText("取消");
		two_dialog.setOkListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// setPowerManage returns before the toy answers, so the flag covers only the
				// synchronous part. The failure callback sets isauto again itself.
				isauto = true;
				setPowerManage(mode,ischeck);
				
				isauto = false;
			}
		});
		
		two_dialog.setNoListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.i(ischeck+"========================ssss  ========is check");
				
				isauto = true;
				// Undoes the user's toggle; isauto keeps the listener from asking again.
				ck_power.setChecked(!ischeck); 
				
				isauto = false;
			}
		});
		
		two_dialog.show();
		
	}
	
	private void setPowerWifiDown(){
		
		if(!dialog.isShowing())
			dialog.show();
		
		MobclickAgent.onEvent(this, "toy_LocalMode");
		
		ToySettingHelper.getInstance().setPowerWifiDown(new ICommandCallBack() {
			
			@Override
			public void onSuccess(String ret) {
				
				if(dialog.isShowing())
					dialog.dismiss();
				
				MyToast.show(PowerMode_WiFiShut_SettingActivity.this, "设置成功", Toast.LENGTH_SHORT);
				
				view_local_mode.setVisibility(View.VISIBLE);
				view_has_jojo.setVisibility(View.GONE);
				
				// Records on the shared ToyPlayHelper that the toy is now in this state and has no
				// address, since it has dropped off Wi-Fi.
				ToyPlayHelper.getInstance().setToy_status(102);
				ToyPlayHelper.getInstance().setCurrentToyIP(null);
			}
			
			@Override
			public void onFailure(int errorCode) {
				
				if(dialog.isShowing())
					dialog.dismiss();
				
				MyToast.show(PowerMode_WiFiShut_SettingActivity.this, "设置失败，请稍后再试", Toast.LENGTH_SHORT);
				
				isauto = true;
				// The shutdown failed, so the box goes back to unchecked without reopening the
				// confirmation.
				ck_wifi.setChecked(false);
				
				isauto = false;
			}
		}, this);
	}
}
