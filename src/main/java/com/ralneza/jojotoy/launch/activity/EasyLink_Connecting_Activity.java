/*
 * Runs the EasyLink connecting step. It hands the "password" extra to
 * EasylinkBroadcastReceiver.onStartEasylink with a listener whose callbacks post numbered messages
 * to handler. A timeout or a send failure opens EasyLink_Failed_Activity, and a completed link
 * opens EasyLink_Success_Activity with the device IP. onResume and onPause start and stop a
 * waiting animation that runs on the same handler. onDestroy stops the receiver and destroys it.
 */
package com.ralneza.jojotoy.launch.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bravevan.library.smartlink.EasylinkBroadcastReceiver;
import com.bravevan.library.smartlink.OnLinkingListener;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.util.Log;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

public class EasyLink_Connecting_Activity extends BaseActivity {

	private MyLanucherTitleViewWidget titleView;
	private Button v2_btn_question;
	private ImageView v2_easylink_connecting_animation;
	RotateDrawable rotateDrawable;
	/**
	 * Created once in onCreate and reused by every startConnect() call.
	 */
	EasylinkBroadcastReceiver _easylinkInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_easylink_step_3_connecting);
		initTitleView();
		initView();
		_easylinkInstance = new EasylinkBroadcastReceiver();
		startConnect();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Message code 0 opens the failed screen without finishing this one. Returning here
		// therefore stops the earlier run and starts a fresh attempt with the same password extra.
		_easylinkInstance.onStopEasylink();
		startConnect();
	}

	private void startConnect() {

		Log.e(System.currentTimeMillis()
				+ "=========easylink============oncreate");
		// Called with the application rather than the activity, matching the
		// onDestroy(getApplication()) call made on teardown.
		_easylinkInstance.onCreate(getApplication());
		Log.e(System.currentTimeMillis()
				+ "=========easylink============oncreate finish");

		// 超时60秒, 间隔500毫秒, 20次
		_easylinkInstance.onStartEasylink(
				getIntent().getStringExtra("password"),
				60000,
				500,
				20, new OnLinkingListener() {
					// 发送超时
					@Override
					public void onTimeout() {
						Log.e("EasyLink", "连接超时");
						handler.sendEmptyMessage(0);
					}

					// 停止发送
					@Override
					public void onStop() {
						Log.e("EasyLink", "停止连接");
						handler.sendEmptyMessage(1);
					}

					// 开始发送
					@Override
					public void onStart() {
						Log.e("EasyLink", "开始连接");
						handler.sendEmptyMessage(2);
					}

					// 正在发送
					@Override
					public void onSending(int maxTime, int totalTime) {
						Log.e("EasyLink", "正在发送指令 已经过的时间：" + maxTime
								+ "===最长时间间隔：" + totalTime);
						handler.sendEmptyMessage(3);
					}

					// 发送失败
					@Override
					public void onSendFailure(Exception e) {
						Log.e("EasyLink", "连接失败：" + e.getMessage());
						handler.sendEmptyMessage(4);
						// On failure the EasyLink run is stopped right away, in addition to
						// posting code 4.
						if (_easylinkInstance != null) {
							_easylinkInstance.onStopEasylink();
						}
					}

					// 连接完成, 返回设备IP和UUID
					@Override
					public void onLinkCompleted(String deviceIp, String deviceID) {
						Log.e("EasyLink", "连接完成  设备IP：" + deviceIp + "====设备UUID:"
								+ deviceID);
						// The device IP travels in msg.obj because sendEmptyMessage carries only
						// the code.
						Message msg = new Message();
						msg.what = 5;
						msg.obj = deviceIp;
						handler.sendMessage(msg);
					}
				});

		Log.e(System.currentTimeMillis()
				+ "=========easylink============onstart finish");
	}

	/**
	 * Created on the main thread, so the listener callbacks post here and the screen changes run
	 * there. Codes 1, 2 and 3 fall to default and do nothing. Code 4 also finishes this activity.
	 * Code 5 stores "false" through setIsFirst and passes the IP as the "ip" extra, leaving this
	 * activity open.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent_fail_1 = new Intent(
						EasyLink_Connecting_Activity.this,
						EasyLink_Failed_Activity.class);
				startActivity(intent_fail_1);
				break;
			case 4:
				Intent intent_fail = new Intent(
						EasyLink_Connecting_Activity.this,
						EasyLink_Failed_Activity.class);
				startActivity(intent_fail);
				finish();
				break;
			case 5:
				String ip = (String) msg.obj;
				JojoConfig.getInstance().setIsFirst("false");
				Intent intent_success = new Intent(EasyLink_Connecting_Activity.this,
						EasyLink_Success_Activity.class);
				intent_success.putExtra("ip", ip);

				startActivity(intent_success);

				break;
			default:
				break;
			}
		}
	};

	// 旋转动画
	private float rotateDregree = 0;
	/**
	 * Every 1800 ms it flips the image between 0 and 180 degrees (0 becomes 180, then 0 again) and
	 * restarts the frame animation, then reposts itself. onPause removes it.
	 */
	private Runnable rotateAnimation = new Runnable() {
		@Override
		public void run() {
			AnimationDrawable animation1 = (AnimationDrawable) v2_easylink_connecting_animation
					.getBackground();
			animation1.stop();
			rotateDregree = rotateDregree == 0 ? 180 : 0;
			v2_easylink_connecting_animation.setRotation(rotateDregree);
			AnimationDrawable animation3 = (AnimationDrawable) v2_easylink_connecting_animation
					.getBackground();
			animation3.start();
			handler.postDelayed(this, 1800);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The frame-animation background is set 100 ms after resume. The rotation loop first runs
		// 1800 ms after that.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				Log.e(System.currentTimeMillis()
						+ "=========animation============set");
				v2_easylink_connecting_animation
						.setBackgroundResource(R.drawable.animation_connecting_2);
				Log.e(System.currentTimeMillis()
						+ "=========animation============set finish");

				AnimationDrawable animation = (AnimationDrawable) v2_easylink_connecting_animation
						.getBackground();
				Log.e(System.currentTimeMillis()
						+ "=========animation============start  begin");

				animation.start();

				Log.e(System.currentTimeMillis()
						+ "=========animation============start finish");
				handler.postDelayed(rotateAnimation, 1800);
			}
		}, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止动画
		handler.removeCallbacks(rotateAnimation);

		// Any failure casting or stopping the background is printed and ignored, so onPause still
		// completes.
		try {
			AnimationDrawable animation1 = (AnimationDrawable) v2_easylink_connecting_animation
					.getBackground();
			animation1.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		v2_easylink_connecting_animation = (ImageView) this
				.findViewById(R.id.v2_easylink_connecting_animation);
		v2_btn_question = (Button) this.findViewById(R.id.v2_btn_question);
		v2_btn_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancelling is recorded as guide_CancelConnect before the activity closes.
				// onDestroy then stops the EasyLink run.
				MobclickAgent.onEvent(
						EasyLink_Connecting_Activity.this, "guide_CancelConnect");
				finish();
			}
		});
	}

	private void initTitleView() {
		titleView = (MyLanucherTitleViewWidget) this
				.findViewById(R.id.v2_family_title);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("请稍后...");
		titleView.SetLeftButton(R.drawable.btn_back,
				new MyLanucherTitleViewWidget.OnLeftButtonClickListener() {

					@Override
					public void onClick(View button) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		if (_easylinkInstance != null) {
			_easylinkInstance.onStopEasylink();
			_easylinkInstance.onDestroy(getApplication());
		}
		com.ralneza.jojotoy.util.Log.e("destory===");
		super.onDestroy();
	}
}
