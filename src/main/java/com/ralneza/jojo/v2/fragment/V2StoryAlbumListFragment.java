/*
 * Shows one album's stories in a pull-to-refresh list and lets the user play them, share them or
 * send them to the toy. Stories are fetched one page of 100 at a time from one of four listing
 * calls, and the "flag" argument picks which one. A successful response is stored in result_list
 * and drawn on the handler's thread by runnable_showresult. showResultView then rebuilds both
 * lists: tempMusic holds two null slots followed by the stories, and musicList holds StoryItem
 * copies whose JSON is what playList hands to the player. Favorites that come back through
 * serverCallback mark matching rows as downloaded, and V2StoryActivity pushes play status into
 * onPlayItem to mark the playing row.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase;
import com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshListView;
import com.ralneza.jojo.v2.dialog.MyShareDialog;
import com.ralneza.jojo.v2.dialog.StoryMoreOperationDialog;
import com.ralneza.jojo.v2.fragment.adapter.V2MusicAlbumListAdapter;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.share.helper.ShareToWeiboHelper;
import com.ralneza.jojotoy.share.helper.ShareToWeixinHelper;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.controller.ToyPlayController;
import com.ralneza.jojotoy.wad.helper.HttpServerHelper;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.model.FavStoryList;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;
import com.ralneza.jojotoy.wad.model.StoryItem;
import com.ralneza.jojotoy.wad.model.StoryList;
import com.ralneza.jojotoy.wad.model.newversion.BaseClassilyListInfo;
import com.ralneza.jojotoy.wad.model.newversion.NewBaseStoryBlong;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment registers itself with V2StoryActivity in onCreateView, which is how the activity
 * reaches onPlayItem and the toy-connection callbacks.
 */
public class V2StoryAlbumListFragment extends Fragment implements View.OnClickListener ,V2StoryActivity.onPlayStatusLisener
{ 
	private MyLanucherTitleViewWidget v2_album_list_title;
	private View v2_lin_empty_list;
	private TextView v2_tv_empty_tips;
	private ImageView v2_img_list_loading;
	private AnimationDrawable animationDrawable;
	
	private ShareToWeiboHelper weiboHelper;
	private ShareToWeixinHelper weixinHelper;
	
	private String flag="";//用来区分各入口
	private String id ="";//各入口的id
	
	private PullToRefreshListView v2_list_music;
	private V2MusicAlbumListAdapter adapter;
	
	private List<StoryItem> musicList = new ArrayList<StoryItem>();//用来创建json用的list
	private List<NewStoryItem> tempMusic = new ArrayList<NewStoryItem>();//用来显示用的list
	
	private String current_list_joson;//用来播放的list的json
	
	/**
	 * Row whose more button was tapped last; the single-story share dialog reads it at click time,
	 * so it must be set before that dialog opens.
	 */
	private NewStoryItem currentStoryItem;
	private StoryMoreOperationDialog operationDialog;
	
	private MyShareDialog shareDialog_omnibus;//用于专辑分享
	private MyShareDialog shareDialog_story;//用于单曲分享
  
	private FavStoryList favList;//互动中喜欢的列表
	
	Map<Integer,StoryItem> currentFavMap =  new LinkedHashMap<Integer, StoryItem>();
	
	/**
	 * 1-based page of the last request. Pull-down resets it to 1, pull-up advances it, and an
	 * empty later page steps it back.
	 */
	private int currentPage=1;
	/**
	 * Set false by a page shorter than 100 or by an empty later page; after that, pull-up shows a
	 * toast instead of sending a request.
	 */
	private boolean canLoadMore=true;
	
