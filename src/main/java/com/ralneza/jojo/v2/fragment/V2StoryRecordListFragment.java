/*
 * Shows the recordings stored on a toy as a pull-to-refresh list grouped by date, and lets the
 * user play them on the toy, delete them or share one. Loading first asks the toy for its status,
 * then requests the record list, which arrives as a file through serverCallback and is parsed with
 * Gson and rendered. Sharing is a chain of asynchronous steps: pick a target, fetch the recording
 * from the toy unless a local copy exists, upload it, register custom data to get a key, then pass
 * the links to the Weibo or Weixin helper. Fields such as currentRecordItem, flag_share, flag and
 * isCancelDownload carry state between those steps.
 */
package com.ralneza.jojo.v2.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralneza.jojo.v2.customwidget.ListViewForScrollView;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase.Mode;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase.OnRefreshListener;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshScrollView;
import com.ralneza.jojo.v2.dialog.MyShareDialog;
import com.ralneza.jojo.v2.dialog.MyShareProgressDialog;
import com.ralneza.jojo.v2.dialog.MyShareTipsDialog;
import com.ralneza.jojo.v2.dialog.StoryMoreOperationDialog;
import com.ralneza.jojo.v2.fragment.V2StoryActivity.onPlayStatusLisener;
import com.ralneza.jojo.v2.fragment.adapter.V2MusicRecordListAdapter;
import com.ralneza.jojo.v2.fragment.adapter.V2MusicRecordListAdapter.onOperationButtonClickListener;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.customwidget.TwoButtonDialog;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.helper.FamilyHelper.IBaseCallBack;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.UpLoadFileResult;
import com.ralneza.jojotoy.family.model.customdata_record;
import com.ralneza.jojotoy.share.helper.ShareToWeiboHelper;
import com.ralneza.jojotoy.share.helper.ShareToWeixinHelper;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.controller.ToyPlayController.ICommandCallBack;
import com.ralneza.jojotoy.wad.helper.HttpServerHelper;
import com.ralneza.jojotoy.wad.helper.HttpServerHelper.IWadServerCallback;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper.IBaseCommBack;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper.IChkToyStatusCallBack;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;
import com.ralneza.jojotoy.wad.model.RecordItem;
import com.ralneza.jojotoy.wad.model.RecordList;
import com.ralneza.jojotoy.wad.model.newversion.sheremodel;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements onPlayStatusLisener so the hosting V2StoryActivity can push play status into the list
 * through onPlayItem.
 */
public class V2StoryRecordListFragment extends Fragment implements OnClickListener, onPlayStatusLisener {

	/**
	 * Wraps musicList directly, so every change to musicList must be followed by
	 * notifyDataSetChanged.
	 */
	private V2MusicRecordListAdapter adapter;

