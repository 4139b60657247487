/*
 * Shows and edits two settings on the toy: a daily power-off clock with an on/off switch, and an
 * idle time before standby. Each value is read from the toy in onResume through ToySettingHelper,
 * and every change is sent the same way. A write does not update the screen itself; its success
 * callback reads the value back, and the screen is redrawn from that reply. One non-cancellable
 * ProgressDialog is shared by all requests and covers the whole write-then-read chain until the
 * final callback hides it.
 */
package com.ralneza.jojo.control.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneza.jojo.v2.dialog.CheckTimepickerDialog;
import com.ralneza.jojo.v2.dialog.SimpleTimepickerDialog;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.wad.controller.ToySettingController.ICommandCallBack;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class OnOffPowerActivity extends BaseActivity implements OnClickListener{

	private MyLanucherTitleViewWidget titleView;
	
	private View view_sleep,view_sp_2;
	private TextView tv_sleep,tv_off_time;
	private CheckBox ck_timing_off;
	
	boolean ischanged = false;
	
	/**
	 * One dialog for every request; the isShowing checks before show and dismiss let chained
	 * requests reuse it without showing it twice.
	 */
	private ProgressDialog dialog;
	
	private SimpleTimepickerDialog timepickDialog;
	private CheckTimepickerDialog checkTimepickDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_jojo_on_off_set);
		
		
		initTitleView();
		
		initView();
		initTimePickDialog();
		initCheckTimePickDialog();
		
	    // Not cancellable by back or by an outside touch, so the screen stays blocked until a
	    // callback dismisses it.
	    dialog = new ProgressDialog(this);
	    dialog.setCancelable(false);
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.setMessage("Loading...");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Both reads run on every return to the front, so the views match the toy. They share one
		// dialog, so the first reply to arrive hides it.
		getOffPowerClock();
	    getCheckTime();
	}
	
	private void initTitleView(){
		
		titleView = (MyLanucherTitleViewWidget)findViewById(R.id.control_setting_tite);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("定时关机与休眠");
		titleView.SetLeftButton(R.drawable.btn_back, new OnLeftButtonClickListener() {	
			@Override
			public void onClick(View button) {
				
				OnOffPowerActivity.this.finish();
			}
		});
	}
	
	private void initView(){
		
		view_sleep = findViewById(R.id.view_sleep);
		tv_sleep = (TextView)findViewById(R.id.tv_sleep);
		view_sleep.setOnClickListener(this);
		
		tv_off_time = (TextView)findViewById(R.id.tv_off_time);
		view_sp_2 = findViewById(R.id.view_sp_2);
		ck_timing_off = (CheckBox)findViewById(R.id.ck_timing_off);
		
		
		tv_off_time.setOnClickListener(this);
		ck_timing_off.setOnClickListener(this);
		
	}
	
	private void initTimePickDialog(){
		timepickDialog = new SimpleTimepickerDialog(this);
		timepickDialog.setOkListener(new OnClickListener() {
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				timepickDialog.dismiss();
				// Hour and minute are in local time as the user picked them.
				int hour = timepickDialog.getHour();	
				int minute = timepickDialog.getMinute();
				// the toy keeps its clock in UTC, local time is UTC+8
				hour = (hour+24-8)%24;
				
				// Zero-pads to two digits, and the seconds are fixed at "00". For example, local
				// 07:30 becomes hour (7+24-8)%24 = 23, giving "233000".
				String hour_2 = new DecimalFormat("00").format(hour);
				String minute_2 = new DecimalFormat("00").format(minute);
				String time = hour_2+minute_2+"00";
				// On success this chains into enablePower(true, 0), so setting a time also
				// switches the power-off on.
				setOffPowerClock(time);
			}
		});
	}
	
	private void initCheckTimePickDialog(){
		checkTimepickDialog = new CheckTimepickerDialog(this);
		checkTimepickDialog.setOkListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkTimepickDialog.dismiss();
				// The picker returns minutes, and setCheckTime converts them to seconds before
				// sending.
				int minute = checkTimepickDialog.getSeclectTime();
				setCheckTime(minute);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ck_timing_off:
			
			// A CheckBox toggles before its click listener runs, so isChecked is already the new
			// state the user asked for.
			if(ck_timing_off.isChecked()){
				MobclickAgent.onEvent(this,"toy_SetAutoPowerOff");
				enablePower(true, 0);
			}else {
				enablePower(false, 0);
			}
			
			break;
		case R.id.tv_off_time:
			
			timepickDialog.show();
			
			break;
		case R.id.view_sleep:
			
			checkTimepickDialog.show();

			break;

		default:
			break;
		}
	}
	
	private void enablePower(final boolean isenable,int on_off){
		
		// The toy takes the switch as an int: 1 to enable, 0 to disable.
		int flag = 0;
		
		if(isenable)
			flag = 1;
		
		if(!dialog.isShowing())
			dialog.show();
		
		ToySettingHelper.getInstance().enPowerClock(flag,on_off, new ICommandCallBack() {
			
			@Override
			public void onSuccess(String ret) {
				// No dismiss here: the read-back hides the dialog and redraws the checkbox and
				// time from the toy's answer.
				getOffPowerClock();
			}
			
			@Override
			public void onFailure(int errorCode) {
				
				if(dialog.isShowing())
					dialog.dismiss();
				
				MyToast.show(OnOffPowerActivity.this, "设置失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		}, this);
	}
	
	@SuppressLint("SimpleDateFormat")
	private void getOffPowerClock(){
		
		if(!dialog.isShowing())
			dialog.show();
		
		ToySettingHelper.getInstance().getPowerClock(0,new ICommandCallBack() {
			
			@Override
			public void onSuccess(String ret) {
				
				if(dialog.isShowing())
					dialog.dismiss();
				
				// The reply starts with six digits HHMMSS in the toy's clock. The minutes are
				// shown unchanged from positions 2 to 4, and the seconds are not shown.
				String time = ret.substring(0, 6);
				
				int hour = Integer.valueOf(time.subSequence(0, 2).toString());
				
				// Converts back to local time. For example, a stored "233000" gives (23+8)%24 = 7
				// and is shown as "07:30".
				hour = (hour+8)%24;
				
				String off_hour_2 = new DecimalFormat("00").format(hour);
				
				tv_off_time.setText(off_hour_2+":"+time.subSequence(2, 4));
				
                // Only an 8-character reply carries the switch state, in its last character; with
                // any other length, the checkbox and the row visibility stay as they were.
                if(ret.length()==8){
					
					// "1" means enabled and shows the time row and its separator; any other value
					// unchecks the box and hides both.
					if(ret.substring(7).equals("1")){
						ck_timing_off.setChecked(true);
						tv_off_time.setVisibility(View.VISIBLE);
						view_sp_2.setVisibility(View.VISIBLE);	
					}else {
						ck_timing_off.setChecked(false);
						tv_off_time.setVisibility(View.GONE);
						view_sp_2.setVisibility(View.GONE);	
					}
				}
			}
			
			@Override
			public void onFailure(int errorCode) {
				
				if(dialog.isShowing())
					dialog.dismiss();
				
				MyToast.show(OnOffPowerActivity.this, "获取内容失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		}, this);
	}
	
	private void setOffPowerClock(String time){
		
		if(!dialog.isShowing())
			dialog.show();
		
		ToySettingHelper.getInstance().setPowerClock(time,0, new ICommandCallBack() {
			
			@Override
			public void onSuccess(String ret) {
				
				enablePower(true, 0);
			}
			
			@Override
			public void onFailure(int errorCode) {
				
				if(dialog.isShowing())
					dialog.dismiss();
				
				MyToast.show(OnOffPowerActivity.this, "设置失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		}, this);
	}
	
	private void getCheckTime(){
		
		// Shown unconditionally, unlike the power-clock calls.
		dialog.show();
		ToySettingHelper.getInstance().getCheckTime(new ICommandCallBack() {
			
			@Override
			public void onSuccess(String ret) {
				dialog.dismiss();
				
				// The toy reports seconds, and integer division drops any remainder, so 90 shows
				// as 1 minute. Zero gets the fixed text instead of a minute count.
				int minute = Integer.parseInt(ret)/60;
				
				if(minute==0)
					tv_sleep.setText("永不待机");
				else
					tv_sleep.setText(minute+"分钟");
 			}
			
			@Override
			public void onFailure(int errorCode) {
				
				dialog.dismiss();
				
				MyToast.show(OnOffPowerActivity.this, "获取信息失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		}, this);
	}
	
	private void setCheckTime(int minute){
		
		// The analytics event records the value in minutes, before the conversion.
		MobclickAgent.onEvent(this, "toy_SuspendTime", minute+"");
		
		// The toy expects seconds, so for example 15 minutes is sent as 900.
		minute = minute*60;
		dialog.show();
		ToySettingHelper.getInstance().setCheckTime(minute, new ICommandCallBack() {
			
			@Override
			public void onSuccess(String ret) {
				
				// The dialog stays up here; the read-back dismisses it and shows the value the toy
				// now holds.
				getCheckTime();
			}
			
			@Override
			public void onFailure(int errorCode) {
				
				dialog.dismiss();
				
				MyToast.show(OnOffPowerActivity.this, "设置失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		}, this);
	}
}
