/*
 * Shows the favorite stories kept on the toy, with a storage bar, a play-all row and per-story
 * actions. Each time the parent page selects this tab, initData does three things: it shows a
 * loading animation, asks the toy for its storage status and registers serverCallback before
 * requesting the favorites. The callback reads the returned file, parses it with Gson into favList
 * and refills musicList, which the adapter shares. A ten-second errorRunnable shows the network
 * error view if no list has been parsed by then. Play-status pushes from V2StoryActivity mark the
 * matching row as playing, and delFav reads that flag.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralneza.jojo.v2.customwidget.ListViewForScrollView;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshScrollView;
import com.ralneza.jojo.v2.dialog.MyShareDialog;
import com.ralneza.jojo.v2.dialog.StoryMoreOperationDialog;
import com.ralneza.jojo.v2.fragment.adapter.V2MusicLocalListAdapter;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.customwidget.TwoButtonDialog;
import com.ralneza.jojotoy.share.helper.ShareToWeiboHelper;
import com.ralneza.jojotoy.share.helper.ShareToWeixinHelper;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.controller.ToyPlayController;
import com.ralneza.jojotoy.wad.helper.HttpServerHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.model.FavStoryList;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;
import com.ralneza.jojotoy.wad.model.StoryItem;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class V2StoryLocalListFragment extends Fragment implements
		android.view.View.OnClickListener, V2StoryMainFragment.onPageLocalSelectedListener,
		V2StoryActivity.onPlayStatusLisener {

	/**
	 * Reassigned each time the placeholder image is reloaded, so start and stop always act on the
	 * drawable currently shown.
	 */
	private AnimationDrawable animationDrawable;

	private TextView v2_tv_playall;
	private ImageView v2_img_list_loading;
	private View v2_lin_empty_list;
	private TextView v2_tv_empty_tips;
	private ListViewForScrollView v2_list_music;
	/**
	 * Shared by reference with the adapter, so it is refilled in place (clear then addAll) and
	 * never replaced.
	 */
	private List<StoryItem> musicList = new ArrayList<StoryItem>();
	private V2MusicLocalListAdapter adapter;
	private View v2_view_record;

	private PullToRefreshScrollView v2_refresh_scrollview;
	private View v2_view_play_all;
	private View v2_view_jojo_storge;
	private ProgressBar v2_progreddbar_jojo_storge;
	private TextView v2_tv_jojo_storge;

	private Button v2_btn_share_album;
	private MyShareDialog shareDialog_story;
	/**
	 * Story picked by the last operation-button tap, copied into a NewStoryItem; the share dialog
	 * listeners read it at click time, not when they are set.
	 */
	private NewStoryItem currentStoryItem;
	private ShareToWeiboHelper weiboHelper;
	private ShareToWeixinHelper weixinHelper;
	/**
	 * Used for the load timeout and to move play-status updates onto its thread before the list is
	 * touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Stays null until the first successful parse, and errorRunnable checks only that.
	 */
	private FavStoryList favList;
	private Runnable errorRunnable = new Runnable() {
		@Override
		public void run() {
			// Once any list has been parsed favList stays non-null, so later timeouts (after a
			// pull refresh or a delete) do nothing.
			if (favList == null) {
				showErrorView();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Data is not loaded here but in onLocalListFragmentSelected. The casts require the host
		// activity to be V2StoryActivity and the parent fragment to be V2StoryMainFragment.
		View view = inflater.inflate(R.layout.v2_story_fragment_local_list,
				container, false);
		weiboHelper = new ShareToWeiboHelper(getActivity());
		weixinHelper = new ShareToWeixinHelper(getActivity());
		((V2StoryActivity) getActivity())
				.setOnPlayStatusListener_local(V2StoryLocalListFragment.this);
		initView(view);
		initShareDialog_story();
		((V2StoryMainFragment) getParentFragment())
				.setLocalSelectedListener(this);
		return view;
	}

	private void initView(View view) {
		v2_view_record = view.findViewById(R.id.v2_view_record);
		v2_view_record.setOnClickListener(this);
		v2_refresh_scrollview = (PullToRefreshScrollView) view
				.findViewById(R.id.v2_refresh_scrollview);
		// Pull-down only; a refresh resends the favorites request and posts another timeout, and
		// serverCallback ends the refresh animation.
		v2_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		v2_refresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getFavList();
					}
				});
		v2_view_jojo_storge = view.findViewById(R.id.v2_view_jojo_storge);
		v2_tv_jojo_storge = (TextView) view
				.findViewById(R.id.v2_tv_jojo_storge);
		v2_progreddbar_jojo_storge = (ProgressBar) view
				.findViewById(R.id.v2_progreddbar_jojo_storge);
		v2_lin_empty_list = view.findViewById(R.id.v2_lin_empty_list);
		v2_img_list_loading = (ImageView) view
				.findViewById(R.id.v2_img_list_loading);
		v2_tv_empty_tips = (TextView) view.findViewById(R.id.v2_tv_empty_tips);
		v2_view_play_all = view.findViewById(R.id.v2_view_play_all);
		v2_view_play_all.setOnClickListener(this);
		v2_tv_playall = (TextView) view.findViewById(R.id.v2_tv_playall);
		v2_btn_share_album = (Button) view.findViewById(R.id.v2_btn_share_album);
		v2_btn_share_album.setVisibility(View.GONE);
		v2_list_music = (ListViewForScrollView) view
				.findViewById(R.id.v2_list_music);
		v2_list_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(), "browser_PlayLocalSingle");
				// The row position is passed straight as the play index, which matches because
				// musicList keeps the order of the parsed list.
				playList(position);

			}
		});
		adapter = new V2MusicLocalListAdapter(getActivity(), musicList);
		adapter.setOperationClickListener(new V2MusicLocalListAdapter.onOperationButtonClickListener() {

			@Override
			public void onOperationClick(StoryItem item) {
				// Copies the row's title, id, icon, url and duration into the NewStoryItem type
				// the share helpers take, before the dialog opens, so the share option acts on
				// this row.
				NewStoryItem item_new = new NewStoryItem();
				item_new.setTitle(item.getStoryName());
				item_new.setId(item.getStoryID());
				item_new.setIcon_img(item.getSmallIconUrl());
				item_new.setStory_resource(item.getStoryUrl());
				item_new.setStory_resource_time_span(item.getStorySecond());
				currentStoryItem = item_new;
				getOperationDialog(item).show();
			}
		});
		v2_list_music.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initShareDialog_story() {
		shareDialog_story = new MyShareDialog(getActivity());
		// Three share targets: Weibo, then Weixin called with false and with true.
		shareDialog_story.setItem_1_ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weiboHelper.shareStoryToWeibo(currentStoryItem);
			}
		});

		shareDialog_story.setItem_2_ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weixinHelper.shareStoryToWeixin(false, currentStoryItem);
			}
		});

		shareDialog_story.setItem_3_ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weixinHelper.shareStoryToWeixin(true, currentStoryItem);
			}
		});
	}

	/**
	 * Puts the page back into its loading state on every tab selection, so each selection reloads
	 * both storage and favorites. The callback is registered before getFavList sends the request.
	 */
	private void initData() {
		v2_view_play_all.setVisibility(View.GONE);
		v2_lin_empty_list.setVisibility(View.VISIBLE);
		v2_list_music.setVisibility(View.GONE);
		v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
		animationDrawable = (AnimationDrawable) v2_img_list_loading
				.getDrawable(); // 获取动画
		animationDrawable.start();
		v2_tv_empty_tips.setText("正在努力加载...");
		getToyStorge();
		HttpServerHelper.getInstance().setWadServerCallBack(serverCallback);
		getFavList();
	}

	/**
	 * A new dialog is built per tap, with the tapped item captured so each option acts on that
	 * row.
	 */
	private StoryMoreOperationDialog getOperationDialog(
			final StoryItem item) {
		StoryMoreOperationDialog operationDialog = new StoryMoreOperationDialog(
				getActivity());
		operationDialog.setDialogTitle(item.getStoryName());
		operationDialog.setItem_1("添加到宝宝专辑", R.drawable.v2_popup_ico_addtolist);
		operationDialog.setItem_2("分享", R.drawable.v2_popup_ico_share);
		operationDialog.setItem_3("从叫叫删除", R.drawable.v2_popup_ico_delete);
		operationDialog.setItem_1_ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens V2StoryActivity with come=local, flag=omnibus and the story id, for adding
				// the story to an album.
				Intent intent_omnibus = new Intent(getActivity(),
						V2StoryActivity.class);
				intent_omnibus.putExtra("come", "local");
				intent_omnibus.putExtra("flag", "omnibus");
				intent_omnibus.putExtra("storyid", item.getStoryID());
				getActivity().startActivity(intent_omnibus);
			}
		});
		operationDialog.setItem_2_ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title comes from currentStoryItem, which the operation tap set from this
				// same item.
				shareDialog_story.setDialogTitle("将"
						+ currentStoryItem.getTitle() + "分享到...");
				shareDialog_story.show();
			}
		});
		operationDialog.setItem_3_ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delFav(item);
			}
		});
		return operationDialog;
	}

	private void delFav(final StoryItem storyItem) {
		// The playing flag is set by onPlayItem; a playing story can't be removed and no dialog is
		// shown.
		if (storyItem.isPlaying()) {
			MyToast.show(getActivity(), "当前故事正在播放，暂时不能取消收藏",
					Toast.LENGTH_SHORT);
			return;
		}

		TwoButtonDialog two_dialog = new TwoButtonDialog(getActivity(),
				"您确定要取消收藏吗？");
		two_dialog.setCancelable(false);
		two_dialog.setCanceledOnTouchOutside(false);
		two_dialog.setOkBtnText("确定");
		two_dialog.setNoBtnText("取消");
		two_dialog.setOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here `this` is the anonymous OnClickListener, not the fragment as in the other
				// ToyPlayHelper calls. On success the list is requested again, which also posts a
				// new timeout.
				ToyPlayHelper.getInstance().delFavorate(storyItem,
						this,
						new ToyPlayController.ICommandCallBack() {

							@Override
							public void onSuccess(String ret) {
								MyToast.show(getActivity(), "删除成功",
										Toast.LENGTH_SHORT);
								getFavList();
							}

							@Override
							public void onFailure(int errorCode) {
								MyToast.show(getActivity(), "操作失败，请稍后再试",
										Toast.LENGTH_SHORT);
							}
						});
			}
		});
		two_dialog.setNoListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		two_dialog.show();
	}

	/**
	 * Only the favorites callback does anything; the other four are empty.
	 */
	private HttpServerHelper.IWadServerCallback serverCallback = new HttpServerHelper.IWadServerCallback() {

		@Override
		public void onReceiveRecordList(String filePath) {

		}

		@Override
		public void onReceiveRecord(String filePath) {

		}

		@Override
		public void onReceivePlayList(String filePath) {

		}

		@Override
		public void onReceiveFavoriteList(String filePath) {

			try {
				// Removes every pending timeout first, so a late error view can't replace the list
				// about to be shown.
				handler.removeCallbacks(errorRunnable);
				new StringBuffer();
				FileInputStream file = new FileInputStream(filePath);
				// The whole file is read into one buffer sized by available() and decoded as
				// UTF-8.
				int len = file.available();
				byte[] b = new byte[len];
				file.read(b);
				String json = new String(b, "UTF-8");

				Log.e("json===========================" + json
						+ "===========================json");

				// Strips a trailing comma before a closing bracket, e.g. "[{..},{..},]" becomes
				// "[{..},{..}]".
				json = json.replace(",]", "]");

				Gson gson = new Gson();
				favList = gson.fromJson(json,
						new TypeToken<FavStoryList>() {
						}.getType());

				// Any read or parse failure falls to the catch, which prints the trace and shows
				// the error view.
				showResultView(favList);

			} catch (Exception e) {
				e.printStackTrace();
				showErrorView();
			}
		}

		@Override
		public void onReceiveProgress(int newProgress) {

		}
	};

	/**
	 * Ends the pull refresh, swaps the list contents and scrolls to the top. With items, the
	 * play-all row shows the count, e.g. three stories give "播放全部(共3首)". With none, the loading
	 * animation is stopped and replaced by the no-items picture.
	 */
	private void showResultView(FavStoryList result) {
		v2_refresh_scrollview.onRefreshComplete();

		musicList.clear();
		musicList.addAll(result.getList());
		adapter.notifyDataSetChanged();
		v2_list_music.setSelectionFromTop(0, 0);
		if (musicList != null && musicList.size() > 0) {
			v2_view_play_all.setVisibility(View.VISIBLE);
			v2_list_music.setVisibility(View.VISIBLE);
			v2_lin_empty_list.setVisibility(View.GONE);
			v2_tv_playall.setText("播放全部(共" + musicList.size() + "首)");
		} else {
			v2_list_music.setVisibility(View.GONE);
			v2_lin_empty_list.setVisibility(View.VISIBLE);
			v2_view_play_all.setVisibility(View.GONE);
			v2_img_list_loading
					.setImageResource(R.drawable.animation_list_loading);
			// The animated drawable is set again so that stop acts on it before the static picture
			// replaces it.
			animationDrawable = (AnimationDrawable) v2_img_list_loading
					.getDrawable(); // 获取动画
			animationDrawable.stop();
			v2_img_list_loading.setImageResource(R.drawable.v2_common_pic_noitems);
			v2_tv_empty_tips.setText("还没有下载任何故事儿歌哦...");
		}
	}

	/**
	 * Same placeholder switch as the empty case, but with the no-network picture and text; reached
	 * from the timeout and from a failed read or parse.
	 */
	private void showErrorView() {
		v2_refresh_scrollview.onRefreshComplete();
		v2_view_play_all.setVisibility(View.GONE);
		v2_list_music.setVisibility(View.GONE);
		v2_lin_empty_list.setVisibility(View.VISIBLE);
		v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
		animationDrawable = (AnimationDrawable) v2_img_list_loading
				.getDrawable(); // 获取动画
		animationDrawable.stop();
		v2_img_list_loading.setImageResource(R.drawable.v2_common_pic_nonetwork);
		v2_tv_empty_tips.setText("网络好像出问题啦\n请检查Wi-Fi网络是否正常");
	}

	private void getFavList() {
		// The null callback means the reply comes only through serverCallback. Each call posts one
		// more timeout, and a received list removes all of them.
		ToyPlayHelper.getInstance().getFavorates(this, null);
		handler.postDelayed(errorRunnable, 10000L);
	}

	/**
	 * The index counts from the start of the favorites list. Success shows a one-button dialog and
	 * failure shows a toast.
	 */
	private void playList(int index) {
		ToyPlayHelper.getInstance().playFavList(this, index,
				new ToyPlayController.ICommandCallBack() {

					@Override
					public void onSuccess(String ret) {
						OneButtonDialog dialog = new OneButtonDialog(
								getActivity(), "设置成功");
						dialog.show();
					}

					@Override
					public void onFailure(int errorCode) {
						MyToast.show(getActivity(), "设置失败!",
								Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * A failure is ignored, so the storage bar keeps whatever it showed before.
	 */
	private void getToyStorge() {
		ToyPlayHelper.getInstance().getToyStatus(this,
				new ToyPlayHelper.IChkToyStatusCallBack() {

					@Override
					public void onToyStatus(NetworkItem data) {
						showToyStorge(data);
					}

					@Override
					public void onFailure(int errorCode) {

					}
				});
	}
	
	/**
	 * Sizes arrive as strings in MB; used is total minus free. Values above 1024 MB switch to GB
	 * with two decimals. Example: storage 2048, free 512 gives used 1536, text "1.50GB/2.00GB" and
	 * progress 1536*100/2048 = 75. Zero storage sets progress to 0 instead of dividing.
	 */
	private void showToyStorge(NetworkItem data) {
		int free = Integer.valueOf(data.getfreesize());
		int storge = Integer.valueOf(data.getstoragesize());
		int last = storge - free;
		String float_storge = String.valueOf(storge) + "MB";
		String float_last = String.valueOf(last) + "MB/";
		if (storge > 1024) {
			float temp1 = Float.valueOf(storge);
			float_storge = new DecimalFormat("0.00").format(temp1 / 1024)
					+ "GB";
		}

		if (last > 1024) {
			float temp2 = Float.valueOf(last);
			float_last = new DecimalFormat("0.00").format(temp2 / 1024) + "GB/";
		}
		v2_tv_jojo_storge.setText(float_last + float_storge);
		if (storge != 0) {
			// Integer math: used times 100 is divided by total, so the fraction is dropped.
			v2_progreddbar_jojo_storge.setProgress(last * 100 / storge);
			v2_progreddbar_jojo_storge.invalidate();
		} else {
			v2_progreddbar_jojo_storge.setProgress(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Play-all starts from index 0 of the favorites.
		case R.id.v2_view_play_all:
			MobclickAgent.onEvent(getActivity(), "browser_PlayLocalAll");
			playList(0);
			break;
		case R.id.v2_view_record:
			// The record list replaces the whole main container and goes on the back stack, so
			// Back returns to this page.
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.v2_story_main_container,
							new V2StoryRecordListFragment(), null)
					.addToBackStack(null).commit();
			break;
		}
	}

	@Override
	public void onLocalListFragmentSelected() {
		MobclickAgent.onEvent(getActivity(), "browser_Local");
		initData();
	}

	/**
	 * Connection loss is not handled on this page.
	 */
	@Override
	public void onToyConnectDie() {

	}

	@Override
	public void onToyConnectBroken() {

	}

	@Override
	public void onPlayItem(final PlayStatusItem item) {
		// Rows whose id equals the playing id are flagged and all others cleared. The adapter is
		// then refreshed to redraw the flags.
		handler.post(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < musicList.size(); i++) {
					if (musicList.get(i).getStoryID().equals(item.getStoryID())) {
						musicList.get(i).setPlaying(true);
					} else
						musicList.get(i).setPlaying(false);
				}
				adapter.notifyDataSetChanged();
			}
		});

	}
}
