/*
 * Edits one alarm on the toy: it reads the alarm index and a colon-separated alarm string from the
 * launching Intent, fills a weekday grid, a time label and four ringtone radio buttons from it,
 * and lets the user change them. Saving sends the time and weekday mask through ToySettingHelper;
 * when that succeeds and the chosen ringtone differs from the loaded one, a second command sets
 * the ringtone, and preset or recorded tones are then polled until their download finishes. A
 * non-cancelable progress dialog stays up from the save until one of these callbacks ends the
 * chain with a success or failure toast.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneza.jojo.control.widget.simple.JojoAlarmDateSelectAdapter;
import com.ralneza.jojo.control.widget.simple.MyGridView;
import com.ralneza.jojo.v2.dialog.SimpleTimepickerDialog;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.controller.ToySettingController.ICommandCallBack;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2ToySetAlarmActivity extends BaseActivity implements
		OnClickListener {
	private JojoAlarmDateSelectAdapter adapter_date;
	private View v2_add_alarm_title;
	private TextView v2_tv_time;// 时间
	private RadioGroup v2_alarmGroup;
	private RadioButton v2_radioButton_1;
	private RadioButton v2_radioButton_2;
	private RadioButton v2_radioButton_3;
	private RadioButton v2_radioButton_4;

	private SimpleTimepickerDialog timepickDialog;
	private String date;
	private String time;

	private SoundPool sp;
	private MediaPlayer mp1;
	private HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();
	private ProgressDialog dialog;
	/**
	 * Alarm slot index from the "currentAlarmNo" extra (0 if absent); every save and ringtone
	 * command targets this slot.
	 */
	private int currentAlarmNo;
	/**
	 * Weekday flags keyed 0 (Monday) through 6 (Sunday), matching the grid's label order; value 1
	 * means selected.
	 */
	private Map<Integer, Integer> selectedList = new LinkedHashMap<Integer, Integer>();
	private String recName = "";// 录音的文件名
	/**
	 * Set true around programmatic setChecked calls so the group listener updates the ringtone
	 * name without playing a preview.
	 */
	private boolean isautocheck = false;// 是否是初始化设置RadioButan

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_toy_set_alarm_activiy);
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
		// Loads the two bundled alarm sounds into the pool under keys 1 and 2.
		spMap.put(1, sp.load(this, R.raw.alarm1, 1));
		spMap.put(2, sp.load(this, R.raw.alarm2, 1));
		// Order matters: the grid adapter and radio buttons must exist, and the extras must be
		// read, before initData fills them.
		initTitleView();
		initTimeView();
		initGridView();
		initAlarmView();
		initTimePickDialog();
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		currentAlarmNo = getIntent().getIntExtra("currentAlarmNo", 0);
		alarminfo = getIntent().getStringExtra("alarminfo");
		initData();
		MobclickAgent.onEvent(this, "toy_EditAlarm");
	}

	private String alarminfo;// 当前闹铃的信息
	/**
	 * Ringtone the user currently has selected; compared on save with rec_lalrminfo_ringtone to
	 * decide whether a ringtone command is needed.
	 */
	private String current_alarminfo_ringtone;

	private void initData() {// 根据当前闹铃信息，显示到界面
		if (alarminfo == null || alarminfo.equals("")) {
			// Fallback has only four parts, so no ringtone field is read and the default tone is
			// selected below.
			alarminfo = "1:000000:0000000:5";
		}
		System.out.println(alarminfo + "========1111111=======kkkkkkkkkk");
		// Expected layout: part 1 is six digits HHMMSS, part 2 seven weekday flags starting with
		// Sunday, part 4 the ringtone name; at least three parts are required.
		String[] alarmParts = alarminfo.split(":");
		if (alarmParts[2] == null || alarmParts[2].equals("")) {
			alarmParts[2] = "0000000";
		}
		String datestr = alarmParts[2];
		setAlarmDate(datestr);

		int hour = Integer.valueOf(alarmParts[1].substring(0, 2));
		int minute = Integer.valueOf(alarmParts[1].substring(2, 4));
		int mint = Integer.valueOf(alarmParts[1].substring(4, 6));
		// The stored hour is shifted forward by 8 for display and shifted back on save; e.g.
		// stored "230000" shows as (23+8)%24 = 7, i.e. "07:00".
		hour = (hour + 8) % 24;

		String hour2 = new DecimalFormat("00").format(hour);
		String minute2 = new DecimalFormat("00").format(minute);
		v2_tv_time.setText(hour2 + ":" + minute2);

		if (alarmParts.length >= 5) {
			String alarm_tone = alarmParts[4];
			// Remembers the ringtone exactly as stored so an unchanged choice skips the ringtone
			// upload on save.
			rec_lalrminfo_ringtone = alarm_tone;
			setAlarmRingtone(alarm_tone);
			if (alarm_tone.contains("rec")) {
				recName = alarm_tone;
			}
		} else {
			isautocheck = true;
			v2_radioButton_1.setChecked(true);
			current_alarminfo_ringtone = "default";
			rec_lalrminfo_ringtone = "default";
			isautocheck = false;
		}
	}

	/**
	 * Loaded ringtone string, "default" when the alarm string has no ringtone field; compared with
	 * exact string equality.
	 */
	private String rec_lalrminfo_ringtone = "";

	/**
	 * Maps the Sunday-first flag string onto Monday-first keys: character 0 goes to key 6 and
	 * characters 1 to 6 go to keys 0 to 5. E.g. "1100000" selects Sunday (6) and Monday (0). Needs
	 * at least seven characters.
	 */
	private void setAlarmDate(String datestr) {
		String sunday = datestr.substring(0, 1);
		String monday = datestr.substring(1, 2);
		String tuesday = datestr.substring(2, 3);
		String wednesday = datestr.substring(3, 4);
		String thursday = datestr.substring(4, 5);
		String friday = datestr.substring(5, 6);
		String saturday = datestr.substring(6, 7);
		if (sunday.equals("1")) {
			selectedList.put(6, 1);
		} else {
			selectedList.put(6, 0);
		}
		if (monday.equals("1")) {
			selectedList.put(0, 1);
		} else {
			selectedList.put(0, 0);
		}
		if (tuesday.equals("1")) {
			selectedList.put(1, 1);
		} else {
			selectedList.put(1, 0);
		}
		if (wednesday.equals("1")) {
			selectedList.put(2, 1);
		} else {
			selectedList.put(2, 0);
		}
		if (thursday.equals("1")) {
			selectedList.put(3, 1);
		} else {
			selectedList.put(3, 0);
		}
		if (friday.equals("1")) {
			selectedList.put(4, 1);
		} else {
			selectedList.put(4, 0);
		}
		if (saturday.equals("1")) {
			selectedList.put(5, 1);
		} else {
			selectedList.put(5, 0);
		}
		// Pushes the whole map to the adapter so the grid reflects the loaded days.
		adapter_date.notifyDataSetChanged(selectedList);
	}

	/**
	 * Matching is by substring in this order, so a name containing "alarm1" wins over "rec";
	 * anything unmatched falls back to the default button.
	 */
	private void setAlarmRingtone(String alarm_tone) {// 根据铃声名称，选中界面上对应的RadioButton
		System.out.println(alarm_tone + "====================kkkkkkkk");
		if (alarm_tone.contains("alarm1")) {
			isautocheck = true;
			current_alarminfo_ringtone = "alarm1.mp3";
			v2_radioButton_2.setChecked(true);
			isautocheck = false;
		} else if (alarm_tone.contains("alarm2")) {
			isautocheck = true;
			current_alarminfo_ringtone = "alarm2.mp3";
			v2_radioButton_3.setChecked(true);
			isautocheck = false;
		} else if (alarm_tone.contains("rec")) {
			isautocheck = true;
			current_alarminfo_ringtone = alarm_tone;
			v2_radioButton_4.setChecked(true);
			isautocheck = false;
		} else {
			isautocheck = true;
			current_alarminfo_ringtone = "default";
			v2_radioButton_1.setChecked(true);
			isautocheck = false;
		}
	}

	/**
	 * 闹铃选择
	 */

	private void initAlarmView() {
		v2_alarmGroup = (RadioGroup) findViewById(R.id.v2_alarmGroup);
		v2_radioButton_1 = (RadioButton) findViewById(R.id.v2_radioButton_1);
		v2_radioButton_2 = (RadioButton) findViewById(R.id.v2_radioButton_2);
		v2_radioButton_3 = (RadioButton) findViewById(R.id.v2_radioButton_3);
		v2_radioButton_4 = (RadioButton) findViewById(R.id.v2_radioButton_4);

		// Every change rewrites current_alarminfo_ringtone; the first three buttons also preview
		// their sound unless the change came from code.
		v2_alarmGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.v2_radioButton_1:
							current_alarminfo_ringtone = "default";
							if (v2_radioButton_1.isChecked() && !isautocheck) {
								// 播放一次默认的铃声
								if (mp1 != null) {
									if (mp1.isPlaying()) {
										mp1.stop();
										mp1.release();
									}
								}
								mp1 = MediaPlayer.create(
										V2ToySetAlarmActivity.this,
										R.raw.alarmdefault);
								mp1.start();
							}
							break;
						case R.id.v2_radioButton_2:
							current_alarminfo_ringtone = "alarm1.mp3";
							if (v2_radioButton_2.isChecked() && !isautocheck) {
								if (mp1 != null) {
									if (mp1.isPlaying()) {
										mp1.stop();
										mp1.release();
									}
								}
								mp1 = MediaPlayer.create(
										V2ToySetAlarmActivity.this, R.raw.alarm1);
								mp1.start();
							}
							break;
						case R.id.v2_radioButton_3:
							current_alarminfo_ringtone = "alarm2.mp3";
							if (v2_radioButton_3.isChecked() && !isautocheck) {
								if (mp1 != null) {
									if (mp1.isPlaying()) {
										mp1.stop();
										mp1.release();
									}
								}
								mp1 = MediaPlayer.create(
										V2ToySetAlarmActivity.this, R.raw.alarm2);
								mp1.start();
							}
							break;
						case R.id.v2_radioButton_4:
							// The recorded tone takes the last name known from the alarm string or
							// setAlarmRingtone; this button only stops a running preview and plays
							// nothing.
							current_alarminfo_ringtone = recName;
							if (mp1 != null && mp1.isPlaying()) {
								mp1.stop();
							}
							break;
						}
					}
				});
		// A user tap on the record button opens the recording screen with request code 100,
		// passing the current ringtone; its answer arrives in onActivityResult.
		v2_radioButton_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v2_radioButton_4.isChecked() && !isautocheck) {
					Intent getRecFileNameIntent = new Intent(
							V2ToySetAlarmActivity.this,
							v2ToysetAlarmRecordActivity.class);
					getRecFileNameIntent.putExtra("alarminfo_ringtone",
							current_alarminfo_ringtone);
					startActivityForResult(getRecFileNameIntent, 100);

				}
			}
		});
	}

	private void initTimeView() {
		v2_tv_time = (TextView) findViewById(R.id.v2_tv_time);
		v2_tv_time.setOnClickListener(this);
	}

	private void initTimePickDialog() {
		timepickDialog = new SimpleTimepickerDialog(this);
		// The picked hour and minute are shown zero-padded as "HH:MM"; nothing is sent to the toy
		// until the right title button is pressed.
		timepickDialog.setOkListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timepickDialog.dismiss();
				int hour = timepickDialog.getHour();
				int minute = timepickDialog.getMinute();
				String hour2 = new DecimalFormat("00").format(hour);
				String minute2 = new DecimalFormat("00").format(minute);
				v2_tv_time.setText(hour2 + ":" + minute2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_tv_time:
			// 设置闹铃时间
			timepickDialog.show();

			break;
		}
	}

	private void initTitleView() {
		v2_add_alarm_title = findViewById(R.id.v2_add_alarm_title);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("闹钟设定");
		findViewById(R.id.right_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Save handler: stops the preview, then converts the label back into the
						// stored form.
						if (mp1 != null && mp1.isPlaying()) {
							mp1.stop();
						}
						date = adapter_date.getDateStr();
						String time_str = v2_tv_time.getText().toString();
						String[] tstr = time_str.split(":");
						String alarm_hour = tstr[0];
						String alarm_minute = tstr[1];

						// 闹钟开始时间
						String hour = new DecimalFormat("00")
								.format(Integer.valueOf(alarm_hour));
						int temp_hour = Integer.valueOf(hour);
						// Reverses the display shift; adding 24 keeps the result non-negative,
						// e.g. 07 gives (7+24-8)%24 = 23, so time becomes "230000".
						temp_hour = (temp_hour + 24 - 8) % 24;
						String hour2 = new DecimalFormat("00").format(temp_hour);
						String minute = new DecimalFormat("00")
								.format(Integer.valueOf(alarm_minute));
						time = hour2 + minute + "00";

						// 保存闹钟
						setAlarmById(currentAlarmNo, time, date);
						// Analytics label uses the displayed hour and rounds minutes down to 0 or
						// 30: "07:45" reports "07:30", "07:10" reports "07:0".
						String timeUm = hour;
						int um_mint = 00;
						if (Integer.valueOf(alarm_minute) >= 30) {
							um_mint = 30;
						}
						timeUm = timeUm + ":" + um_mint;
						MobclickAgent.onEvent(V2ToySetAlarmActivity.this,
								"toy_AlarmDetail_Time", timeUm);

					}
				});
		findViewById(R.id.left_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mp1 != null) {
							if (mp1.isPlaying()) {
								mp1.stop();
								mp1.release();
							}
						}
						finish();
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mp1 != null) {
			mp1.stop();
			mp1.release();
		}
	}

	private void initGridView() {
		List<String> name_list = new ArrayList<String>();
		name_list.add("周一");
		name_list.add("周二");
		name_list.add("周三");
		name_list.add("周四");
		name_list.add("周五");
		name_list.add("周六");
		name_list.add("周日");
		adapter_date = new JojoAlarmDateSelectAdapter(this, name_list);
		MyGridView gridView = (MyGridView) findViewById(R.id.v2_alarm_date_set_view);
		gridView.setAdapter(adapter_date);
	}

	/**
	 * Entry of the save chain; the progress dialog shown here is dismissed only by one of the
	 * callbacks down the chain.
	 */
	private void setAlarmById(int clockNo, String time, String mode) {
		dialog.setMessage("正在设置闹钟");
		dialog.show();
		// Control value 1 is sent when no weekday is selected (mode "0000000"), otherwise 2; the
		// constant 5 is passed through unchanged.
		int clockcontrol = 2;
		if (mode.equals("0000000")) {
			clockcontrol = 1;
		}
		ToySettingHelper.getInstance().setAlarmClock(clockNo, clockcontrol,
				time, mode, 5, new ICommandCallBack() {

					@Override
					public void onSuccess(String obj) {
						Log.i(rec_lalrminfo_ringtone + "=======kkkkkkkk======"
								+ current_alarminfo_ringtone);
						// Unchanged ringtone ends the chain here; otherwise the tone type picks
						// which follow-up command runs, checked in the same alarm1, alarm2, rec,
						// default order as setAlarmRingtone.
						if (rec_lalrminfo_ringtone
								.equals(current_alarminfo_ringtone)) {
							dialog.dismiss();
							MyToast.show(V2ToySetAlarmActivity.this, "设置闹钟成功",
									Toast.LENGTH_SHORT);
						} else {
							if (current_alarminfo_ringtone.contains("alarm1")) {
								setAlarmMusicById(clockNo,
										R.raw.alarm1,
										current_alarminfo_ringtone);

							} else if (current_alarminfo_ringtone
									.contains("alarm2")) {
								setAlarmMusicById(clockNo,
										R.raw.alarm2,
										current_alarminfo_ringtone);

							} else if (current_alarminfo_ringtone
									.contains("rec")) {
								MobclickAgent
										.onEvent(
												V2ToySetAlarmActivity.this,
												"toy_AlarmRecRingTong");
								setAlarmMusicById(clockNo,
										R.id.alarm_rec,
										current_alarminfo_ringtone);
							} else {
								setAlarmDefault(clockNo);

							}
						}

					}

					@Override
					public void onFailure(int errorCode) {
						dialog.dismiss();
						MyToast.show(V2ToySetAlarmActivity.this, "设置闹钟失败",
								Toast.LENGTH_SHORT);

					}
				}, this);
	}

	/**
	 * Final step for the default tone: no download polling, the result is reported directly.
	 */
	private void setAlarmDefault(int clockNo) { // 设置默认闹铃
		ToySettingHelper.getInstance().setAlarmMusicDefault(clockNo,
				new ICommandCallBack() {

					@Override
					public void onSuccess(String obj) {
						MobclickAgent.onEvent(V2ToySetAlarmActivity.this,
								"toy_AlarmSuccess");
						dialog.dismiss();
						MyToast.show(V2ToySetAlarmActivity.this, "设置闹钟成功",
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onFailure(int errorCode) {
						dialog.dismiss();
						MyToast.show(V2ToySetAlarmActivity.this, "设置闹钟失败",
								Toast.LENGTH_SHORT);
					}
				}, this);
	}

	/**
	 * Sends the chosen tone for the slot; on success the chain continues with download polling
	 * instead of ending.
	 */
	private void setAlarmMusicById(int clockNo, int alarmID, String ringtoneName) {
		ToySettingHelper.getInstance().setAlarmMusic(clockNo, alarmID,
				ringtoneName, new ICommandCallBack() {

					@Override
					public void onSuccess(String obj) {
						MobclickAgent.onEvent(V2ToySetAlarmActivity.this,
								"toy_AlarmSuccess");
						getAlarmDownloadStatus();
					}

					@Override
					public void onFailure(int errorCode) {
						dialog.dismiss();
						MyToast.show(V2ToySetAlarmActivity.this, "设置闹钟失败",
								Toast.LENGTH_SHORT);
					}
				}, this);
	}

	private Handler handler = new Handler();

	/**
	 * Re-queries every 1000 ms through the activity's handler while the toy reports "DOWNLOADING";
	 * "SUCCESS" ends with a success toast and any other reply or a failed query ends with a
	 * failure toast.
	 */
	private void getAlarmDownloadStatus() {// 轮询闹铃的下载状态
		ToySettingHelper.getInstance().getAlarmDownloadStatus(
				new ICommandCallBack() {
					@Override
					public void onSuccess(String obj) {
						if (obj.equals("DOWNLOADING")) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getAlarmDownloadStatus();
								}
							}, 1000);
						} else if (obj.equals("SUCCESS")) {
							dialog.dismiss();
							MyToast.show(V2ToySetAlarmActivity.this, "设置闹钟成功",
									Toast.LENGTH_SHORT);// 结束轮询，显示提示
						} else {
							dialog.dismiss();
							MyToast.show(V2ToySetAlarmActivity.this, "设置闹钟失败",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(int errorCode) {
						dialog.dismiss();
						MyToast.show(V2ToySetAlarmActivity.this, "设置闹钟失败",
								Toast.LENGTH_SHORT);
					}
				}, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 30 from the recording screen carries the chosen name in "alarmname";
		// setAlarmRingtone then checks the matching button without a preview.
		if (30 == resultCode) {
			Bundle bundle = data.getExtras();
			String alarmname = bundle.getString("alarmname");
			System.out.println(alarmname + "=====================alarmname");
			setAlarmRingtone(alarmname);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