	private MyShareDialog shareDialog;
	/**
	 * Set when a row's operation button is pressed; every later share step reads it, so a share
	 * can only start from that menu.
	 */
	private RecordItem currentRecordItem;
	private MyShareProgressDialog shareProgressDialog;
	private MyShareTipsDialog shareTipsDialog;
	private ShareToWeiboHelper weiboHelper;
	/**
	 * Set by the progress dialog's cancel button and cleared by showNextDialog. Cancelling does
	 * not stop requests already running; each later step checks this flag and skips progress
	 * updates and the final share.
	 */
	private boolean isCancelDownload = false;
	private ShareToWeixinHelper weixinHelper;
	/**
	 * Stored when the upload succeeds; getShareRecordKey shares nothing while it is null.
	 */
	private UpLoadFileResult updload_result;
	/**
	 * Toy status from getToyStorge; getShareAddress does nothing while it is null.
	 */
	private NetworkItem networkitem;
	/**
	 * Share target chosen in the share dialog: 2 for item 1, 1 for item 2, 0 for item 3. It picks
	 * the branch in the share switches.
	 */
	private int flag_share = 0;
	/**
	 * Becomes 1 once the toy accepts a record download request, and goes back to 0 on failure or
	 * when the file arrives. onReceiveProgress only reports progress while it is 1.
	 */
	private int flag = 0;
	/**
	 * Created together with the fragment and bound to that thread's looper. It runs the load
	 * timeout and moves upload results back to that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Rows shown in the list. It holds the records plus the date header rows that showResultView
	 * inserts.
	 */
	private List<RecordItem> musicList = new ArrayList<RecordItem>();
	private PullToRefreshScrollView v2_refresh_scrollview;
	private View v2_lin_empty_list;
	private ImageView v2_img_list_loading;
	private TextView v2_tv_empty_tips;
	private ListViewForScrollView v2_list_music;
	/**
	 * Last parsed list from the toy. It is never reset here, so the load timeout only shows the
	 * error view until some list has been parsed.
	 */
	private RecordList recordList;
	private View v2_view_play_all;
	private TextView v2_tv_playall;
	private AnimationDrawable animationDrawable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_story_fragment_record_list, container, false);
		((V2StoryActivity) getActivity()).setOnPlayStatusListener_record(this);

		// The views must be bound before initData, which switches them into the loading state. The
		// dialogs must exist before a share can start.
		initTitleView(view);
		initView(view);
		initShareDialog();
		initShareTipsDialog();
		initShareProgressDialog();
		weiboHelper = new ShareToWeiboHelper(getActivity());
		weixinHelper = new ShareToWeixinHelper(getActivity());
		initData();
		MobclickAgent.onEvent(getActivity(), "browser_EnterRec");
		return view;
	}

	private void initShareDialog() {
		shareDialog = new MyShareDialog(getActivity());
		// The three share items only record the target in flag_share. All of them then continue
		// through showNextDialog.
		shareDialog.setItem_1_ClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 微博
				MobclickAgent.onEvent(getActivity(), "browser_ShareRec");
				flag_share = 2;
				showNextDialog();
			}

		});
		shareDialog.setItem_2_ClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 朋友圈
				MobclickAgent.onEvent(getActivity(), "browser_ShareRec");
				flag_share = 1;
				showNextDialog();
			}
		});
		shareDialog.setItem_3_ClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 微信好友
				MobclickAgent.onEvent(getActivity(), "browser_ShareRec");
				flag_share = 0;
				showNextDialog();
			}
		});
	}

	private void initShareTipsDialog() {
		shareTipsDialog = new MyShareTipsDialog(getActivity());
		shareTipsDialog.setOnOkClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming the tips clears the first-share flag in JojoConfig, then carries on
				// with the same share flow.
				JojoConfig.getInstance().setIsFristShareRecord("false");
				showNextDialog();
			}
		});
	}

	private void initShareProgressDialog() {
		shareProgressDialog = new MyShareProgressDialog(getActivity());
		shareProgressDialog.setOnCancelClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only marks the share as cancelled and hides the dialog.
				isCancelDownload = true;
				shareProgressDialog.dismiss();
			}
		});
	}

	/**
	 * Starts fetching the recording for currentRecordItem. The dialog title uses the full date and
	 * time form of formatName, and progress restarts at 0.
	 */
	private void showNextDialog() {
		isCancelDownload = false;
		shareProgressDialog.setDialogTitle(formatName(currentRecordItem.getSavename(), true));
		shareProgressDialog.show();
		shareProgressDialog.setProgress(0);
		getRecord(currentRecordItem);
	}

	private void initTitleView(View view) {
		MyLanucherTitleViewWidget user_manager_title = (MyLanucherTitleViewWidget) view.findViewById(R.id.v2_story_title);
		user_manager_title.setTitleBackGround(R.drawable.bg_titlebar);
		user_manager_title.setTitleTextColor("#7f000000");
		user_manager_title.SetTitleText("宝宝录音");
		user_manager_title.SetLeftButton(R.drawable.btn_back, new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				// Leaves the screen by popping the fragment back stack, or finishes the activity
				// when the stack is empty.
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0)
					getActivity().finish();
				else
					getActivity().getSupportFragmentManager().popBackStack();
			}
		});

	}

	private void initView(View view) {
		v2_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.v2_refresh_scrollview);
		// Only the pull-down gesture is enabled, and a pull requests the record list again.
		v2_refresh_scrollview.setMode(Mode.PULL_FROM_START);
		v2_refresh_scrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getRecordList();
			}
		});
		v2_lin_empty_list = view.findViewById(R.id.v2_lin_empty_list);
		v2_img_list_loading = (ImageView) view.findViewById(R.id.v2_img_list_loading);
		v2_tv_empty_tips = (TextView) view.findViewById(R.id.v2_tv_empty_tips);
		v2_view_play_all = view.findViewById(R.id.v2_view_play_all);
		v2_view_play_all.setOnClickListener(this);
		v2_tv_playall = (TextView) view.findViewById(R.id.v2_tv_playall);
		view.findViewById(R.id.v2_btn_share_album).setVisibility(View.GONE);
		v2_list_music = (ListViewForScrollView) view.findViewById(R.id.v2_list_music);
		v2_list_music.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list reports the tapped RecordItem, and its index field becomes the toy-side
				// start position passed to playList.
				RecordItem item = (RecordItem) parent.getItemAtPosition(position);
				playList(Integer.valueOf(item.getIndex()));
			}
		});

		adapter = new V2MusicRecordListAdapter(getActivity(), musicList);
		// Remembers the row as currentRecordItem before opening its menu, because the share path
		// reads that field instead of the item.
		adapter.setOperationClickListener(new onOperationButtonClickListener() {

			@Override
			public void onOperationClick(RecordItem item) {
				currentRecordItem = item;
				getOperationDialog(item).show();
			}
		});
		v2_list_music.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initData() {
		// Shows the animated loading state and hides the list until the first result arrives.
		v2_view_play_all.setVisibility(View.GONE);
		v2_lin_empty_list.setVisibility(View.VISIBLE);
		v2_list_music.setVisibility(View.GONE);
		v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
		animationDrawable = (AnimationDrawable) v2_img_list_loading.getDrawable();
		animationDrawable.start();
		v2_tv_empty_tips.setText("正在努力加载...");
		getToyStorge();
		// Registers serverCallback, so the list file requested through getToyStorge and
		// getRecordList reaches onReceiveRecordList.
		HttpServerHelper.getInstance().setWadServerCallBack(serverCallback);
	}

	/**
	 * A new menu dialog is built for each tap, and its two items are bound to this item.
	 */
	private StoryMoreOperationDialog getOperationDialog(final RecordItem item) {
		StoryMoreOperationDialog operationDialog = new StoryMoreOperationDialog(getActivity());
		operationDialog.setDialogTitle(item.getSavename());
		operationDialog.setItem_1("分享", R.drawable.v2_popup_ico_share);
		operationDialog.setItem_2("删除", R.drawable.v2_popup_ico_delete);
		operationDialog.setItem_1_ClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享
				MyToast.show(getActivity(), "分享", Toast.LENGTH_SHORT);
				// Opens the share target dialog titled with the recording's date and time. The
				// target choice then continues in initShareDialog.
				shareDialog.setDialogTitle(formatName(currentRecordItem.getSavename(), true));
				shareDialog.show();
			}
		});
		operationDialog.setItem_2_ClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除
				MobclickAgent.onEvent(getActivity(), "browser_DeleteRec");
				deletRecord(item);
			}
		});
		return operationDialog;
	}

	private void deletRecord(final RecordItem item) {
		// A recording that is marked as playing cannot be deleted. The user must confirm every
		// other delete.
		if (item.isPlaying()) {
			MyToast.show(getActivity(), "当前录音正在播放，暂时不能删除", Toast.LENGTH_SHORT);
		} else {
			TwoButtonDialog two_dialog = new TwoButtonDialog(getActivity(), "您确定要删除录音吗？");
			two_dialog.setOkBtnText("确定");
			two_dialog.setNoBtnText("取消");
			two_dialog.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToyPlayHelper.getInstance().delRecord(this, Integer.valueOf(item.getIndex()), new ICommandCallBack() {
						@Override
						public void onSuccess(String ret) {
							// After a successful delete the whole list is requested again and
							// rebuilt.
							getRecordList();
						}

						@Override
						public void onFailure(int errorCode) {
							MyToast.show(getActivity(), "操作失败，请稍后再试", Toast.LENGTH_SHORT);
						}
					});
				}
			});
			two_dialog.setNoListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			two_dialog.show();
		}

	}

	/**
	 * Ends the pull-to-refresh, empties the list and scrolls to the top before filling it again.
	 */
	private void showResultView(RecordList result) {
		v2_refresh_scrollview.onRefreshComplete();
		musicList.clear();
		adapter.notifyDataSetChanged();
		v2_list_music.setSelectionFromTop(0, 0);
		if (result.getRecordList() != null && (result.getRecordList().size() > 0)) {
			v2_view_play_all.setVisibility(View.VISIBLE);
			v2_list_music.setVisibility(View.VISIBLE);
			v2_lin_empty_list.setVisibility(View.GONE);
			// The count uses the raw record list, so the date header rows are not counted.
			v2_tv_playall.setText("播放全部(共" + result.getRecordList().size() + "首)");
			// Each record's date ("yyyy/MM/dd") is compared with the previous record's date, and a
			// header row holding only that date is inserted when the date changes. For example,
			// dates A, A, B give header A, r1, r2, header B, r3, which is five rows for three
			// records.
			String selectionName = "";
			for (int i = 0; i < result.getRecordList().size(); i++) {
				String name = formatName(result.getRecordList().get(i).getSavename(), false);
				if (name.equals(selectionName)) {
					musicList.add(result.getRecordList().get(i));
				} else {
					RecordItem item = new RecordItem();
					item.setSavename(name);
					musicList.add(item);
					musicList.add(result.getRecordList().get(i));
					selectionName = name;
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			// An empty or missing list stops the loading animation and shows the no-items picture
			// and text.
			v2_list_music.setVisibility(View.GONE);
			v2_lin_empty_list.setVisibility(View.VISIBLE);
			v2_view_play_all.setVisibility(View.GONE);
			v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
			animationDrawable = (AnimationDrawable) v2_img_list_loading.getDrawable();
			animationDrawable.stop();
			v2_img_list_loading.setImageResource(R.drawable.v2_common_pic_noitems);
			v2_tv_empty_tips.setText("没有找到录音哦...");
		}
	}

	/**
	 * Shows the no-network picture and text. The loading drawable is stopped before the static
	 * picture replaces it.
	 */
	private void showErrorView() {
		v2_refresh_scrollview.onRefreshComplete();
		v2_view_play_all.setVisibility(View.GONE);
		v2_list_music.setVisibility(View.GONE);
		v2_lin_empty_list.setVisibility(View.VISIBLE);
		v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
		animationDrawable = (AnimationDrawable) v2_img_list_loading.getDrawable();
		animationDrawable.stop();
		v2_img_list_loading.setImageResource(R.drawable.v2_common_pic_nonetwork);
		v2_tv_empty_tips.setText("网络好像出问题啦\n请检查Wi-Fi网络是否正常");
	}

	private void getRecordList() {
		// No callback is passed here, so the result only comes back through
		// serverCallback.onReceiveRecordList.
		ToyPlayHelper.getInstance().getRecordList(this, null);
		// 超时
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Ten seconds after each request, the error view is shown only if no list has ever
				// been parsed.
				if (recordList == null) {
					showErrorView();
				}
			}
		}, 10 * 1000);
	}

	/**
	 * With isdialog set it returns date and time for dialog titles, otherwise only "yyyy/MM/dd",
	 * which showResultView uses as the group key.
	 */
	private String formatName(String name, boolean isdialog) {
		// The save name must be at least 36 characters, and characters 22 to 35 must be a 14-digit
		// UTC timestamp laid out as yyyyMMddHHmmss; shorter names throw here.
		SimpleDateFormat beijing = new SimpleDateFormat("yyyyMMddHHmmss");
		beijing.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));// UTC和北京时间差8个小时
		// Appending "+0000" makes the Z pattern read the digits as UTC. The beijing formatter then
		// writes them back out in GMT+08:00.
		String s1 = beijing.format(new SimpleDateFormat("yyyyMMddHHmmssZ").parse(name.substring(22, 36) + "+0000", new ParsePosition(0)));
		String year = s1.substring(0, 4);
		String month = s1.substring(4, 6);
		String day = s1.substring(6, 8);
		String hour = s1.substring(8, 10);
		// The time is moved forward by 8 hours, the date with it. For example "20160301203015"
		// gives "2016-03-02 4:30:15", and "03" becomes "11". The hour is not zero-padded.
		int hour_int = Integer.valueOf(hour);
		String minute = s1.substring(10, 12);
		String second = s1.substring(12, 14);
		// Continuing the earlier example, false gives "2016/03/02" and true gives "2016-03-02
		// 4:30:15".
		return isdialog ? year + "-" + month + "-" + day + " " + hour_int + ":" + minute + ":" + second : year + "/" + month + "/" + day;
	}

	/**
	 * Asks the toy to play its record list from the given index. A success shows a confirmation
	 * dialog, and failures are ignored.
	 */
	private void playList(int index) {
		ToyPlayHelper.getInstance().playRecordList(this, index, new ICommandCallBack() {

			@Override
			public void onSuccess(String ret) {
				OneButtonDialog dialog = new OneButtonDialog(getActivity(), "设置成功");
				dialog.show();
			}

			@Override
			public void onFailure(int errorCode) {

			}
		});
	}

	private void getToyStorge() {
		// The list can only be requested after the toy status is known. The status is kept in
		// networkitem for sharing.
		ToyPlayHelper.getInstance().getToyStatus(this, new IChkToyStatusCallBack() {
			@Override
			public void onToyStatus(NetworkItem data) {
				networkitem = data;
				getRecordList();
			}

			@Override
			public void onFailure(int errorCode) {
				// A failure asks again straight away with no limit, so the loading state stays
				// until a status arrives.
				getToyStorge();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_view_play_all:
			// "Play all" starts at index 0.
			playList(0);
			break;

		default:
			break;
		}
	}

	// 本地已有录音文件则直接上传，否则从玩具获取录音
	private void getRecord(RecordItem item) {
		// Resets the download state, so progress from an earlier download is not shown.
		flag = 0;
		// The local cache name is characters 19 to 39 of the save name, so the name must have at
		// least 40 characters or substring throws.
		final String filepath = HttpServerHelper.getInstance().getPath_record() + item.getSavename().substring(19, 40);
		File file = new File(filepath);
		if (file.exists()) {
			if (!isCancelDownload) {
				// A cached file skips the download half, so progress jumps to 50 and the upload
				// covers 50 to 99.
				shareProgressDialog.setProgress(50);
				updateLoadFile(filepath);
			}
		} else {
			// Asks the toy to send the recording. The file itself arrives later through
			// serverCallback.onReceiveRecord.
			ToyPlayHelper.getInstance().getRecord(this, Integer.valueOf(item.getIndex()), new ICommandCallBack() {
				@Override
				public void onSuccess(String ret) {
					flag = 1;
				}

				@Override
				public void onFailure(int errorCode) {
					flag = 0;
					MyToast.show(getActivity(), "分享录音失败", Toast.LENGTH_SHORT);
				}
			});
		}
	}

	/**
	 * Receives files and download progress from HttpServerHelper. Only the record list, a single
	 * record and progress are handled.
	 */
	private IWadServerCallback serverCallback = new IWadServerCallback() {

		@Override
		public void onReceivePlayList(String filePath) {

		}

		@Override
		public void onReceiveRecordList(String filePath) {
			try {
				StringBuffer sb = new StringBuffer();
				FileInputStream fis = new FileInputStream(filePath);
				// Reads the whole file in one go, using available() as its size, and decodes it as
				// UTF-8.
				int lenth = fis.available();
				byte[] bt = new byte[lenth];
				fis.read(bt);
				String json = new String(bt, "UTF-8");
				Log.e("json===========================" + json + "===========================json");
				Gson gson = new Gson();
				// Once recordList is set, the pending timeout no longer shows the error view. Any
				// read or parse exception shows the error view instead.
				recordList = gson.fromJson(json, new TypeToken<RecordList>() {
				}.getType());
				showResultView(recordList);
			} catch (Exception e) {
				e.printStackTrace();
				showErrorView();
			}
		}

		@Override
		public void onReceiveRecord(String filePath) {
			// 上传文件
			flag = 0;
			updateLoadFile(filePath);

		}

		@Override
		public void onReceiveFavoriteList(String filePath) {

		}

		@Override
		public void onReceiveProgress(int progress) {
			// Download progress fills the first half of the bar. For example, 60 shows as 30.
			if (flag == 1) {
				if (!isCancelDownload) {
					shareProgressDialog.show();
					shareProgressDialog.setProgress(progress / 2);
				}
			}
		}
	};

	// 检查文件是否已经上传
	private void isUpdateLoaded(final String filePath) {
		// The key is the file name up to its first dot. For example, "/a/b/rec01.amr" gives
		// "rec01".
		String[] str_key = filePath.split("\\/");
		String s = str_key[str_key.length - 1].split("\\.")[0];
		final String key = s;

		NewJojoFMHelper.getInstance().has_voice(s, this, new NewJojoFMHelper.IBaseCommBack<String>() {

			@Override
			public void onSuccess(BaseResult<String> result) {
				// 已存在时返回“1”
				if (result.getData().equals("1")) {
					// 如果存在，直接获取分享地址
					if (!isCancelDownload) {
						shareProgressDialog.setProgress(99);
						getShareAddress(key);
					}
				} else {
					// 如果不存在，则上传分享
					updateLoadFile(filePath);
				}
			}

			@Override
			public void onFailure(int errorcode) {
				MyToast.show(getActivity(), "分享失败", Toast.LENGTH_SHORT);

			}
		});
	}

	// 获取上传后的key字段
	private void getShareRecordKey(final customdata_record data) {
		// Registers the uploaded recording as custom data. The returned data is the key placed in
		// the share page link.
		FamilyHelper.getInstance().createCustomData(data, new IBaseCallBack<String>() {

			@Override
			public void onSuccess(BaseResult<String> result) {
				// Reaching 100 closes the progress dialog. Closing it does not count as a cancel,
				// so the share below still runs.
				shareProgressDialog.show();
				shareProgressDialog.setProgress(100);
				shareProgressDialog.dismiss();
				// 获取key字段，
				String dataurl = "http://share.example/WebPage/ToyShare/record?data_key=" + result.getData();
				if (!isCancelDownload) {
					if (updload_result != null) {
						// Both Weixin branches use the same helper and differ only in the boolean.
						// The uploaded file URL goes along with the page link.
						switch (flag_share) {
						case 0:
							// 微信
							weixinHelper.shareRecordToWeixin(true, currentRecordItem, dataurl, updload_result.getUrl());
							break;
						case 1:
							// 朋友圈
							weixinHelper.shareRecordToWeixin(false, currentRecordItem, dataurl, updload_result.getUrl());
							break;
						case 2:
							// 微博
							weiboHelper.shareRecordToWeibo(currentRecordItem, dataurl, updload_result.getUrl());
							break;
						default:
							break;
						}
					}
				}
			}

			@Override
			public void onFailure(int errorcode) {
				shareProgressDialog.dismiss();
				MyToast.show(getActivity(), "分享失败", Toast.LENGTH_SHORT);
			}
		}, this);
	}

	// 上传后获取分享地址
	private void getShareAddress(final String key) {
		// Without a toy status nothing happens, and the progress dialog is left as it is.
		if (networkitem != null) {
			NewJojoFMHelper.getInstance().toy_voice(UserLoginHelper_V2.getInstance().getUserToken(), key, networkitem.getuuid(), this, new IBaseCommBack<sheremodel>() {

				@Override
				public void onSuccess(BaseResult<sheremodel> result) {
					shareProgressDialog.show();
					shareProgressDialog.setProgress(100);
					shareProgressDialog.dismiss();

					// 获取分享地址和复制地址
					String shareAddress = result.getData().getSharelink();
					String dataurl = result.getData().getFilelink();
					if (!isCancelDownload) {

						switch (flag_share) {
						case 0:
							// 微信
							weixinHelper.shareRecordToWeixin(false, currentRecordItem, shareAddress, dataurl);
							break;
						case 1:
							// 朋友圈
							weixinHelper.shareRecordToWeixin(true, currentRecordItem, shareAddress, dataurl);
							break;
						case 2:
							// 微博
							weiboHelper.shareRecordToWeibo(currentRecordItem, shareAddress, dataurl);
							break;
						default:
							break;
						}
					}
				}

				@Override
				public void onFailure(int errorcode) {
					shareProgressDialog.dismiss();
					MyToast.show(getActivity(), errorcode + "分享失败", Toast.LENGTH_SHORT);
				}

			});
		}
	}

	// 上传文件
	private void updateLoadFile(final String filePath) {
		String[] str_key = filePath.split("\\/");
		String s = str_key[str_key.length - 1].split("\\.")[0];

		// Uploads the file. Success is posted through handler, while failure and progress use
		// runOnUiThread, so all dialog updates run on the UI thread.
		NewJojoFMHelper.getInstance().upload_voice(filePath, new NewJojoFMHelper.IProgressBaseCommBack<UpLoadFileResult>() {

			@Override
			public void onSuccess(final BaseResult<UpLoadFileResult> result) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// 获取返回的结果resource
						UpLoadFileResult data = result.getData();

						// 存储返回结果的对象
						updload_result = data;
						// 生成自定义的对象，把这个对象上传
						if (!isCancelDownload) {
							shareProgressDialog.setProgress(99);
						}

						// The custom data record holds the uploaded URL, the save name as title
						// and the recording's time as its span, and getShareRecordKey registers
						// it.
						customdata_record custom_data = new customdata_record();
						custom_data.setIcon("");
						custom_data.setResource(data.getUrl());
						custom_data.setTitle(currentRecordItem.getSavename());
						custom_data.setResource_time_span(currentRecordItem.getTime());

						getShareRecordKey(custom_data);
					}
				});

			}

			@Override
			public void onFailure(int errorcode) {
				// On failure the dialog closes and a toast is shown. getActivity() must still be
				// non-null here.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						shareProgressDialog.dismiss();
						MyToast.show(getActivity(), "上传录音失败", Toast.LENGTH_SHORT);
					}
				});

			}

			@Override
			public void onProgress(final int progress) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!isCancelDownload) {
							shareProgressDialog.show();
							// Upload progress maps into 49 to 99. For example, 0 shows as 49 and
							// 100 shows as 99, so the bar only reaches 100 after the share key is
							// returned.
							shareProgressDialog.setProgress(progress / 2 + 50 - 1);
						}
					}
				});

			}
		}, this);
	}

	@Override
	public void onPlayItem(final PlayStatusItem item) {
		// Play status may arrive off the UI thread, so the list is updated on the UI thread. Only
		// the item whose save name equals the reported URI is marked as playing. Once the fragment
		// has left its activity it still gets updates and ignores them.
		if (getActivity() == null) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < musicList.size(); i++) {
					if (musicList.get(i).getSavename().equals(item.getIuri())) {
						musicList.get(i).setPlaying(true);
					} else {
						musicList.get(i).setPlaying(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onToyConnectBroken() {

	}

	@Override
	public void onToyConnectDie() {

	}
}
