/*
 * Shows the toy's play list and lets the user jump to an item in it. Creating the view only shows
 * a loading animation. The actual request is sent when the parent fragment reports that the list
 * was selected, and a 10-second timeout then shows a network error if no list has arrived. The
 * list file comes back through the server callback registered in onResume. It is parsed into the
 * shared musicList that the adapter displays, while play-status updates mark the playing row and
 * record the toy's current index for relative jumps.
 */
package com.ralneza.jojo.v2.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralneza.jojo.v2.fragment.adapter.V2MusicPlayListAdapter;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.wad.controller.ToyPlayController;
import com.ralneza.jojotoy.wad.helper.HttpServerHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.model.FavStoryList;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;
import com.ralneza.jojotoy.wad.model.StoryItem;
import com.ralneza.jojotoy.wad.model.StoryList;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class V2MainJoJoPlayListFragment  extends Fragment implements V2MainToyControlActivity.onPlayStatusLisener, V2MainJoJoFragment.onPlayListSelectListener{
	private ListView v2_list_play_list;
	private ImageView v2_img_list_loading;
	private ScrollView v2_playlist_scrollview;
	private V2MusicPlayListAdapter adapter;
	/**
	 * Last parsed list; null means no response has been parsed yet, which is the only thing the
	 * timeout checks.
	 */
	List<StoryItem> list;
	/**
	 * The adapter holds this same instance, so updates must change it in place (clear and addAll)
	 * rather than replace it.
	 */
	List<StoryItem> musicList = new ArrayList<StoryItem>();
	/**
	 * Index the toy reports as currently playing, taken from play-status updates; item clicks jump
	 * relative to it.
	 */
	private int currentIndex = 0;
	private  View v2_story_list_empty;
	private TextView v2_tv_empty_tips;
	private Handler handler = new Handler();
	private AnimationDrawable animationDrawable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.v2_main_jojo_fragment_playlist,container, false);
		initView(view);
		loadData();
		return view;
	}
	
	@Override
	public void onResume() {
		// Registration happens on every resume so this fragment gets play status, list files and
		// list-selection events; it casts the host activity and parent fragment, so it only works
		// inside V2MainToyControlActivity and V2MainJoJoFragment.
		super.onResume();
		// 设置回调
		((V2MainToyControlActivity) getActivity()).setOnPlayStatusListener_playlist(this);
		// 监听回调
		HttpServerHelper.getInstance().setWadServerCallBack(serverCallback);
		((V2MainJoJoFragment)getParentFragment()).setPlayListSelectListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void initView(View view) {
		v2_list_play_list = (ListView) view.findViewById(R.id.v2_list_play_list);
		v2_img_list_loading = (ImageView) view.findViewById(R.id.v2_img_list_loading);
		v2_story_list_empty = view.findViewById(R.id.v2_story_list_empty);
		v2_tv_empty_tips = (TextView) view.findViewById(R.id.v2_tv_empty_tips);
		adapter = new V2MusicPlayListAdapter(getActivity(), musicList);
		v2_list_play_list.setAdapter(adapter);
		v2_list_play_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				adapter.notifyDataSetChanged();
				// The jump is an offset, not a position: if the toy is at index 2, tapping row 5
				// sends 3 and tapping row 0 sends -2, which assumes the rows are in the toy's own
				// order.
				ToyPlayHelper.getInstance().jumpTo(V2MainJoJoPlayListFragment.this,position - currentIndex,new ToyPlayController.ICommandCallBack() {
							@Override
							public void onSuccess(String ret) {
							}
							@Override
							public void onFailure(int errorCode) {
								MyToast.show(getActivity(), "设置失败", 0);
							}
						});
			}
		});
	}
	
	private void loadData(){
		// Only sets up the loading state; nothing is requested until getPlayList runs.
		v2_story_list_empty.setVisibility(View.VISIBLE);
		v2_list_play_list.setVisibility(View.GONE);
		v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
		animationDrawable = (AnimationDrawable) v2_img_list_loading.getDrawable();
		animationDrawable.start();
		v2_tv_empty_tips.setText("正在努力加载...");
	}
	
	private void getPlayList(){
		// The result is not delivered to this call but arrives as a file through
		// serverCallback.onReceivePlayList.
		ToyPlayHelper.getInstance().getPlayList("getPlayList", null);
		// 获取播放列表超时
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If an earlier or current response already set list, the delayed check does
				// nothing even though it still fires.
				if (list == null) {
					v2_list_play_list.setVisibility(View.GONE);
					v2_story_list_empty.setVisibility(View.VISIBLE);
					// The loading drawable is set again so it can be stopped before being replaced
					// by the error image.
					v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
					animationDrawable = (AnimationDrawable) v2_img_list_loading.getDrawable();
					animationDrawable.stop();
					v2_img_list_loading.setImageResource(R.drawable.v2_common_pic_nonetwork);
					v2_tv_empty_tips.setText("网络好像出现问题啦\n请检查Wi-Fi网络是否正常...");
				}
			}
		}, 10 * 1000);
	}
	private HttpServerHelper.IWadServerCallback serverCallback = new HttpServerHelper.IWadServerCallback() {
		@Override
		public void onReceiveRecordList(String filePath) {
		}
		@Override
		public void onReceiveRecord(String filePath) {
		}
		@Override
		public void onReceiveProgress(int progress) {
		}
		@Override
		public void onReceivePlayList(String filePath) {
			try {
				MobclickAgent.onEvent(getActivity(), "toy_EnterPlaylist");
				StringBuffer readStr = new StringBuffer();
				FileInputStream fis = new FileInputStream(filePath);
				// The bytes available are taken as the whole file length and read in a single
				// call.
				int lenth = fis.available();
				byte[] bt = new byte[lenth];
				fis.read(bt);
				String json = new String(bt, "UTF-8");
				Gson gson = new Gson();
				// The JSON is first read as a wrapped result; when its data part is missing, the
				// same text is parsed again as a plain FavStoryList.
				BaseResult<StoryList> result = gson.fromJson(json, new TypeToken<BaseResult<StoryList>>() {}.getType());
				if (result.getData() == null) {
					FavStoryList favList = gson.fromJson(json,new TypeToken<FavStoryList>() {}.getType());
					list = favList.getList();
				} else {
					list = result.getData().getList();
				}
				// A null or empty list shows the no-items message, while a non-empty one replaces
				// the rows and scrolls back to the top.
				if (list != null && list.size()>0) {
					v2_story_list_empty.setVisibility(View.GONE);
					v2_list_play_list.setVisibility(View.VISIBLE);
					v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
					animationDrawable = (AnimationDrawable) v2_img_list_loading.getDrawable();
					animationDrawable.stop();
					musicList.clear();
					musicList.addAll(list);
					v2_list_play_list.setSelection(0);
					adapter.notifyDataSetChanged();
				} else {
					v2_story_list_empty.setVisibility(View.VISIBLE);
					v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
					animationDrawable = (AnimationDrawable) v2_img_list_loading.getDrawable();
					animationDrawable.stop();
					v2_img_list_loading.setImageResource(R.drawable.v2_common_pic_noitems);
					v2_tv_empty_tips.setText("没有播放列表哦...");
					v2_list_play_list.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any failure here, such as a missing file, bad JSON or a null result, is only
				// printed, leaving whatever state the views were already in.
				e.printStackTrace();
			}
		}
		@Override
		public void onReceiveFavoriteList(String filePath) {
		}
	};
	
	@Override
	public void onPlayItem(final PlayStatusItem item) {
		// Updates are posted to the UI thread before touching the list and adapter.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A non-numeric value throws NumberFormatException inside this runnable.
				currentIndex = Integer.valueOf(item.getPlicurr());
				for (int i = 0; i < musicList.size(); i++) {
					// Every row whose story ID matches is flagged as playing and all others are
					// cleared, so duplicate stories are all highlighted.
					if (musicList.get(i).getStoryID().equals(item.getStoryID())) {
						musicList.get(i).setPlaying(true);
					}else{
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
	
	@Override
	public void onPlayListSelect() {
		// Each selection sends a fresh request and starts another 10-second timeout.
		getPlayList();
	}
	
}
