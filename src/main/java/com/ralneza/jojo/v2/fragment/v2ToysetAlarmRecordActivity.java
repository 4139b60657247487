/*
 * Records a short voice clip while the user holds a button, plays it back, and returns its file
 * name to the calling screen. onCreate reads the name passed in and checks whether that file
 * exists in the app folder on external storage. If it does, the clip is loaded without playing so
 * its length can be shown; otherwise the empty panel appears. onTouch drives recording through
 * SoundMeter and a one-second Timer, with flag (1 idle, 2 recording) keeping down and up events
 * paired. A single MediaPlayer plus playrunnable handle playback, and iscancel decides whether any
 * exit returns the name or "canceled".
 */
package com.ralneza.jojo.v2.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.util.SoundMeter;
import com.brinovel.jojotoy.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class v2ToysetAlarmRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Recorder that starts, stops and discards recordings; it is created once in onCreate.
	 */
	private SoundMeter mSensor;
	/**
	 * Millisecond timestamps taken at press and release; startVoiceT also forms the new file name.
	 */
	private long startVoiceT, endVoiceT;
	private MyLanucherTitleViewWidget titleView;
	private View v2_view_no_record, v2_view_recording, v2_view_playing, v2_view_btn_hasrecord;
	private Button v2_btn_ok;

	private Button btn_record_reset, v2_btn_start_record, btn_record_play;
	private TextView v2_tv_record_duration_1, v2_tv_record_duration_2;
	private ProgressBar v2_progreddbar_recording, v2_progreddbar_playing;
	private int flag = 1;// 1.初始状态；2.正在录音状态
	/**
	 * File name relative to the app folder, taken from the intent or set by a new recording.
	 */
	private String recordName = "";
	/**
	 * Stays true until OK is pressed, and reset sets it back, so back or title exits return
	 * "canceled" instead of recordName.
	 */
	private boolean iscancel = true;
	/**
	 * Seconds counted by MyTimeTask; it is also used as the recording progress value and is capped
	 * at 60.
	 */
	int recLen = 0;
	private Handler mHandler = new Handler();
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Length of the loaded clip as "mm:ss", set in onPrepared and reused by every playback redraw.
	 */
	private String duration = "00:00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_toy_set_alarm_record_activiy);

		initTitleView();
		initView();

		mSensor = new SoundMeter();

		// 获取要编辑的录音名

		recordName = getIntent().getStringExtra("alarminfo_ringtone");
		// A missing or empty extra is handled the same as a file that does not exist.
		if (recordName != null && !recordName.equals("")) {
			// 判断是否存在录音，存在的话则加载录音
			if (!isRecExit(recordName)) {
				showNoRecord();
			} else {
				// false only prepares the player so onPrepared can show the clip length; playback
				// waits for the play button.
				playMusic(getPath(recordName), false);
			}
		} else {
			showNoRecord();
		}

	}

	private void initTitleView() {
		titleView = (MyLanucherTitleViewWidget) this.findViewById(R.id.add_alarm_title);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("录音铃声");

		titleView.SetLeftButton(R.drawable.btn_back, new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				Intent data = new Intent();
				if (iscancel) {
					data.putExtra("alarmname", "canceled");
				} else {
					data.putExtra("alarmname", recordName);
				}
				// Every exit sends result code 30 with the "alarmname" extra.
				setResult(30, data);
				v2ToysetAlarmRecordActivity.this.finish();
			}

		});
	}

	private void initView() {
		v2_view_no_record = findViewById(R.id.v2_view_no_record);
		v2_view_recording = findViewById(R.id.v2_view_recording);
		v2_view_playing = findViewById(R.id.v2_view_playing);
		v2_view_btn_hasrecord = findViewById(R.id.v2_view_btn_hasrecord);

		v2_btn_ok = (Button) findViewById(R.id.v2_btn_ok);
		btn_record_reset = (Button) findViewById(R.id.btn_record_reset);
		btn_record_play = (Button) findViewById(R.id.btn_record_play);

		v2_tv_record_duration_1 = (TextView) findViewById(R.id.v2_tv_record_duration_1);
		v2_progreddbar_recording = (ProgressBar) findViewById(R.id.v2_progreddbar_recording);
		v2_tv_record_duration_2 = (TextView) findViewById(R.id.v2_tv_record_duration_2);
		v2_progreddbar_playing = (ProgressBar) findViewById(R.id.v2_progreddbar_playing);
		v2_btn_start_record = (Button) findViewById(R.id.v2_btn_start_record);

		// A touch listener rather than a click listener, so press and release can start and stop
		// recording.
		v2_btn_start_record.setOnTouchListener(this);
		v2_btn_ok.setOnClickListener(this);
		btn_record_reset.setOnClickListener(this);
		btn_record_play.setOnClickListener(this);

	}

	private void showNoRecord() {
		v2_view_no_record.setVisibility(View.VISIBLE);
		v2_btn_start_record.setVisibility(View.VISIBLE);

		v2_view_recording.setVisibility(View.GONE);
		v2_view_playing.setVisibility(View.GONE);
		v2_view_btn_hasrecord.setVisibility(View.GONE);
	}

	/**
	 * A progress of 0 sets the play label and any other value sets the pause label; the play
	 * button click chooses its action from that label.
	 */
	private void showHasRecord(String duration, int progress) {
		v2_view_no_record.setVisibility(View.GONE);
		v2_btn_start_record.setVisibility(View.GONE);

		v2_view_recording.setVisibility(View.GONE);
		v2_view_playing.setVisibility(View.VISIBLE);
		v2_view_btn_hasrecord.setVisibility(View.VISIBLE);

		v2_tv_record_duration_2.setText("录音时长 " + duration);

		if (progress == 0) {
			btn_record_play.setText("播放");
		} else {
			btn_record_play.setText("暂停");
		}
		v2_progreddbar_playing.setProgress(progress);
	}

	private void showRecording(String duration, int progress) {
		v2_view_no_record.setVisibility(View.GONE);
		// The record button stays visible here so the held finger keeps delivering touch events.
		v2_btn_start_record.setVisibility(View.VISIBLE);

		v2_view_recording.setVisibility(View.VISIBLE);
		v2_view_playing.setVisibility(View.GONE);
		v2_view_btn_hasrecord.setVisibility(View.GONE);

		v2_tv_record_duration_1.setText("正在录音... \n" + duration);
		v2_progreddbar_recording.setProgress(progress);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_btn_ok:
			iscancel = false;
			Intent data = new Intent();
			data.putExtra("alarmname", recordName);
			setResult(30, data);
			finish();
			break;
		case R.id.btn_record_play:
			// The label text set by showHasRecord decides whether this click plays or stops.
			if (btn_record_play.getText().toString().equals("播放")) {
				if (isRecExit(recordName)) {
					playMusic(getPath(recordName), true);
				}
			} else {
				stopplay();
			}
			break;
		case R.id.btn_record_reset:
			iscancel = true;
			// Discards the current recording before the empty panel is shown.
			mSensor.cancel(recordName);
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// Drops a queued progress update so it cannot redraw the playing panel after reset.
			mHandler.removeCallbacks(playrunnable);
			showNoRecord();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		if (iscancel) {
			data.putExtra("alarmname", "canceled");
		} else {
			data.putExtra("alarmname", recordName);
		}
		setResult(30, data);
		finish();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops the timer, the recorder and playback, and returns flag to idle.
		recLen = 0;
		if (timer != null) {
			timer.cancel();
		}
		flag = 1;
		stop();
		stopplay();
	}

	private void start(String name) {
		mSensor.startRecordAlarm(name);
		mSensor.setAmplitudeListener(new SoundMeter.AmplitudeListener() {

			@Override
			public void onAmplitude(int amplitude) {

			}
		});
		// The amplitude listener is empty, so amplitude values are ignored here.
		mSensor.updateMicStatus();
	}

	private void stop() {
		mSensor.stop();
	}

	Timer timer;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no external storage directory, a toast is shown and the event is not handled
		// further.
		if (!Environment.getExternalStorageDirectory().exists()) {
			MyToast.show(this, "No SDCard", Toast.LENGTH_LONG);
		} else {
			int[] location = new int[2];
			v2_btn_start_record.getLocationInWindow(location);
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];

			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				if (!Environment.getExternalStorageDirectory().exists()) {
					MyToast.show(this, "No SDCard", Toast.LENGTH_LONG);
					return false;
				}
				// The press counts only below and right of the button's top-left corner in window
				// coordinates.
				if (event.getRawY() > btn_rc_Y && event.getRawX() > btn_rc_X) {
					flag = 2;
					startVoiceT = System.currentTimeMillis();
					// For example, startVoiceT 1000 gives "rec1000.amr".
					recordName = "rec" + startVoiceT + ".amr";
					start(recordName);
					timer = new Timer();
					// First tick after one second, then one every second.
					timer.schedule(new MyTimeTask(), 1000, 1000);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {

				endVoiceT = System.currentTimeMillis();
				// 防止连续点击
				v2_btn_start_record.setEnabled(false);

				if (timer != null)// 计时结束
					timer.cancel();
				flag = 1;
				// Whole seconds by integer division; 900 ms gives 0, so the clip is discarded.
				int time = (int) ((endVoiceT - startVoiceT) / 1000);
				if (time < 1) {
					v2_btn_start_record.setEnabled(false);
					recLen = 0;
					mSensor.cancel(recordName);
					showNoRecord();
					// Stop, re-enable and the "too short" toast come 1500 ms later, while the
					// button stays disabled.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							stop();
							v2_btn_start_record.setEnabled(true);
							MyToast.show(v2ToysetAlarmRecordActivity.this, "录音时间太短", Toast.LENGTH_SHORT);
						}
					}, 1000 + 500);

					return false;
				}

				// Stop after 500 ms and re-enable after 1000 ms; the button is disabled until
				// then.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						stop();
					}
				}, 500);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						v2_btn_start_record.setEnabled(true);
					}
				}, 1000);

				// The shown length comes from timer ticks, not timestamps; recLen 7 gives "00:07".
				String sec = new DecimalFormat("00").format(recLen);
				showHasRecord("00:" + sec, 0);
			}

			// This also runs on the same release that just finished recording, because flag was
			// reset to 1 above, so stop is called at once and recLen is cleared after the length
			// text was built.
			if (event.getAction() == MotionEvent.ACTION_UP && flag == 1) {
				// 防止连续点击
				recLen = 0;
				v2_btn_start_record.setEnabled(false);
				if (timer != null)// 计时结束
					timer.cancel();
				stop();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						v2_btn_start_record.setEnabled(true);
					}
				}, 1000);
			}

			// Any event whose raw point is outside the button's measured bounds ends the gesture
			// and discards the file; for example, a button at x 100 with width 200 rejects raw x
			// 350.
			if (!(event.getRawY() >= btn_rc_Y && event.getRawX() >= btn_rc_X
					&& event.getRawY() <= v2_btn_start_record.getMeasuredHeight() + btn_rc_Y
					&& event.getRawX() <= v2_btn_start_record.getMeasuredWidth() + btn_rc_X)) {
				// 防止连续点击
				v2_btn_start_record.setEnabled(false);
				if (timer != null)// 计时结束
					timer.cancel();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						v2_btn_start_record.setEnabled(true);
					}
				}, 1000);

				flag = 1;
				recLen = 0;
				showNoRecord();
				stop();
				mSensor.cancel(recordName);
			}

		}
		return false;
	}

	/**
	 * Runs on the Timer thread and posts to the UI thread, because it changes views and recLen.
	 */
	private class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recLen++;
					String sec = new DecimalFormat("00").format(recLen);
					showRecording("00:" + sec, recLen);
					// At 60 ticks recording ends by itself: timer stopped, panel switched and
					// recorder stopped 500 ms later.
					if (recLen >= 60) {
						timer.cancel();
						flag = 1;
						String sec2 = new DecimalFormat("00").format(recLen);
						showHasRecord("00:" + sec2, 0);
						
						mHandler.postDelayed(new Runnable() {
							public void run() {
								stop();
							}
						}, 500);
					}
				}
			});
		}
	}

	/**
	 * Redraws playback progress every 500 ms and stops rescheduling itself once the player is no
	 * longer playing.
	 */
	private Runnable playrunnable = new Runnable() {
		public void run() {
			// 得到当前播放的时间，判断现在是第几秒，这里需要换算一下给进度条设置进度
			if (mMediaPlayer.isPlaying()) {
				showHasRecord(duration, getCurrentPlayProgress());
				mHandler.postDelayed(this, 500);
			}
		}
	};

	/**
	 * Stops any playback, resets the player and prepares the file asynchronously; the listeners
	 * then drive the display.
	 */
	private void playMusic(String path, final boolean isplay) {
		try {
			stopplay();
			mMediaPlayer.reset();
			// 设置要播放的文件
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// 获得歌曲的长度
					int time = mMediaPlayer.getDuration();
					// For example, 75500 ms gives 1 minute and 15 seconds, shown as "01:15".
					int total_min = time / 1000 / 60;
					int total_sec = (time / 1000) % 60;
					DecimalFormat f = new DecimalFormat("00");
					String str_total_min = f.format(total_min);
					String str_total_sec = f.format(total_sec);
					duration = new StringBuilder(String.valueOf(str_total_min)).append(":")
							.append(str_total_sec).toString();

					showHasRecord(duration, 0);

					if (isplay) {
						mp.start();
						// First progress redraw 500 ms after playback starts.
						mHandler.postDelayed(playrunnable, 500);
					}
				}

			});
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// At the end of the clip the bar returns to 0 and the label to play.
					showHasRecord(duration, 0);
					mHandler.removeCallbacks(playrunnable);
				}
			});
		} catch (IOException e) {

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopplay() {
		// Does nothing unless playing; otherwise it redraws with progress 0 so the label becomes
		// play.
		if (mMediaPlayer.isPlaying()) {
			showHasRecord(duration, 0);
			mMediaPlayer.stop();
			mHandler.removeCallbacks(playrunnable);
		}
	}

	/** 返回播放进度 */
	private int getCurrentPlayProgress() {
		// Returns the bar maximum when not playing. Example: max 100, position 3400 ms, length
		// 8200 ms gives 100*3/8 = 37 using integer seconds.
		int progress = v2_progreddbar_playing.getMax();
		if (mMediaPlayer.isPlaying()) {
			// 获得现在播放的位置
			int time = mMediaPlayer.getCurrentPosition();
			int time2 = mMediaPlayer.getDuration();
			progress = progress * (time / 1000) / (time2 / 1000);
		}
		return progress;
	}

	private boolean isRecExit(String recName) {
		// Null or empty names count as absent; otherwise it checks the file in "/ralneza/jojotoy/"
		// under external storage.
		if (recName == null || recName.equals("")) {
			return false;
		} else {
			String filepath = Environment.getExternalStorageDirectory().getPath() + "/ralneza/jojotoy/"
					+ recName;
			File file = new File(filepath);
			return file.exists();
		}

	}

	private String getPath(String recName) {
		// Builds the same folder path that isRecExit checks.
		return Environment.getExternalStorageDirectory().getPath() + "/ralneza/jojotoy/" + recName;
	}
}
