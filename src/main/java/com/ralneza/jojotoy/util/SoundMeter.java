/*
 * Records microphone audio to AMR-NB files and measures its loudness. One MediaRecorder field is
 * shared by every method: start(name) records into the voice cache folder, startRecordAlarm
 * records into the alarm path for a name, and stop releases the recorder. Starting while a
 * recorder exists does nothing, so stop must come between recordings. While the recorder is
 * non-null, getAmplitude and getAmplitudeEMA sample its peak level, and updateMicStatus reports a
 * decibel figure to the AmplitudeListener and reschedules itself every SPACE milliseconds until
 * the field is cleared.
 */
package com.ralneza.jojotoy.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import com.ralneza.jojotoy.family.helper.MessageHelper;
import com.ralneza.jojotoy.wad.helper.HttpServerHelper;

import java.io.File;
import java.io.IOException;

public class SoundMeter implements MediaRecorder.OnErrorListener {
	/**
	 * Weight of the newest sample in getAmplitudeEMA; starting from 0, two samples of 1.0 move the
	 * average to 0.6 and then to 0.84.
	 */
	static final private double EMA_FILTER = 0.6;
	private MediaRecorder mRecorder = null;
	private double mEMA = 0.0;
	/**
	 * Static, so every instance writes its start(name) files into the same folder, which is
	 * resolved once when the class loads.
	 */
	public static File file = new File(MessageHelper.getInstance()
			.getVoiceCachePath());
	public static File alarmRecordFile;
	/**
	 * Created on the thread that constructs the SoundMeter, so the updateMicStatus reposts run on
	 * that thread's looper.
	 */
	private final Handler mHandler = new Handler();
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};
	private int BASE = 600;
	private int SPACE = 200;// 刷新的频率

	public void start(String name) {
		Log.i("" + Environment.getExternalStorageState().equals("mounted")
				+ "======================是否存在SD卡");

		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOnErrorListener(this);
			// setOutputFile needs an existing folder; startRecordAlarm does no such folder
			// creation for its path.
			if (!file.exists()) {
				file.mkdirs();
			}
			mRecorder.setOutputFile(file + File.separator + name);
			try {
				mRecorder.prepare();
				mRecorder.start();
				mEMA = 0.0;
			} catch (IllegalStateException e) {
				// On failure the recorder is released and nulled, so a later start can build a
				// fresh one.
				Log.i(e.getMessage());
				mRecorder.release();
				mRecorder = null;
			} catch (IOException e) {
				Log.i(e.getMessage());
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	// 录制音频闹铃用来缓存
	public void startRecordAlarm(String recordname) {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOnErrorListener(this);// 监听错误
			alarmRecordFile = new File(HttpServerHelper.getInstance()
					.getPath_setAlarm_3(recordname));
			Log.i(alarmRecordFile.getAbsolutePath()
					+ "====start record==============kkkkkkkk");
			mRecorder.setOutputFile(alarmRecordFile.getAbsolutePath());// 指定录制生成文件的路径
			try {
				mRecorder.prepare();// 需要准备的时间
				mRecorder.start();// 开始录制
				mEMA = 0.0;
			} catch (IllegalStateException e) {
				Log.i(e.getMessage());
				mRecorder.release();
				mRecorder = null;
			} catch (IOException e) {
				Log.i(e.getMessage());
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	// 删除录制的闹铃文件
	public void cancel(String recordname) {
		// Deletes the file that startRecordAlarm would write for the same name; it does not stop a
		// recording in progress.
		File recordfile = new File(HttpServerHelper.getInstance()
				.getPath_setAlarm_3(recordname));
		if (recordfile.exists()) {
			recordfile.delete();
		}
	}

	public void stop() {
		try {
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// stop throws when nothing was recorded; the recorder is still freed.
			mRecorder.release();
			mRecorder = null;
		}

	}

	/**
	 * 暂停录制
	 */
	public void pause() {
		// Keeps the recorder object, so start(name) stays a no-op until stop() releases it.
		if (mRecorder != null) {
			mRecorder.stop();
		}
	}

	/**
	 * 重新录制
	 */
	public void start() {
		if (mRecorder != null) {
			mRecorder.start();
		}
	}

	/**
	 * getMaxAmplitude returns the peak since its previous call, so this method and updateMicStatus
	 * consume each other's peaks; e.g. a peak of 5400 gives 2.0.
	 */
	public double getAmplitude() {
		if (mRecorder != null)
			return (mRecorder.getMaxAmplitude() / 2700.0);
		else
			return 0;
	}

	public double getAmplitudeEMA() {
		double amp = getAmplitude();
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
	}

	// 监听音量大小
	private AmplitudeListener amplitudeListener;

	public interface AmplitudeListener {
		public void onAmplitude(int amplitude);
	}

	public AmplitudeListener getAmplitudeListener() {
		return amplitudeListener;
	}

	public void setAmplitudeListener(AmplitudeListener amplitudeListener) {
		this.amplitudeListener = amplitudeListener;
	}

	public void updateMicStatus() {
		if (mRecorder != null) {
			// Integer division: a peak of 6000 gives ratio 10, and 20*log10(10) is 20 dB, reported
			// as 20/4 = 5; a ratio of 0 or 1 reports 0.
			int ratio = mRecorder.getMaxAmplitude() / BASE;
			int db = 0;// 分贝
			if (ratio > 1)
				db = (int) (20 * Math.log10(ratio));
			Log.i("分贝值：" + db / 4 + "  ==========hhhhh   "
					+ Math.log10(ratio));
			if (amplitudeListener != null) {
				amplitudeListener.onAmplitude(db / 4);
			}
			// Reposting happens only while the recorder exists, so stop ends the polling loop on
			// its next tick.
			mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
		}
	}
}