	/**
	 * Album passed in as the serializable "album" argument. Its id selects the list to fetch, and
	 * its title feeds the header and the album share dialog.
	 */
	private NewBaseStoryBlong album_info;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.v2_story_fragment_album_list, container,false);
		weiboHelper = new ShareToWeiboHelper(getActivity());
		weixinHelper = new ShareToWeixinHelper(getActivity());
		
		((V2StoryActivity) getActivity()).setOnPlayStatusListener_referee(this);
		
		// The arguments must carry "flag" and "album"; a missing bundle or album fails on the
		// following lines with a NullPointerException.
		flag = getArguments().getString("flag");
		
		album_info = (NewBaseStoryBlong) getArguments().getSerializable("album");
		id = album_info.getId();
		
		// initView must run before initData, because initData shows the loading state on views
		// that initView looks up.
		initTitleView(view, album_info.getTitle());
		initView(view);
		initShareDialog_story();
		initShareDialog_album();
		initData();
		return view;
	}

	/**
	 * 初始化标题
	 * 
	 * @param view
	 * @param title
	 */
	private void initTitleView(View view,String title)
	{
		v2_album_list_title = (MyLanucherTitleViewWidget) view.findViewById(R.id.v2_album_list_title);
		v2_album_list_title.setTitleBackGround(R.drawable.bg_titlebar);
		v2_album_list_title.setTitleTextColor("#7f000000");
		v2_album_list_title.SetTitleText(title);
		v2_album_list_title.SetLeftButton(R.drawable.btn_back,
				new MyLanucherTitleViewWidget.OnLeftButtonClickListener()
				{
					@Override
					public void onClick(View button)
					{
						// With an empty back stack this fragment is the activity's root, so Back
						// closes the whole activity; otherwise only this fragment is popped.
						if (getActivity().getSupportFragmentManager()
								.getBackStackEntryCount() == 0)
						{
							getActivity().finish();
						} else
						{
							getActivity().getSupportFragmentManager()
									.popBackStack();
						}
					}
				});
	}
	
	/**
	 * 初始化专辑的分享弹出窗
	 */
	private void initShareDialog_album()
	{
		// Item 1 shares to Weibo, and items 2 and 3 share to Weixin with false and true. The title
		// is fixed once from album_info.
		shareDialog_omnibus = new MyShareDialog(getActivity());
		shareDialog_omnibus.setDialogTitle("将"+album_info.getTitle()+"分享到...");
		shareDialog_omnibus.setItem_1_ClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				weiboHelper.shareAlbumToWeibo(album_info);
			}
		});
		shareDialog_omnibus.setItem_2_ClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				weixinHelper.shareAlbumToWeixin(false, album_info);
			}
		});
		shareDialog_omnibus.setItem_3_ClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				weixinHelper.shareAlbumToWeixin(true, album_info);
			}
		});
	}
	
	/**
	 * 初始化单曲的分享弹出窗
	 */
	private void initShareDialog_story()
	{
		// Built once, unlike the operations dialog, and reads currentStoryItem when an item is
		// clicked, so one dialog serves every row. Its title is set just before it is shown.
		shareDialog_story = new MyShareDialog(getActivity());
		shareDialog_story.setItem_1_ClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				weiboHelper.shareStoryToWeibo(currentStoryItem);
			}
		});
		shareDialog_story.setItem_2_ClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				weixinHelper.shareStoryToWeixin(false, currentStoryItem);
			}
		});
		shareDialog_story.setItem_3_ClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				weixinHelper.shareStoryToWeixin(true, currentStoryItem);
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels the listing requests tagged with this fragment and drops pending posts, so
		// runnable_showresult does not touch views after destruction.
		NewJojoFMHelper.getInstance().cancelAllByTag(this);
		handler.removeCallbacks(animationDrawable);
		handler.removeCallbacks(runnable_showresult);
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.v2_view_play_all:
			playList(0);
			break;
		}
	}

	/**
	 * 初始化列表
	 * 
	 * @param view
	 */
	private void initView(View view)
	{
		v2_list_music = (PullToRefreshListView) view.findViewById(R.id.v2_list_music);
		v2_list_music.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// Positions below 3 are ignored. Position 3 becomes play-list index 0, the first
				// story in musicList.
				int temp = arg2-3;
				if(temp>=0)
				{
					MobclickAgent.onEvent(getActivity(), "browser_PlaySingle");
					playList(temp);
				}
			}
		});
		// BOTH turns on pull-down to reload page 1 and pull-up to fetch the next page.
		v2_list_music.setMode(com.ralneza.jojo.v2.customwidget.refreshscrollview.PullToRefreshBase.Mode.BOTH);
		v2_list_music.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				currentPage = 1;
				loadData(String.valueOf(currentPage));
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// When no more pages exist, no request is sent, so the refresh indicator is closed
				// here after a 100 ms delay.
				if(canLoadMore)
				{
					currentPage++;
					loadData(String.valueOf(currentPage));
				}else
				{
					MyToast.show(getActivity(), "没有更多了哦", 0);
					handler.postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							v2_list_music.onRefreshComplete();
						}
					}, 100);
				}
			}
		});
		v2_lin_empty_list = view.findViewById(R.id.v2_lin_empty_list);
		v2_img_list_loading = (ImageView) view.findViewById(R.id.v2_img_list_loading);
		v2_tv_empty_tips = (TextView) view.findViewById(R.id.v2_tv_empty_tips);
		
		// The adapter receives tempMusic; every later change to that list is announced with
		// notifyDataChanged, which also carries the play-all title.
		adapter = new V2MusicAlbumListAdapter(getActivity(), tempMusic, album_info);
		adapter.setOperationClickListener(new V2MusicAlbumListAdapter.onOperationButtonClickListener() 
		{
			@Override
			public void onOperationClick(NewStoryItem item) 
			{
				MobclickAgent.onEvent(getActivity(), "browser_More");
				// Stored before the dialog opens, because the story share dialog reads it rather
				// than the item.
				currentStoryItem = item;
				getOperationDialog(item).show();
			}
		});
		adapter.setShareAllClickListener(new V2MusicAlbumListAdapter.onShareAllButtonClickListener() 
		{
			@Override
			public void onShareAllClick(NewBaseStoryBlong alaminfo) 
			{
				MobclickAgent.onEvent(getActivity(), "browser_Share");
				shareDialog_omnibus.show();
			}
		});
		adapter.setPlayAllClickListener(new V2MusicAlbumListAdapter.onPlayAllButtonClickListener() 
		{
			@Override
			public void onplayAllClick() 
			{
				MobclickAgent.onEvent(getActivity(), "browser_PlayAll");
				playList(0);
			}
		});
		v2_list_music.setAdapter(adapter);
	}

	
	/**
	 * Builds a new dialog on every tap so that item 3 reflects the row's current download flag. It
	 * is disabled with the done label once alreadydown is true; otherwise it is enabled and wired
	 * to addFav.
	 */
	private StoryMoreOperationDialog getOperationDialog(final NewStoryItem item)
	{
		StoryMoreOperationDialog operationDialog = new StoryMoreOperationDialog(getActivity());
		operationDialog.setDialogTitle(item.getTitle());
		operationDialog.setItem_1("添加到宝宝专辑", R.drawable.v2_popup_ico_addtolist);
		operationDialog.setItem_2("分享", R.drawable.v2_popup_ico_share);
		if(item.getAlreadydown())
		{
			operationDialog.setItem_3_enable(false);
			operationDialog.setItem_3("已下载到叫叫", R.drawable.v2_popup_ico_download);
		}else 
		{
			operationDialog.setItem_3_enable(true);
			operationDialog.setItem_3("下载到叫叫", R.drawable.v2_popup_ico_download);
		}
		operationDialog.setItem_1_ClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Opens V2StoryActivity in "omnibus" mode with this story's id, marked as coming
				// from "album".
				Intent intent_omnibus = new Intent(getActivity(),V2StoryActivity.class);
				intent_omnibus.putExtra("flag", "omnibus");
				intent_omnibus.putExtra("storyid", item.getId());
				intent_omnibus.putExtra("come", "album");
				getActivity().startActivity(intent_omnibus);
			}
		});
		operationDialog.setItem_2_ClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				// currentStoryItem was set to this same item by the more-button listener before
				// this dialog was shown.
				shareDialog_story.setDialogTitle("将"+currentStoryItem.getTitle()+"分享到...");
				shareDialog_story.show();
			}
		});
		operationDialog.setItem_3_ClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				// On success, addFav calls getFavList, which re-requests favorites so the
				// downloaded flags are updated.
				addFav(NewStoryToStory(item));
			}
		});
		return operationDialog;
	}

	// 加载数据的方法===========================================================初始化用================================
	private void initData()
	{
		// The list stays hidden behind the animated loading placeholder until the first result or
		// error replaces it.
		v2_lin_empty_list.setVisibility(View.VISIBLE);
		v2_list_music.setVisibility(View.GONE);
		v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
		animationDrawable = (AnimationDrawable) v2_img_list_loading.getDrawable();
		animationDrawable.start();
		v2_tv_empty_tips.setText("正在努力加载...");
		// Registers serverCallback with the shared server helper; its onReceiveFavoriteList marks
		// downloaded rows.
		HttpServerHelper.getInstance().setWadServerCallBack(serverCallback);
		if(tempMusic.size()<=0)
		{
			// Only fetched while tempMusic is empty, so stories already loaded are kept when this
			// runs again.
			loadData("1");
		}
	}
	
	private void loadData(String page)
	{
		// Each known flag picks its listing call with a page size of 100. Any other flag sends no
		// request, and the loading view stays up.
		if(flag.equals("classified"))//分类
		{
			getClassifiedStory(id,page,"100");
		}else if(flag.equals("theme"))//主题
		{
			getthemeStory(id,page,"100");
		}else if(flag.equals("emcee"))//主播
		{
			getemceeStory(id,page,"100");
		}else if(flag.equals("serialize"))//系列故事
		{
			getserializeStory(id,page,"100");
		}
	}

	private void getClassifiedStory(String id,String page,String num)
	{
		// Passing this as the tag lets onDestroy cancel the request. Success posts the result
		// through handler; failure calls showErrorView directly from the callback.
		NewJojoFMHelper.getInstance().content_classified_get_story_list(page,num,id,this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<NewStoryItem>>() {
					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<NewStoryItem>> result)
					{
						V2StoryAlbumListFragment.this.result_list = result;
						handler.post(runnable_showresult);
					}

					@Override
					public void onFailure(int errorcode) {
						showErrorView();
					}
				});
	}
	
	private void getthemeStory(String id,String page,String num)
	{
		// Same flow as getClassifiedStory, against the theme listing.
		NewJojoFMHelper.getInstance().content_theme_get_story_list(page,num,id,this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<NewStoryItem>>() {
					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<NewStoryItem>> result)
					{
						V2StoryAlbumListFragment.this.result_list = result;
						handler.post(runnable_showresult);
					}

					@Override
					public void onFailure(int errorcode) {
						showErrorView();
					}
				});
	}
	
	private void getemceeStory(String id,String page,String num)
	{
		// Same flow as getClassifiedStory, against the emcee listing.
		NewJojoFMHelper.getInstance().content_emcee_get_story_list(page,num,id,this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<NewStoryItem>>() {
					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<NewStoryItem>> result)
					{
						V2StoryAlbumListFragment.this.result_list = result;
						handler.post(runnable_showresult);
					}

					@Override
					public void onFailure(int errorcode) {
						showErrorView();
					}
				});
	}
	
	private void getserializeStory(String id,String page,String num)
	{
		// Same flow as getClassifiedStory, against the serialize listing.
		NewJojoFMHelper.getInstance().content_serialize_get_story_list(page,num,id,this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<NewStoryItem>>() {
					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<NewStoryItem>> result)
					{
						V2StoryAlbumListFragment.this.result_list = result;
						handler.post(runnable_showresult);
					}

					@Override
					public void onFailure(int errorcode) {
						showErrorView();
					}
				});
	}
	
	
	/**
	 * A Handler created with no arguments is bound to the looper of the thread that creates the
	 * fragment, so runnable_showresult runs there.
	 */
	private Handler handler = new Handler();
	/**
	 * Latest response, written by whichever listing callback succeeds and read when
	 * runnable_showresult runs.
	 */
	private BaseResult<BaseClassilyListInfo<NewStoryItem>> result_list;	
	private Runnable runnable_showresult = new Runnable() {
		
		@Override
		public void run() {
			if(result_list != null)
			{
				showResultView(result_list);
			}
		}
	};
	
	/**
	 * Copies the fields the toy player's StoryItem needs. The icon fills both icon slots, the type
	 * is left empty, and the duration is kept in seconds and also formatted as hh:mm:ss.
	 */
	private StoryItem NewStoryToStory(NewStoryItem newstoryitem)
	{
		StoryItem item = new StoryItem();
		item.setStoryID(newstoryitem.getId());
		item.setStoryName(newstoryitem.getTitle());
		item.setStoryUrl(newstoryitem.getStory_resource());
		item.setIconUrl(newstoryitem.getIcon_img());
		item.setSmallIconUrl(newstoryitem.getIcon_img());
		item.setStoryTime(formatDurTime(newstoryitem.getStory_resource_time_span()));
		item.setStorySecond(newstoryitem.getStory_resource_time_span());
		item.setStoryType("");
		return item;
	}
	
	/**
	 * Posts the story to the toy's favorites. Success shows a toast, logs an analytics event and
	 * re-requests favorites; failure shows a retry toast.
	 */
	private void addFav(StoryItem storyItem) {
		ToyPlayHelper.getInstance().setFavoratePost(storyItem,
				new ToyPlayController.ICommandCallBack() {

					@Override
					public void onSuccess(String ret) {
						MyToast.show(getActivity(), "添加成功", 0);
						MobclickAgent.onEvent(getActivity(), "browser_Download_S");
						getFavList();
					}

					@Override
					public void onFailure(int errorCode) {
						MyToast.show(getActivity(), "操作失败，请稍后再试", 0);
					}
				}, this);
	}
	
	/**
	 * Truncates fractional seconds before splitting. For example, "3725.6" becomes 3725, giving 1
	 * h, 2 min, 5 s and "01:02:05". A null or non-numeric string throws from Double.valueOf.
	 */
	private String formatDurTime(String durTime)
	{
		double temp_doub = Double.valueOf(durTime);
		int temp_int = (int) temp_doub;
		int hour = temp_int / 3600;
		int mint = (temp_int % 3600) / 60;
		int second = (temp_int % 3600) % 60;
		DecimalFormat df1 = new DecimalFormat("00");
		return df1.format(hour)+":"+df1.format(mint)+":"+df1.format(second);
	}
	
	/**
	 * Label for the play-all control. showResultView recomputes it, and every adapter refresh
	 * sends it again.
	 */
	private String playAll_title="播放全部";
	/**
	 * 显示结果
	 * 
	 * @param result
	 */
	private void showResultView(BaseResult<BaseClassilyListInfo<NewStoryItem>> result) 
	{
		// The refresh indicator is stopped first, even when the result below is discarded.
		v2_list_music.onRefreshComplete();
		// A later page that comes back empty keeps the stories already shown and stops paging.
		if (currentPage > 1 && result.getData().getList().size() == 0)
		{
			currentPage--;
			canLoadMore = false;
			MyToast.show(getActivity(), "没有更多了哦", 0);
			return;
		}
		// Each page replaces the shown list instead of appending to it. The two leading nulls fill
		// indexes 0 and 1, which is why every loop over stories starts at index 2.
		musicList.clear();
		tempMusic.clear();
		tempMusic.add(null);
		tempMusic.add(null);
		tempMusic.addAll(result.getData().getList());
		
		//保持焦点在最上面
		v2_list_music.setFocusable(false);
		v2_list_music.getRefreshableView().setSelection(0);
		
		// More than two entries means the page held at least one story. Otherwise, including an
		// empty first page, the not-found placeholder replaces the list.
		if (tempMusic !=null&&tempMusic.size()>2) 
		{
			v2_list_music.setVisibility(View.VISIBLE);
			v2_lin_empty_list.setVisibility(View.GONE);
			
			for(int i=2;i<tempMusic.size();i++)
			{
				NewStoryItem newstoryitem = tempMusic.get(i);
				musicList.add(NewStoryToStory(newstoryitem));
			}
			
			// A short page is the last page: 37 stories gives a count-only title and stops paging.
			// A full page 3 gives start (3-1)*100+1 = 201 and end 201-1+100 = 300, and paging
			// stays open.
			if(result.getData().getList().size() < 100)
			{
				playAll_title = "播放全部(共"+(tempMusic.size()-2)+"首)";
				canLoadMore = false;
			}else
			{
				int start = ((result.getData().getPage()-1) * 100) + 1;
				int end = start - 1 + tempMusic.size() - 2;
				playAll_title = "播放"+start+"—"+end+"首(共"+(tempMusic.size()-2)+"首)";
				canLoadMore = true;
			}
			
			adapter.notifyDataChanged(playAll_title);
			// Wraps musicList in the same BaseResult shape as the server response, copying its
			// status and info, and serializes it with Gson. playList sends this JSON, so index i
			// plays the story at tempMusic index i + 2.
			BaseResult<StoryList> toyStoryList = new BaseResult<StoryList>();
			StoryList storyList = new StoryList();
			storyList.setList(musicList);
			toyStoryList.setData(storyList);
			storyList.setCountAll(musicList.size());
			toyStoryList.setInfo(result.getInfo());
			toyStoryList.setStatus(result.getStatus());
			Gson gson = new Gson();
			current_list_joson= gson.toJson(toyStoryList);
			
			// Fresh rows carry no downloaded marks of their own, so favorites are requested again
			// for the new page.
			getFavList();
			
		} else
		{
			v2_list_music.setVisibility(View.GONE);
			v2_lin_empty_list.setVisibility(View.VISIBLE);
			// The animation is pulled from the loading drawable so it can be stopped before the
			// no-items image replaces it.
			v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
			animationDrawable = (AnimationDrawable) v2_img_list_loading.getDrawable();
			animationDrawable.stop();
			v2_img_list_loading.setImageResource(R.drawable.v2_common_pic_noitems);
			v2_tv_empty_tips.setText("这个页面失踪了...");
		}
	}
	
	/**
	 * 显示错误
	 */
	private void showErrorView() {
		// Hides the list as well, so stories from earlier pages disappear on a failed pull; this
		// differs from the empty-page case, which keeps them.
		v2_list_music.onRefreshComplete();
		v2_list_music.setVisibility(View.GONE);
		v2_lin_empty_list.setVisibility(View.VISIBLE);
		v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
		animationDrawable = (AnimationDrawable) v2_img_list_loading.getDrawable();
		animationDrawable.stop();
		v2_img_list_loading.setImageResource(R.drawable.v2_common_pic_nonetwork);
		v2_tv_empty_tips.setText("网络好像出问题啦\n请检查Wi-Fi网络是否正常");
	}
	
	/**
	 * Clears the map and redraws, then asks the toy helper for favorites with no callback.
	 * Favorites are read back only in serverCallback.onReceiveFavoriteList.
	 */
	private void getFavList()
	{
		currentFavMap.clear();
		adapter.notifyDataChanged(playAll_title);
		ToyPlayHelper.getInstance().getFavorates(this, null);
	}
	
	/**
	 * index counts within musicList, so 0 is the first story. A success is confirmed with a
	 * one-button dialog and a failure with a toast.
	 */
	private void playList(int index) {
		ToyPlayHelper.getInstance().setPlayList(current_list_joson, index, this, new ToyPlayController.ICommandCallBack() {
			@Override
			public void onSuccess(String ret) {
				OneButtonDialog dialog = new OneButtonDialog(getActivity(), "设置成功");
				dialog.show();
			}

			@Override
			public void onFailure(int errorCode) {
				MyToast.show(getActivity(), "设置失败", 0);
			}
		});
	}
	
	/**
	 * Only the favorites notification changes this screen; the other events are received and
	 * ignored.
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
				if (adapter != null) {
					// Reads the file named by filePath as UTF-8 JSON into a FavStoryList. Any read
					// or parse error is printed and leaves the rows as they were.
					StringBuffer buffer = new StringBuffer();
					FileInputStream fis = new FileInputStream(filePath);
					int lenth = fis.available();
					byte[] bt = new byte[lenth];
					fis.read(bt);
					String json = new String(bt, "UTF-8");
					Log.i("==========json" + json + "===========================json");
					Gson gson = new Gson();
					favList = gson.fromJson(json, new TypeToken<FavStoryList>() {}.getType());
					if (favList.getList()!=null&&favList.getList().size()>0) 
					{
						List<StoryItem> list = favList.getList();
						// Each favorite with a non-null id is compared with every shown story from
						// index 2. A match sets alreadydown, which the next operations dialog
						// shows as a disabled download item.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getStoryID()!=null) {
								for (int j = 2; j < tempMusic.size(); j++) {
									if (list.get(i)!=null&&list.get(i).getStoryID().equals(tempMusic.get(j).getId())) {
										tempMusic.get(j).setAlreadydown(true);
										adapter.notifyDataChanged(playAll_title);
									}
								}
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceiveProgress(int progress) {
		}
	};
	
	@Override
	public void onPlayItem(final PlayStatusItem item) {
		// Status updates can come from another thread, so row state is changed on the UI thread.
		// Once the fragment has left its activity it still gets updates and ignores them.
		if (getActivity() == null) return;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Starts at 2 to skip the null slots. A story is flagged as playing only if its id
				// equals the reported one, and every other story is cleared.
				for (int i = 2; i < tempMusic.size(); i++) {
					if (tempMusic.get(i).getId().equals(item.getStoryID()))
					{
						tempMusic.get(i).setPlaying(true);
					}else 
					{
						tempMusic.get(i).setPlaying(false);
					}
				}
				adapter.notifyDataChanged(playAll_title);
			}
		});
	}

	/**
	 * Connection changes leave this list as it is.
	 */
	@Override
	public void onToyConnectBroken() {
	}

	@Override
	public void onToyConnectDie() {
	}

	
	
}
