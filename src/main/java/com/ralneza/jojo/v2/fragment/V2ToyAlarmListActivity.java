/*
 * Shows the toy's three alarm slots and lets the user add, edit or switch each one. On each
 * resume, getAlarmById fetches slot 0, and each success callback fetches the next slot, so the
 * three strings fill in order 0, 1, 2 under one progress dialog. Only when slot 2 arrives are all
 * three rows rendered with initItemView. Each alarm is a colon-separated string: an on/off flag, a
 * time as HHMMSS, seven day flags, then further fields. Toggling a switch sends a set command,
 * then refetches from that slot onward and re-renders from the cached strings.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.wad.controller.ToySettingController;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.brinovel.jojotoy.R;

import java.text.DecimalFormat;

/**
 * desc:闹钟列表
 */
public class V2ToyAlarmListActivity extends BaseActivity
{
	//标题
	private MyLanucherTitleViewWidget titleView;
	// 3个view控件
	private View alarm_item_0;
	private View alarm_item_1;
	private View alarm_item_2;
	//3个闹钟的信息
	private String alarminfo_0;
	private String alarminfo_1;
	private String alarminfo_2;

	/**
	 * Shared by the fetch chain and the toggle commands; shown when each request starts and
	 * dismissed only after slot 2 arrives or on a failure.
	 */
	private ProgressDialog dialog;

