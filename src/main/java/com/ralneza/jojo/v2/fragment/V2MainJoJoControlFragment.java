/*
 * Drives a toy's playback screen: it shows what the toy is playing and sends play, pause, seek,
 * skip, volume, favourite, random-play and sleep-timer commands through the ToyPlayHelper and
 * ToySettingHelper singletons. In onResume the fragment registers itself with the hosting
 * V2MainToyControlActivity (which it must be hosted by, given the casts) and starts status
 * polling, whose results arrive in onPlayItem and are drawn by showPlayStatusView according to the
 * status string. The sleep timer is a loop: getWorkLeftTime reads the remaining seconds from the
 * toy and starts a local countdown, sleepListener redraws the mm:ss label and re-queries when the
 * countdown completes, and onPause stops the loop by setting isLeftTimeStop. The current story,
 * play state and story-switching flag are shared between the polling callbacks and the click
 * handlers.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.ralneza.jojo.v2.customwidget.CircleNetWorkImageView;
import com.ralneza.jojo.v2.dialog.SleepTimepickerDialog;
import com.ralneza.jojo.v2.dialog.ToyVoicepickerDialog;
import com.ralneza.jojo.v2.fragment.V2MainToyControlActivity.onPlayStatusLisener;
import com.ralneza.jojo.v2.fragment.V2MainToyControlActivity.onToyFoundListener;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.TwoButtonDialog;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.launch.activity.IsStartSettingJojoActivity;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.ralneza.jojotoy.wad.controller.ToyPlayController;
import com.ralneza.jojotoy.wad.controller.ToySettingController;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper.IBaseCommBack;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper.ISleepTimeCounterListener;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;
import com.ralneza.jojotoy.wad.model.StoryItem;
import com.ralneza.jojotoy.wad.model.StoryList;
import com.ralneza.jojotoy.wad.model.newversion.BaseClassilyListInfo;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class V2MainJoJoControlFragment extends Fragment implements OnClickListener, onPlayStatusLisener {

	private Button btn_set_newjojo, v2_btn_story;
	private View v2_view_connect_last, v2_view_conncted, v2_view_not_play,
			v2_view_playing;
	private ImageView v2_view_play_loading, v2_img_searching_animation;
	private ImageButton v2_btn_setsleep, v2_btn_voice, v2_btn_play_random;
	private Button v2_btn_prev, v2_btn_next;
	private CheckBox v2_checkbox_startplay, v2_chk_download;
	private CircleNetWorkImageView v2_img_playing;
	private TextView v2_tv_playing_name, v2_tv_sleepTime_last,
			v2_tv_story_last_time, v2_tv_story_duration;
	private ImageButton v2_img_story_new_version;
	private Button v2_btn_addtoalbum;
	/**
	 * 1 once the playing view and its rotation have been set up; 0 for not-playing, paused, or
	 * while skipping. showPlayingView starts the cover rotation only when this is not 1, so
	 * repeated "play" poll results don't restart the animation.
	 */
	private int current_status_play = 0;
	/**
	 * Created with the fragment, so every Runnable posted here runs on the thread that built the
	 * fragment; the sleep callbacks use it to touch views.
	 */
	private Handler handler = new Handler();
	private Animation operatingAnim;
	/**
	 * Last status item that showPlayStatusView got through without an exception; the seek bar
	 * scales its position by this item's total length.
	 */
	private PlayStatusItem currentPlayStatusItem;
	private SleepTimepickerDialog sleepTimePickerDialog;
	private ToyVoicepickerDialog voicePickDialog;
	/**
	 * Copy of the playing story's fields, built in setCurrentStoyItem on each poll result; used by
	 * favourite and add-to-album actions.
	 */
	private StoryItem currentStoryItem;
	private SeekBar v2_seekbar_play;
	/**
	 * Set true in onPause and false in onResume; getWorkLeftTime does nothing while it is true,
	 * which ends the retry and re-query loop once the screen is hidden.
	 */
	private boolean isLeftTimeStop = false;
	private Runnable sleepTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Removing any pending copy first means a delayed retry from getWorkLeftTime's failure
			// path and a completion post cannot both run and send two queries.
			handler.removeCallbacks(sleepTimeRunnable);
			getWorkLeftTime();
		}
	};
	private ISleepTimeCounterListener sleepListener = new ISleepTimeCounterListener() {

		@Override
		public void sleepTimeComleted() {
			// When the local countdown finishes, the remaining time is asked for again rather than
			// assumed to be zero.
			handler.post(sleepTimeRunnable);

		}

		@Override
		public void sleepTimeChange(final int lastcount) {
			// The label update is posted because the counter may report from another thread; views
			// are only changed inside the posted Runnable.
			try {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// lastcount is seconds: 125 gives min 2, second 5, shown as "02:05"; zero
						// hides the label.
						if (lastcount == 0) {
							v2_tv_sleepTime_last.setVisibility(View.INVISIBLE);
						} else {
							v2_tv_sleepTime_last.setVisibility(View.VISIBLE);
							int min = lastcount / 60;
							int second = lastcount % 60;

							String str_minute = new DecimalFormat("00")
									.format(min);
							String str_second = new DecimalFormat("00")
									.format(second);
							v2_tv_sleepTime_last.setText(str_minute + ":"
									+ str_second);
						}

					}
				});

			} catch (final Exception e) {

			}

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The animation and both dialogs are created here, before onResume can run a status or
		// sleep-time callback that reads voicePickDialog or sleepTimePickerDialog.
		View view = inflater.inflate(
				R.layout.v2_main_jojo_fragment_controller, container, false);
		initPlayingAnimation();
		initView(view);
		initVolumSeekDialog();
		initSleepTimePickerDialog();
		getNewVersion_story();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// sleepListener is registered on every resume, so the counter started by getWorkLeftTime
		// reports to this fragment.
		ToySettingHelper.getInstance().setSleepTimeListener(sleepListener);

		((V2MainToyControlActivity) getActivity())
				.setOnPlayStatusListener_main(this);
		// Polling and the sleep-time read start here only when the activity already has a toy;
		// otherwise they wait for onToyFound's listener to fire.
		if (((V2MainToyControlActivity) getActivity()).currentNetworkItem != null) {
			getPlayStatus(getToyVersion(((V2MainToyControlActivity) getActivity()).currentNetworkItem
					.getfirmware()));
			// The old countdown is stopped and the label hidden until getWorkLeftTime, run later
			// by the listener loop or a new setting, supplies a fresh value.
			ToySettingHelper.getInstance().stopSleepTimeCount();
			getSleepTime();
			v2_tv_sleepTime_last.setVisibility(View.INVISIBLE);
		}
		// Re-enables the sleep-time query loop that onPause disabled.
		isLeftTimeStop = false;
		onToyFound();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the loop before the status polling and countdown are halted, so any Runnable still
		// queued on handler finds the flag set.
		isLeftTimeStop = true;
		ToyPlayHelper.getInstance().stopChkPlayStatus();
		ToySettingHelper.getInstance().stopSleepTimeCount();

	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// The help button is hidden and the reconnect button's label is set in code, overriding
		// the layout.
		view.findViewById(R.id.v2_btn_help).setVisibility(View.GONE);
		// 重新联网
		btn_set_newjojo = (Button) view.findViewById(R.id.btn_set_newjojo);
		btn_set_newjojo.setText("重新联网");
		btn_set_newjojo.setOnClickListener(this);
		// 搜索中的界面
		v2_view_connect_last = view.findViewById(R.id.v2_view_connect_last);
		// 搜索动画
		v2_img_searching_animation = (ImageView) view
				.findViewById(R.id.v2_img_searching_animation);
		// 已连接状态的界面
		v2_view_conncted = view.findViewById(R.id.v2_view_conncted);
		// 未播放的界面
		v2_view_not_play = view.findViewById(R.id.v2_view_not_play);
		// 正在播放的界面
		v2_view_playing = view.findViewById(R.id.v2_view_playing);
		// 随机播放
		v2_btn_play_random = (ImageButton) view
				.findViewById(R.id.v2_btn_play_random);
		v2_btn_play_random.setOnClickListener(this);
		// 播放状态动画
		v2_view_play_loading = (ImageView) view
				.findViewById(R.id.v2_view_play_loading);
		// 设定睡眠时间的按钮
		v2_btn_setsleep = (ImageButton) view.findViewById(R.id.v2_btn_setsleep);
		v2_btn_setsleep.setOnClickListener(this);
		// 上一首
		v2_btn_prev = (Button) view.findViewById(R.id.v2_btn_prev);
		v2_btn_prev.setOnClickListener(this);
		// 下一首
		v2_btn_next = (Button) view.findViewById(R.id.v2_btn_next);
		v2_btn_next.setOnClickListener(this);
		// 播放图片
		v2_img_playing = (CircleNetWorkImageView) view
				.findViewById(R.id.v2_img_playing);
		// 播放 暂停按钮
		v2_checkbox_startplay = (CheckBox) view
				.findViewById(R.id.v2_checkbox_startplay);
		v2_checkbox_startplay.setOnClickListener(this);
		// 播放项名称
		v2_tv_playing_name = (TextView) view
				.findViewById(R.id.v2_tv_playing_name);
		// 添加到专辑
		v2_btn_addtoalbum = (Button) view.findViewById(R.id.v2_btn_addtoalbum);
		v2_btn_addtoalbum.setOnClickListener(this);
		// 睡眠剩余时间
		v2_tv_sleepTime_last = (TextView) view
				.findViewById(R.id.v2_tv_sleepTime_last);
		// 是否收藏
		v2_chk_download = (CheckBox) view.findViewById(R.id.v2_chk_download);
		v2_chk_download.setOnClickListener(this);
		// 音量调节
		v2_btn_voice = (ImageButton) view.findViewById(R.id.v2_btn_voice);
		v2_btn_voice.setOnClickListener(this);
		// 资源库
		v2_btn_story = (Button) view.findViewById(R.id.v2_btn_story);
		v2_btn_story.setOnClickListener(this);

		v2_img_story_new_version = (ImageButton) view
				.findViewById(R.id.v2_img_story_new_version);// 资源库更新提示
		v2_tv_story_duration = (TextView) view
				.findViewById(R.id.v2_tv_story_duration);// 已播放时间
		v2_tv_story_last_time = (TextView) view
				.findViewById(R.id.v2_tv_story_last_time);// 剩余时间
		v2_seekbar_play = (SeekBar) view.findViewById(R.id.v2_seekbar_play);
		v2_seekbar_play
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						MobclickAgent.onEvent(getActivity(),
								"toy_ProcessBarCount");
						if (currentPlayStatusItem != null) {
							// totlen is milliseconds and progress is a percentage: totlen 240000
							// at progress 50 gives 120000, sent to seekTo as 120 seconds. Nothing
							// is sent until a status item has arrived.
							int position = Integer
									.valueOf(currentPlayStatusItem.getTotlen())
									* seekBar.getProgress() / 100;
							ToyPlayHelper.getInstance().seekTo(position / 1000,
									V2MainJoJoControlFragment.this, null);
						}

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});
	}

	/**
	 * The volume dialog sends its value to the toy only when the finger is lifted;
	 * showPlayStatusView moves the same dialog's bar to the toy's reported volume on each poll.
	 */
	private void initVolumSeekDialog() {
		voicePickDialog = new ToyVoicepickerDialog(getActivity());
		voicePickDialog.setSeekBarChangedListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				MobclickAgent.onEvent(getActivity(), "toy_Volume_Main_Detail",
						String.valueOf(seekBar.getProgress()));
				// The raw seek bar progress is sent as the volume without scaling.
				ToyPlayHelper.getInstance().volumeValue(seekBar.getProgress(),
						V2MainJoJoControlFragment.this, null);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});

	}

	/**
	 * Confirming the dialog calls setSleepTime, which reads the picked minutes back from this
	 * dialog.
	 */
	private void initSleepTimePickerDialog() {
		sleepTimePickerDialog = new SleepTimepickerDialog(getActivity());
		sleepTimePickerDialog.setOkListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSleepTime();
			}
		});

	}

	/**
	 * Each call replaces the activity's toy-found listener; when a toy is found later it does the
	 * same start-up as onResume does for a toy already present.
	 */
	private void onToyFound() {
		((V2MainToyControlActivity) getActivity())
				.setToyFoundListener_main(new onToyFoundListener() {

					@Override
					public void onToyFound(NetworkItem networkItem) {
						// Like onResume, this restarts polling, stops the old countdown, reads the
						// set sleep time and hides the remaining-time label.
						getPlayStatus(getToyVersion(networkItem
								.getfirmware()));
						ToySettingHelper.getInstance().stopSleepTimeCount();
						getSleepTime();
						v2_tv_sleepTime_last.setVisibility(View.INVISIBLE);

					}
				});

	}

	/**
	 * 启动查询当前玩具机状态的轮询，检查玩具机当前状态
	 * 
	 * @param toyversion
	 */
	private void getPlayStatus(int toyversion) {
		// Stopping before starting lets onResume and onToyFound both call this; each call restarts
		// the status check with this fragment as receiver. The toyversion argument is not read
		// here.
		ToyPlayHelper.getInstance().stopChkPlayStatus();
		ToyPlayHelper.getInstance().startChkPlayStatus(this);
	}

	/**
	 * 显示当前播放界面
	 * 
	 * @param item
	 */
	private void showPlayingView(PlayStatusItem item) {
		// curpos and totlen are millisecond strings: curpos 30000 of totlen 120000 shows "00:30",
		// "-01:30" and seek bar progress 25. A totlen of "0" leaves the seek bar where it was, and
		// a non-numeric value throws, which showPlayStatusView catches.
		v2_view_playing.setVisibility(View.VISIBLE);
		v2_view_not_play.setVisibility(View.GONE);
		v2_tv_playing_name.setText(item.getStoryName());
		v2_chk_download.setVisibility(View.VISIBLE);
		// Only the exact string "1" marks a favourite; null or anything else leaves the box
		// unchecked.
		if (item.getFavorated() != null && item.getFavorated().equals("1")) {
			v2_chk_download.setChecked(true);
		} else {
			v2_chk_download.setChecked(false);
		}
		// Unchecked is the playing look of the play/pause box; onClick reads the state after the
		// user toggles it.
		v2_checkbox_startplay.setChecked(false);
		v2_btn_addtoalbum.setVisibility(View.VISIBLE);
		v2_img_playing.setDefaultImageResId(R.drawable.default_cover);
		v2_img_playing.setErrorImageResId(R.drawable.default_cover);
		ImageLoader imageLoader = RequestImageManager.getImageLoader();
		v2_img_playing.setImageUrl(item.getSmallIconUrl(), imageLoader);
		v2_tv_story_duration.setText(formatDuring(Long.parseLong(item
				.getCurpos())));
		v2_tv_story_last_time.setText("-"
				+ formatDuring(Long.parseLong(item.getTotlen())
						- Long.parseLong(item.getCurpos())));
		int temp_1 = Integer.parseInt(item.getCurpos());
		int temp_2 = Integer.parseInt(item.getTotlen());
		if (temp_2 != 0) {
			int temp_3 = temp_1 * 100 / temp_2;
			v2_seekbar_play.setProgress(temp_3);
		}

		// Only the first "play" result after another state starts the rotation; showPlayStatusView
		// then sets current_status_play to 1.
		if (current_status_play != 1) {

			v2_img_playing.startAnimation(operatingAnim);
			v2_img_playing.setDrawingCacheEnabled(true);
		}
	}

	/**
	 * Hours are dropped: 3725000 ms gives minutes (3725000 % 3600000) / 60000 = 2 and seconds
	 * (3725000 % 60000) / 1000 = 5, so "02:05" rather than 1:02:05.
	 */
	private String formatDuring(long mss) {
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		return String.format("%02d", minutes) + ":"
				+ String.format("%02d", seconds);
	}

	private void initPlayingAnimation() {
		// The linear interpolator keeps the cover's rotation at a constant speed with no easing at
		// each repeat.
		operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.amination_main_play_img);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
	}

	/**
	 * 显示无播放状态的界面
	 */
	private void showNotPlayView() {
		// Used for "none", "stop" and any unrecognised status; the favourite and album controls
		// are made invisible rather than gone, so the layout keeps their space.
		v2_view_playing.setVisibility(View.GONE);
		v2_view_not_play.setVisibility(View.VISIBLE);

		v2_btn_addtoalbum.setVisibility(View.INVISIBLE);
		v2_chk_download.setVisibility(View.INVISIBLE);

		v2_img_playing.clearAnimation();
	}

	/**
	 * 点击暂停时候的界面
	 * 
	 * @param item
	 */
	private void showPauseView(PlayStatusItem item) {
		// Unlike the playing view it leaves the seek bar and time labels as they were, uses a
		// different placeholder image and stops the cover rotation.
		v2_view_playing.setVisibility(View.VISIBLE);
		v2_view_not_play.setVisibility(View.GONE);
		v2_btn_addtoalbum.setVisibility(View.VISIBLE);
		v2_chk_download.setVisibility(View.VISIBLE);
		v2_tv_playing_name.setText(item.getStoryName());
		v2_chk_download.setVisibility(View.VISIBLE);
		if (item.getFavorated() != null && item.getFavorated().equals("1")) {
			v2_chk_download.setChecked(true);
		} else {
			v2_chk_download.setChecked(false);
		}
		// Checked is the paused look, so the next click unchecks it and onClick sends resume.
		v2_checkbox_startplay.setChecked(true);
		v2_img_playing.setDefaultImageResId(R.drawable.avatar_boy);
		v2_img_playing.setErrorImageResId(R.drawable.avatar_boy);
		ImageLoader imageLoader = RequestImageManager.getImageLoader();
		v2_img_playing.setImageUrl(item.getSmallIconUrl(), imageLoader);
		v2_img_playing.clearAnimation();

	}

	/**
	 * 显示当前的播放状态
	 * 
	 * @param data
	 */
	private void showPlayStatusView(PlayStatusItem data) {
		// Any exception, such as a non-numeric time or volume, skips the remaining steps, so
		// currentPlayStatusItem keeps the previous item.
		try {
			String status = data.getStatus();
			if (status != null && status.equalsIgnoreCase("play")) {
				// After a prev or next click, while isSwitchStory is set, a poll that still
				// reports the old story id is ignored so the loading animation stays up until the
				// toy actually moves on.
				if (currentPlayStatusItem != null
						&& currentPlayStatusItem.getStoryID() != null
						&& currentPlayStatusItem.getStoryID().equals(
								data.getStoryID()) && isSwitchStory == true) {
					// 切换中且仍是同一首，保持加载动画
				} else {

					v2_view_play_loading.setBackgroundResource(R.drawable.animation_main_play_loading);
					AnimationDrawable animationDrawable = (AnimationDrawable) v2_view_play_loading
							.getDrawable();
					animationDrawable.stop();
					v2_img_playing.setVisibility(View.VISIBLE);
					v2_view_play_loading.setVisibility(View.GONE);

					// A new story (or a non-switching poll) ends the switch early, before
					// onClick's 5000 ms timeout does.
					isSwitchStory = false;
					showPlayingView(data);
					current_status_play = 1;
				}
			} else if (status != null && status.equalsIgnoreCase("none")) {
				showNotPlayView();
				current_status_play = 0;
			} else if (status != null && status.equalsIgnoreCase("stop")) {
				showNotPlayView();
				current_status_play = 0;
			} else if (status != null && status.equalsIgnoreCase("pause")) {
				showPauseView(data);
				// Pause resets current_status_play, so resuming play restarts the cover rotation.
				current_status_play = 0;
			} else {
				showNotPlayView();
				current_status_play = 0;
			}
			// The toy's volume is copied to the dialog on every poll, so the dialog opens showing
			// the toy's current level.
			int volume = Integer.parseInt(data.getVol());
			if (voicePickDialog != null) {
				voicePickDialog.setSeekBarProgress(volume);
			}

			currentPlayStatusItem = data;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the last dot-separated part of the firmware string: "1.2.15" splits into "1", "2",
	 * "15" and gives 15. A non-numeric last part throws NumberFormatException.
	 */
	private int getToyVersion(String s) {
		String[] str = s.split("\\.");
		System.out.println(str[str.length - 1].trim());
		int toyVersion = Integer.parseInt(str[str.length - 1].trim());

		return toyVersion;
	}

	/**
	 * 获取资源库内容的当前版本号，有更新时显示提示
	 */
	private void getNewVersion_story() {
		// The update badge starts hidden and is shown only when the server answers with a version
		// different from the stored "newstory" value.
		v2_img_story_new_version.setVisibility(View.GONE);
		NewJojoFMHelper.getInstance()
				.content_get_content_now_version(this,
						new IBaseCommBack<Object>() {

							@Override
							public void onFailure(int errorcode) {

								v2_img_story_new_version
										.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(BaseResult<Object> result) {
								if (!JojoConfig.getInstance()
										.getCustomInfo("newstory")
										.equals(result.getData_version())) {
									v2_img_story_new_version
											.setVisibility(View.VISIBLE);
								} else {
									v2_img_story_new_version
											.setVisibility(View.GONE);
								}
								// The server's version is stored immediately, so the badge appears
								// once per change; a later launch with the same version keeps it
								// hidden. Opening the library also hides it.
								JojoConfig.getInstance().setCustomInfo(
										"newstory", result.getData_version());
							}
						});
	}

	/**
	 * 从服务器端获取随机音乐,将结果添加到玩具机播放列表，并开始播放
	 */
	private void play_random() {

		// Fetches a random story list, converts it to the toy's StoryItem format, wraps it as a
		// JSON result and hands it to the toy as a new play list starting at index 0.
		NewJojoFMHelper.getInstance().content_random_story_get_list(this,
				new IBaseCommBack<BaseClassilyListInfo<NewStoryItem>>() {

					@Override
					public void onFailure(int errorcode) {
						MyToast.show(getActivity(), "设置失败，请稍后重试",
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<NewStoryItem>> result) {
						List<NewStoryItem> tempMusic = result.getData()
								.getList();
						List<StoryItem> musicList = new ArrayList<StoryItem>();
						// A null or empty server list still sends a play list, with no items and a
						// count of 0.
						if (tempMusic != null && tempMusic.size() > 0) {
							for (int i = 0; i < tempMusic.size(); i++) {
								NewStoryItem newstoryitem = tempMusic.get(i);
								musicList.add(NewStoryToStory(newstoryitem));
							}
						}

						// The wrapper mirrors a successful server reply (status 200, empty info)
						// so the toy receives the same JSON shape as a normal play list response.
						BaseResult<StoryList> toyStoryList = new BaseResult<StoryList>();
						StoryList storyList = new StoryList();
						storyList.setList(musicList);
						storyList.setCountAll(musicList.size());
						toyStoryList.setData(storyList);
						toyStoryList.setInfo("");
						toyStoryList.setStatus(200);
						Gson gson = new Gson();
						String current_list_joson = gson.toJson(toyStoryList);
						Log.i("====kkkkkkkk" + current_list_joson);

						ToyPlayHelper.getInstance().setPlayList(
								current_list_joson, 0,
								V2MainJoJoControlFragment.this, null);

					}
				});
	}

	/**
	 * 把云平台接口得到的类型实体类转化为玩具机播放格式接口的实体类
	 * 
	 * @param newstoryitem
	 * @return
	 */
	private StoryItem NewStoryToStory(NewStoryItem newstoryitem) {
		// The one icon URL fills both the large and small icon fields; the duration is stored both
		// as formatted time and as the raw seconds string.
		StoryItem item = new StoryItem();
		item.setStoryID(newstoryitem.getId());
		item.setStoryName(newstoryitem.getTitle());
		item.setStoryUrl(newstoryitem.getStory_resource());
		item.setIconUrl(newstoryitem.getIcon_img());
		item.setSmallIconUrl(newstoryitem.getIcon_img());
		item.setStoryTime(formatDurTime(newstoryitem
				.getStory_resource_time_span()));
		item.setStorySecond(newstoryitem.getStory_resource_time_span());
		item.setStoryType("");
		return item;
	}

	/**
	 * 时间格式转换
	 * 
	 * @param durTime
	 * @return
	 */
	private String formatDurTime(String durTime) {
		// durTime is seconds and may have a fraction, which is truncated: "3725.6" gives 3725,
		// then hour 1, minute 125 / 60 = 2, second 125 % 60 = 5, so "01:02:05". A non-numeric
		// string throws NumberFormatException.
		double temp_doub = Double.valueOf(durTime);
		int temp_int = (int) temp_doub;
		int hour = (int) temp_int / 3600;
		int mint = ((int) temp_int % 3600) / 60;
		int second = ((int) temp_int % 3600) % 60;
		DecimalFormat df1 = new DecimalFormat("00");
		return df1.format(hour) + ":" + df1.format(mint) + ":"
				+ df1.format(second);
	}

	/**
	 * Rebuilt from scratch on every poll result, so favourite and add-to-album always act on the
	 * story the toy last reported.
	 */
	private synchronized void setCurrentStoyItem(PlayStatusItem data) {
		try {
			currentStoryItem = new StoryItem();
			currentStoryItem.setStoryID(data.getStoryID());
			currentStoryItem.setStoryName(data.getStoryName());
			currentStoryItem.setStoryTime(data.getStoryTime());
			currentStoryItem.setStoryUrl(data.getStoryUrl());
			currentStoryItem.setSmallIconUrl(data.getSmallIconUrl());
			currentStoryItem.setIconUrl(data.getIconUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 收藏或取消收藏当前播放的故事
	 */
	private void favOrDeleStory() {

		if (currentStoryItem != null) {

			// The checkbox has already toggled when this runs: unchecked means the user is
			// removing a favourite, which needs confirmation; checked adds it at once.
			if (!v2_chk_download.isChecked()) {
				TwoButtonDialog dialog = new TwoButtonDialog(getActivity(),
						"您确定要取消收藏吗？");
				dialog.setNoBtnText("取消");
				dialog.setOkBtnText("确定");
				// If the user cancels, nothing is sent and the box stays unchecked until the next
				// poll resets it from the item's favourite flag.
				dialog.setOkListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ToyPlayHelper.getInstance().delFavorate(
								currentStoryItem,
								V2MainJoJoControlFragment.this, null);

					}
				});
				dialog.show();

			} else {
				ToyPlayHelper.getInstance().setFavoratePost(currentStoryItem,
						new ToyPlayController.ICommandCallBack() {

							@Override
							public void onSuccess(String ret) {
								MobclickAgent.onEvent(getActivity(),
										"toy_Download_Main_S");

							}

							@Override
							public void onFailure(int errorCode) {

							}
						}, this);
			}
		} else {
			// Nothing is sent before the first status item arrives.
			MyToast.show(getActivity(), "当前没有可收藏的音乐", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 设置定时关机
	 */
	private void setSleepTime() {
		// The picked minutes are sent as a six-digit string with two zeros on each side: 30
		// becomes "003000", and 0 becomes "000000".
		int sleep_minute = sleepTimePickerDialog.getLastTime();
		String time;
		if (sleep_minute == 0) {
			time = "000000";
		} else {

			String minute = new DecimalFormat("00").format(sleep_minute);
			time = "00" + minute + "00";

		}
		MobclickAgent.onEvent(getActivity(), "toy_Sleep_Main_Detail", time);
		ToySettingHelper.getInstance().setWorkTime(time,
				new ToySettingController.ICommandCallBack() {

					@Override
					public void onSuccess(String ret) {
						MyToast.show(getActivity(), "设置成功", Toast.LENGTH_SHORT);
						// After a successful set, the old countdown is replaced by a fresh
						// remaining-time query.
						ToySettingHelper.getInstance().stopSleepTimeCount();
						getWorkLeftTime();

					}

					@Override
					public void onFailure(int errorCode) {
						MyToast.show(getActivity(), "设置失败，请稍后再试",
								Toast.LENGTH_SHORT);
						// On failure a countdown of 0 is started.
						ToySettingHelper.getInstance().startSleepTimeCount(0);

					}
				}, this);
	}

	/**
	 * 获取当前设置的定时关机
	 */
	private void getSleepTime() {
		ToySettingHelper.getInstance().getWorkTime(new ToySettingController.ICommandCallBack() {

			@Override
			public void onSuccess(String ret) {
				// Reads the minutes from characters 2 and 3 of the toy's reply, the same layout
				// setSleepTime sends: "003000" gives 30. A reply shorter than four characters
				// throws.
				String minute = ret.substring(2, 4);
				int lasttime = Integer.parseInt(minute);
				sleepTimePickerDialog.setCurrentLastTime(lasttime);

			}

			@Override
			public void onFailure(int errorCode) {

			}
		}, this);
	}

	/**
	 * Queries the toy's remaining sleep time in seconds, shows it and starts the local countdown
	 * from that value; on failure it retries through sleepTimeRunnable every second until onPause
	 * sets isLeftTimeStop.
	 */
	private void getWorkLeftTime() {
		if (!isLeftTimeStop) {
			ToySettingHelper.getInstance().getWorkLeftTime(
					new ToySettingController.ICommandCallBack() {

						@Override
						public void onSuccess(String ret) {
							// 125 seconds shows "02:05"; 0 hides the label but is still passed to
							// the countdown.
							int time = Integer.valueOf(ret);
							if (time == 0) {
								v2_tv_sleepTime_last
										.setVisibility(View.INVISIBLE);
							} else {
								v2_tv_sleepTime_last
										.setVisibility(View.VISIBLE);
								int min = time / 60;
								int second = time % 60;

								String str_minute = new DecimalFormat("00")
										.format(min);
								String str_second = new DecimalFormat("00")
										.format(second);
								v2_tv_sleepTime_last.setText(str_minute + ":"
										+ str_second);
							}
							ToySettingHelper.getInstance().startSleepTimeCount(
									time);

						}

						@Override
						public void onFailure(int errorCode) {
							// The retry goes through sleepTimeRunnable, which checks
							// isLeftTimeStop again before querying.
							handler.postDelayed(sleepTimeRunnable, 1000);

						}
					}, this);
		}
	}

	/**
	 * The play/pause box, favourite box and skip buttons all depend on state set by poll results:
	 * the checked state after the toggle, currentStoryItem and isSwitchStory.
	 */
	@Override
	public void onClick(View v) {
		Intent intent_new;
		switch (v.getId()) {

		case R.id.v2_btn_story:
			MobclickAgent.onEvent(getActivity(), "toy_Browser_Main");
			v2_img_story_new_version.setVisibility(View.GONE);
			Intent intent = new Intent(getActivity(), V2StoryActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_set_newjojo:
			intent_new = new Intent(getActivity(), IsStartSettingJojoActivity.class);
			startActivity(intent_new);
			break;
		case R.id.v2_btn_play_random:
			play_random();
			break;
		case R.id.v2_btn_prev:
			MobclickAgent.onEvent(getActivity(), "toy_Prev");
			// Skipping resets current_status_play and raises isSwitchStory, so the loading
			// animation replaces the cover until a new story is reported; the cover rotation
			// restarts then.
			current_status_play = 0;
			isSwitchStory = true;
			v2_view_play_loading.setBackgroundResource(R.drawable.animation_main_play_loading);
			AnimationDrawable animationDrawable = (AnimationDrawable) v2_view_play_loading
					.getDrawable();
			animationDrawable.start();
			v2_view_play_loading.setVisibility(View.VISIBLE);
			v2_img_playing.setVisibility(View.GONE);
			v2_img_playing.clearAnimation();
			ToyPlayHelper.getInstance().previous(this, null);
			// After 5000 ms the cover is shown again whether or not the toy reported a new story,
			// so a lost status reply can't leave the loading animation running.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					v2_view_play_loading.setBackgroundResource(R.drawable.animation_main_play_loading);
					AnimationDrawable animationDrawable = (AnimationDrawable) v2_view_play_loading
							.getDrawable();
					animationDrawable.stop();
					v2_img_playing.setVisibility(View.VISIBLE);
					v2_view_play_loading.setVisibility(View.GONE);

					isSwitchStory = false;
				}
			}, 5000);
			break;
		case R.id.v2_checkbox_startplay:
			// The checked state read here is the one after the click has toggled it.
			// Checked is the paused look (showPauseView), so a click into it pauses.
			if (v2_checkbox_startplay.isChecked()) {
				ToyPlayHelper.getInstance().pause(this, null);

			} else {
				ToyPlayHelper.getInstance().resume(this, null);
			}
			break;
		case R.id.v2_btn_next:
			MobclickAgent.onEvent(getActivity(), "toy_Next");
			// Same sequence as the previous-story case, with the next command.
			current_status_play = 0;
			isSwitchStory = true;
			v2_view_play_loading.setBackgroundResource(R.drawable.animation_main_play_loading);
			AnimationDrawable animationDrawable_next = (AnimationDrawable) v2_view_play_loading
					.getDrawable();
			animationDrawable_next.start();
			v2_view_play_loading.setVisibility(View.VISIBLE);
			v2_img_playing.setVisibility(View.GONE);
			v2_img_playing.clearAnimation();
			ToyPlayHelper.getInstance().next(this, null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					v2_view_play_loading.setBackgroundResource(R.drawable.animation_main_play_loading);
					AnimationDrawable animationDrawable = (AnimationDrawable) v2_view_play_loading
							.getDrawable();
					animationDrawable.stop();
					v2_img_playing.setVisibility(View.VISIBLE);
					v2_view_play_loading.setVisibility(View.GONE);

					isSwitchStory = false;
				}
			}, 5000);
			break;
		case R.id.v2_btn_addtoalbum:
			MobclickAgent.onEvent(getActivity(), "toy_Add2Album_Main");
			Intent intent_omnibus = new Intent(getActivity(),
					V2StoryActivity.class);
			intent_omnibus.putExtra("flag", "omnibus");
			intent_omnibus.putExtra("come", "main");
			// The story id comes from the last poll result; the receiving screen reads the "flag",
			// "come" and "storyid" extras.
			intent_omnibus.putExtra("storyid", currentStoryItem.getStoryID());
			getActivity().startActivity(intent_omnibus);
			break;
		case R.id.v2_chk_download:
			MobclickAgent.onEvent(getActivity(), "toy_Download_Main");
			favOrDeleStory();
			break;
		case R.id.v2_btn_setsleep:
			MobclickAgent.onEvent(getActivity(), "toy_Sleep_Main");
			// The set time is re-read each time the dialog opens; the reply may arrive after the
			// dialog is already shown and then updates its value.
			getSleepTime();
			sleepTimePickerDialog.show();
			break;
		case R.id.v2_btn_voice:
			MobclickAgent.onEvent(getActivity(), "toy_Volume_Main");
			voicePickDialog.show();
			break;
		}

	}

	/**
	 * True from a prev or next click until a poll reports a different story or the 5000 ms timeout
	 * passes; showPlayStatusView keeps the loading view up while it is set.
	 */
	private boolean isSwitchStory = false;

	/**
	 * Any status reply also means the toy is reachable, so the searching view and its animation
	 * are replaced by the connected view before the status is drawn.
	 */
	@Override
	public void onPlayItem(final PlayStatusItem item) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				v2_view_connect_last.setVisibility(View.GONE);
				AnimationDrawable animation = (AnimationDrawable) v2_img_searching_animation
						.getBackground();
				animation.stop();
				v2_view_conncted.setVisibility(View.VISIBLE);
				// The story copy is made before the view update, so actions taken right after the
				// redraw use the same item.
				setCurrentStoyItem(item);
				showPlayStatusView(item);
			}
		});

	}

	@Override
	public void onToyConnectBroken() {

	}

	/**
	 * A lost connection brings back the searching view and hides the reconnect button for 5000 ms
	 * before offering it again.
	 */
	@Override
	public void onToyConnectDie() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				v2_view_connect_last.setVisibility(View.VISIBLE);
				AnimationDrawable animation = (AnimationDrawable) v2_img_searching_animation
						.getBackground();
				animation.start();
				v2_view_conncted.setVisibility(View.GONE);

				btn_set_newjojo.setVisibility(View.INVISIBLE);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						btn_set_newjojo.setVisibility(View.VISIBLE);

					}
				}, 5000);

			}
		});
	}

}