	private ToySettingHelper toySettingHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_toy_alarm_list_activity);

		toySettingHelper = ToySettingHelper.getInstance();

		initTitleView();
		initListView();
		
		dialog = new ProgressDialog(this);
    	dialog.setCancelable(false);
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.setMessage("Loading...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including return from the set-alarm screen, so changes made there
		// are reloaded; starting at slot 0 runs the whole chain.
		getAlarmById(0);
	}
	
	//titleview是标题
	private void initTitleView()
	{
		titleView = (MyLanucherTitleViewWidget) findViewById(R.id.v2_alarm_list_title);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("闹钟设置");
		titleView.SetLeftButton(R.drawable.btn_back,  new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View arg0) {
				V2ToyAlarmListActivity.this.finish();
			}
		});
	}


	// 初始化3个闹钟item控件
	private void initListView()
	{
		// Field suffixes start at 0 while layout ids start at 1, so slot n uses layout item n+1.
		alarm_item_0 = (View) findViewById(R.id.v2_alarm_item_1);
		alarm_item_1 = (View) findViewById(R.id.v2_alarm_item_2);
		alarm_item_2 = (View) findViewById(R.id.v2_alarm_item_3);

	}

	/**
	 * Fills one slot's row from its alarm string: a set alarm shows time, days and switch and
	 * opens the set-alarm screen in "edit" mode with the string, while an unset one shows the
	 * placeholder that opens it in "new" mode. Listeners are set on every render, so a re-render
	 * replaces the earlier ones.
	 */
	private void initItemView(View view, boolean isExist, final int clockNo,final String alarm_info)
	{
		
		
		final TextView v2_tv_time = (TextView) view.findViewById(R.id.v2_tv_time);
		
		final TextView v2_sunday = (TextView)view.findViewById(R.id.v2_sunday);
		
		final TextView v2_monday = (TextView)view.findViewById(R.id.v2_monday);
		
		final TextView v2_tuesday = (TextView)view.findViewById(R.id.v2_tuesday);
		
		final TextView v2_wednesday = (TextView)view.findViewById(R.id.v2_wednesday);
		
		final TextView v2_thursday = (TextView)view.findViewById(R.id.v2_thursday);
		
		final TextView v2_friday = (TextView)view.findViewById(R.id.v2_friday);
		
		final TextView v2_saturday = (TextView)view.findViewById(R.id.v2_saturday);
		
		final TextView v2_every = (TextView)view.findViewById(R.id.v2_every);
		
		final CheckBox v2_ck_alarm = (CheckBox)view.findViewById(R.id.v2_ck_alarm);
		// Clears any checked-change listener left on the reused row, so the setChecked calls below
		// trigger nothing.
		v2_ck_alarm.setOnCheckedChangeListener(null);
		
		View v2_view_alarm_setted = (View)view.findViewById(R.id.v2_view_alarm_setted);
		View v2_view_alarm_not_setted = (View)view.findViewById(R.id.v2_view_alarm_not_setted);
		
		if (isExist)
		{
			v2_view_alarm_not_setted.setVisibility(View.GONE);
			v2_view_alarm_setted.setVisibility(View.VISIBLE);
			v2_view_alarm_setted.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
			  		Intent intent = new Intent(V2ToyAlarmListActivity.this, V2ToySetAlarmActivity.class);

					intent.putExtra("currentAlarmNo", clockNo);
					intent.putExtra("flag", "edit");
					intent.putExtra("alarminfo", alarm_info);
					startActivityForResult(intent, 100);
				}
			});
			// Splits e.g. "1:230000:0111110:5" into ["1","230000","0111110","5"]; an empty day
			// field, as in "1:230000::5", becomes seven zeros so the substring calls below stay in
			// range.
			String[] str = alarm_info.split(":");
			if(str[2]==null || str[2].equals("")){
				str[2] = "0000000";
			}
			// All seven days set shows the single "every day" label instead of the individual day
			// labels.
			if(str[0].equals("0"))
			{
				v2_ck_alarm.setChecked(false);
			}else
			{
				v2_ck_alarm.setChecked(true);
			}
			if(str[2].equals("1111111"))
			{
				v2_every.setVisibility(View.VISIBLE);
				v2_monday.setVisibility(View.GONE);
				v2_tuesday.setVisibility(View.GONE);
				v2_wednesday.setVisibility(View.GONE);
				v2_thursday.setVisibility(View.GONE);
				v2_friday.setVisibility(View.GONE);
				v2_saturday.setVisibility(View.GONE);
				v2_sunday.setVisibility(View.GONE);
			}
			else
			{
				v2_every.setVisibility(View.GONE);
				// Flags are read Sunday first: "0111110" shows Monday through Friday only.
				String sun = str[2].substring(0, 1);
				String mon = str[2].substring(1, 2);
				String tues = str[2].substring(2, 3);
				String wednes = str[2].substring(3, 4);
				String thurs = str[2].substring(4, 5);
				String fri = str[2].substring(5,6);
				String satur = str[2].substring(6,7);
				
				
				if(sun.equals("1"))
				{
					v2_sunday.setVisibility(View.VISIBLE);
				}else
				{
					v2_sunday.setVisibility(View.GONE);
				}
				if(mon.equals("1"))
				{
					v2_monday.setVisibility(View.VISIBLE);
				}else
				{
					v2_monday.setVisibility(View.GONE);
				}
				if(tues.equals("1"))
				{
					v2_tuesday.setVisibility(View.VISIBLE);
				}else
				{
					v2_tuesday.setVisibility(View.GONE);
				}
				if(wednes.equals("1"))
				{
					v2_wednesday.setVisibility(View.VISIBLE);
				}else
				{
					v2_wednesday.setVisibility(View.GONE);
				}
				if(thurs.equals("1"))
				{
					v2_thursday.setVisibility(View.VISIBLE);
				}else
				{
					v2_thursday.setVisibility(View.GONE);
				}
				if(fri.equals("1"))
				{
					v2_friday.setVisibility(View.VISIBLE);
				}else
				{
					v2_friday.setVisibility(View.GONE);
				}
				if(satur.equals("1"))
				{
					v2_saturday.setVisibility(View.VISIBLE);
				}else
				{
					v2_saturday.setVisibility(View.GONE);
				}
				
			}
			
			
			// The stored hour is shifted by 8 and wrapped: "230000" gives (23+8)%24 = 7, shown as
			// 07:00. Seconds are parsed but not displayed.
			int hour = (Integer.valueOf(str[1].substring(0,2))+8) % 24;
			int minute = Integer.valueOf(str[1].substring(2,4));
			int second = Integer.valueOf(str[1].substring(4,6));
			String alarm_hour = new DecimalFormat("00").format(hour);
			String alarm_minute = new DecimalFormat("00").format(minute);
			String alarm_second = new DecimalFormat("00").format(second);
			
			v2_tv_time.setText(alarm_hour + ":" + alarm_minute);
			
			//开关
			v2_ck_alarm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(v2_ck_alarm.isChecked())
					{
						// The time and day fields are sent back unchanged; only the command value
						// differs between the two paths.
						openAlarmClock(clockNo,str[1],str[2],v2_ck_alarm);
					}else
					{
						closeAlarmClock(clockNo,str[1],str[2],v2_ck_alarm);
					}
						
						
				}
			});
			

		}
		else
		{
			v2_view_alarm_setted.setVisibility(View.GONE);
			v2_view_alarm_not_setted.setVisibility(View.VISIBLE);
			
			v2_view_alarm_not_setted.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// new alarm
					Intent intent = new Intent(V2ToyAlarmListActivity.this, V2ToySetAlarmActivity.class);
					
					intent.putExtra("currentAlarmNo", clockNo);
					intent.putExtra("flag", "new");
					startActivityForResult(intent, 100);
				}
			});
		}

	}

	private void getAlarmById(final int clockNo) {
		dialog.show();
		toySettingHelper.getAlarmClock(clockNo, new ToySettingController.ICommandCallBack() {
			@Override
			public void onSuccess(String ret) {
				// A reply containing NULL inside a longer string is replaced by a disabled alarm
				// at 000000 with no days, which still renders as a set row showing 08:00; a bare
				// "NULL" is left as is and marks the slot unset.
				ret = ret.replace("\n","");
				if(ret != null && ret.length() > 1 && !ret.equals("NULL") && ret.contains("NULL")){
					ret = "0:000000:0000000:5";
				}

				String[] str = ret.split(":");
				// Fewer than four fields counts as no alarm, so the row shows the placeholder
				// instead of failing in the split-based parsing.
				if(str.length < 4){
					ret = "NULL";
				}

				// Each success stores its slot and requests the next, so slot 2's callback is the
				// last one and dismisses the dialog.
				switch (clockNo){
					case 0:
						alarminfo_0 = ret;
						getAlarmById(1);
						break;
					case 1:
						alarminfo_1 = ret;
						getAlarmById(2);
						break;
					case 2:
						alarminfo_2 = ret;
						dialog.dismiss();
						break;
					default:
						break;
				}

				// All three rows are rebuilt here from the cached strings, including slots that
				// were not refetched in this pass.
				if(clockNo == 2) {
					if (alarminfo_0 != null && alarminfo_0.length() > 1 && !alarminfo_0.equals("NULL")) {
						initItemView(alarm_item_0, true, 0,alarminfo_0);

					} else {
						initItemView(alarm_item_0, false, 0,alarminfo_0);
					}

					if (alarminfo_1 != null && alarminfo_1.length() > 1 && !alarminfo_1.equals("NULL")) {
						initItemView(alarm_item_1, true, 1,alarminfo_1);

					} else {
						initItemView(alarm_item_1, false, 1,alarminfo_1);
					}

					if (alarminfo_2 != null && alarminfo_2.length() > 1 && !alarminfo_2.equals("NULL")) {
						initItemView(alarm_item_2, true, 2,alarminfo_2);

					} else {
						initItemView(alarm_item_2, false, 2,alarminfo_2);
					}
				}
			}

			@Override
			public void onFailure(int errorCode) {
				// A failure at any slot ends the chain, so no row is rendered or updated in this
				// pass.
				dialog.dismiss();
				MyToast.show(V2ToyAlarmListActivity.this, "查询闹钟失败", Toast.LENGTH_SHORT);
			}
		}, this);
	}

	private void openAlarmClock(final int clockNo,String time,String mode,final CheckBox checkbox){
		dialog.show();
		// The open path passes 2 as the second argument and the close path passes 0; 5 is passed
		// in both.
		ToySettingHelper.getInstance().setAlarmClock(clockNo, 2, time, mode, 5, new ToySettingController.ICommandCallBack() {
			@Override
			public void onSuccess(String ret) {
				// Refetching from clockNo runs the chain from that slot through slot 2, so the
				// dialog stays up until slot 2 returns and all rows are redrawn.
				getAlarmById(clockNo);
				MyToast.show(V2ToyAlarmListActivity.this, "打开闹钟成功！", Toast.LENGTH_SHORT);
			}

			@Override
			public void onFailure(int errorCode) {
				dialog.dismiss();
				// Turns the switch back off, since the click had already checked it and the
				// command failed.
				checkbox.setChecked(false);
				MyToast.show(V2ToyAlarmListActivity.this, "打开闹钟出错，请稍后再试", Toast.LENGTH_SHORT);
			}
		}, this);
	}

	private void closeAlarmClock(final int clockNo,String time,String mode,final CheckBox checkbox){
		dialog.show();
		ToySettingHelper.getInstance().setAlarmClock(clockNo, 0, time, mode, 5, new ToySettingController.ICommandCallBack() {
			@Override
			public void onSuccess(String ret) {
				getAlarmById(clockNo);
				MyToast.show(V2ToyAlarmListActivity.this, "关闭闹钟成功！", Toast.LENGTH_SHORT);
			}

			@Override
			public void onFailure(int errorCode) {
				dialog.dismiss();
				// Turns the switch back on, since the click had already unchecked it and the
				// command failed.
				checkbox.setChecked(true);
				MyToast.show(V2ToyAlarmListActivity.this, "关闭闹钟出错，请稍后再试", Toast.LENGTH_SHORT);
			}
		}, this);
	}

}
