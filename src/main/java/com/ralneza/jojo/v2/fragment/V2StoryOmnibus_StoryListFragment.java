/*
 * Shows the stories of one omnibus, passed in the fragment arguments, lets the user refresh, play,
 * share, download or remove them, and sends the list to the toy as a playlist. onCreateView wires
 * the views, dialogs and callbacks, then initData starts loadData, whose result goes to
 * showResultView. showResultView refills tempMusic, builds the StoryItem mirror in musicList and
 * the playlist JSON that playList sends. The favourites list comes back asynchronously through
 * serverCallback, which flags matching rows as already downloaded. onPlayItem, called through the
 * activity, marks which row is playing. The lists and current_list_joson are shared by all of
 * these paths.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.ralneza.jojo.v2.dialog.StoryMoreOperationDialog;
import com.ralneza.jojo.v2.fragment.V2StoryActivity.onPlayStatusLisener;
import com.ralneza.jojo.v2.fragment.adapter.V2MusicOmnibus_Story_ListAdapter;
import com.ralneza.jojo.v2.fragment.adapter.V2MusicOmnibus_Story_ListAdapter.onOperationButtonClickListener;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget.OnLeftButtonClickListener;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.share.helper.ShareToWeiboHelper;
import com.ralneza.jojotoy.share.helper.ShareToWeixinHelper;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.controller.ToyPlayController.ICommandCallBack;
import com.ralneza.jojotoy.wad.helper.HttpServerHelper;
import com.ralneza.jojotoy.wad.helper.HttpServerHelper.IWadServerCallback;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper.IBaseCommBack;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.model.FavStoryList;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;
import com.ralneza.jojotoy.wad.model.StoryItem;
import com.ralneza.jojotoy.wad.model.StoryList;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.ralneza.jojotoy.wad.model.newversion.omnibus;
import com.brinovel.jojotoy.R;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 合辑故事列表
 * */
public class V2StoryOmnibus_StoryListFragment  extends Fragment implements OnClickListener,onPlayStatusLisener
{
	private omnibus omnibus;	//所要获取列表的合辑
	private MyLanucherTitleViewWidget v2_album_list_title;
	private PullToRefreshScrollView v2_refresh_scrollview;
	private View v2_lin_empty_list;
	private ImageView v2_img_list_loading;
	private TextView v2_tv_empty_tips;
	private View v2_view_play_all;
	private TextView v2_tv_playall;
	private Button v2_btn_share_album;
	private ListViewForScrollView v2_list_music;

	/**
	 * StoryItem copies of tempMusic, in the same order, rebuilt on each load so that it can be
	 * serialised into the toy playlist.
	 */
	private List<StoryItem> musicList= new ArrayList<StoryItem>();
	/**
	 * Backing list of the adapter, and the list every other path reads. It is cleared and refilled
	 * in place so that the adapter keeps seeing the same list object.
	 */
	private List<NewStoryItem> tempMusic= new ArrayList<NewStoryItem>();
	private V2MusicOmnibus_Story_ListAdapter adapter;
 // 当前列表的json（发送给叫叫播放）
	private String current_list_joson;
	/**
	 * Loading animation in the empty-state image. It is started by initData and stopped by the
	 * result and error views.
	 */
	private AnimationDrawable animationDrawable;
	

	/**
	 * Re-login prompt, shown when a server call fails with -102.
	 */
	private OneButtonDialog dialog;
	private FavStoryList favList;	//收藏列表
	/**
	 * Cleared whenever the favourites are requested again.
	 */
	Map<Integer, StoryItem> currentFavMap= new LinkedHashMap<Integer, StoryItem>();
	private MyShareDialog shareDialog_story;
	private MyShareDialog shareDialog_omnibus;
	private ShareToWeiboHelper weiboHelper;
	private ShareToWeixinHelper weixinHelper;
	/**
	 * Story whose more-operations dialog was opened last. The single-story share dialog reads it,
	 * because that dialog is built once and is not tied to one item.
	 */
	private NewStoryItem currentStoryItem;
	/**
	 * Created when the fragment is constructed, so onPlayItem posts its work to that thread's
	 * looper.
	 */
	private Handler handler= new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view= inflater.inflate(R.layout.v2_story_fragment_omnibus_list, container, false);
		((V2StoryActivity)getActivity()).setOnPlayStatusListener_referee(this);
		// The "omnibus" argument is required. Its title and id are used right away and by every
		// later server call.
		omnibus= getArguments().getParcelable("omnibus");			//获取所要显示的合辑
		weiboHelper= new ShareToWeiboHelper(getActivity());		//初始化微博分享封装类
		weixinHelper= new ShareToWeixinHelper(getActivity());	//初始化微信分享封装类
		initTitleView(view,omnibus.getTitle());
		// initView must run before initData, because initData uses the views and the adapter
		// created here.
		initView(view);
		initShareDialog_story();
		initShareDialog_omnibus();
		initData();
		initOneDialog();
		return view;
	}

	private void initTitleView(View view, String title)
	{
		v2_album_list_title= (MyLanucherTitleViewWidget)view.findViewById(R.id.v2_album_list_title);
		v2_album_list_title.setTitleBackGround(R.drawable.bg_titlebar);
		v2_album_list_title.setTitleTextColor("#7f000000");
		v2_album_list_title.SetTitleText(title);
		v2_album_list_title.SetLeftButton(R.drawable.btn_back, new OnLeftButtonClickListener()
		{
			@Override
			public void onClick(View button)
			{
				// Back returns to the previous fragment on the back stack rather than finishing
				// the activity.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
	}

	

	private void initView(View view)
	{
		v2_refresh_scrollview= (PullToRefreshScrollView)view.findViewById(R.id.v2_refresh_scrollview);
		// Only pull-down refresh is enabled. A refresh reloads the whole list through loadData.
		v2_refresh_scrollview.setMode(Mode.PULL_FROM_START);//PULL_FROM_START下拉刷新、PULL_FROM_END上拉刷新
		v2_refresh_scrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				loadData();
			}
		});
		v2_lin_empty_list= view.findViewById(R.id.v2_lin_empty_list);
		v2_img_list_loading= (ImageView)view.findViewById(R.id.v2_img_list_loading);
		v2_tv_empty_tips= (TextView)view.findViewById(R.id.v2_tv_empty_tips);
		v2_view_play_all= view.findViewById(R.id.v2_view_play_all);
		v2_view_play_all.setOnClickListener(this);
		v2_tv_playall= (TextView)view.findViewById(R.id.v2_tv_playall);
		v2_btn_share_album= (Button)view.findViewById(R.id.v2_btn_share_album);
		v2_btn_share_album.setOnClickListener(this);
		v2_list_music= (ListViewForScrollView)view.findViewById(R.id.v2_list_music);
		v2_list_music.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The row position is passed as the playlist index. The list has no header rows,
				// so position 0 is the first story.
				playList(arg2);
			}
		});
		// The adapter wraps tempMusic itself, so changes to that list only appear after
		// notifyDataSetChanged.
		adapter= new V2MusicOmnibus_Story_ListAdapter(getActivity(), tempMusic);
		v2_list_music.setAdapter(adapter);
		adapter.setOperationClickListener(new onOperationButtonClickListener()
		{
			@Override
			public void onOperationClick(NewStoryItem item)
			{
				// Remembered here for the story share dialog, which is opened from inside the
				// operation dialog.
				currentStoryItem=item;
				StoryMoreOperationDialog dialog= getOperationDialog(item);
				dialog.show();
			}
		});
		adapter.notifyDataSetChanged();
	}

	private void initData()
	{
		// Starts in the loading state: the list and the play-all bar stay hidden until
		// showResultView decides what to show.
		v2_view_play_all.setVisibility(View.GONE);
		v2_lin_empty_list.setVisibility(View.VISIBLE);
		v2_list_music.setVisibility(View.GONE);
		
		//正在加载
		v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
		animationDrawable= (AnimationDrawable)v2_img_list_loading.getDrawable();
		animationDrawable.start();
		v2_tv_empty_tips.setText("正在努力加载...");
		
		// Replaces the shared server callback with this fragment's, so favourites-list replies are
		// delivered to serverCallback.
		HttpServerHelper.getInstance().setWadServerCallBack(serverCallback);
		// Loads only when the list is empty, so a recreated view keeps the stories it already
		// holds instead of fetching again.
		if(tempMusic.size()<=0)
		{
			loadData();
		}
		getFavList();
	}
	
	/**
	 * 初始化对话框
	 * */
	private void initOneDialog()
	{
		// Built once and reused. Its OK button opens the user screen so the user can log in again.
		dialog = new OneButtonDialog(getActivity(),"您的账号已在其他客户端登录，请重新登录");
		dialog.setOkListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent= new Intent(getActivity(),V2UserMainActivity.class);
				startActivity(intent);
			}
		});
	}
	

	/**接收叫叫返回的列表文件*/
	private IWadServerCallback serverCallback= new IWadServerCallback()
	{
		@Override
		public void onReceiveRecordList(String list_json)
		{
		}
		
		@Override
		public void onReceiveRecord(String item_json)
		{
		}
		
		/**
		 * 收藏列表
		 * */
		@Override
		public void onReceiveFavoriteList(String url)
		{
			try
			{
				if(adapter!=null)
				{
					// Reads the whole file named by url as UTF-8. The buffer size is taken from
					// available(), and a single read fills it.
					StringBuffer sb= new StringBuffer();
			        FileInputStream fis= new FileInputStream(url);
			        int lenth = fis.available();
			        byte[] bt = new byte[lenth];
			        fis.read(bt);
			        String temJson= new String(bt, "UTF-8");
			        sb.append(temJson+"");
					String json= sb.toString();
					Log.i(json+"===========================json");
					Gson gson= new Gson();
					favList= gson.fromJson(json, new TypeToken<FavStoryList>()
					{
					}.getType());
					// An empty or missing favourites list leaves every row's flag unchanged.
					if(favList.getList()!=null&&favList.getList().size()>0)
					{
						List<StoryItem> list_Fav= favList.getList();
						for(int i=0;i<list_Fav.size();i++)
						{
							if(list_Fav.get(i).getStoryID()!=null)
							{
								for(int j=0;j<tempMusic.size();j++)
								{
									// A story id matches a row id when they are equal as strings.
									// Every matching row is flagged, so duplicate rows are all
									// marked.
									if(list_Fav.get(i)!=null&&list_Fav.get(i).getStoryID().equals(tempMusic.get(j).getId()))
									{
										// The flag makes the operation dialog show the download
										// entry as disabled and already downloaded.
										tempMusic.get(j).setAlreadydown(true);
										adapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void onReceivePlayList(String url)
		{
		}
		
		@Override
		public void onReceiveProgress(int progress)
		{
		}
	};
	

	/**从服务器获取列表数据*/
	private void loadData()
	{
		// Fetches the stories of this omnibus. Success replaces the list, and failure shows either
		// the re-login dialog or the network error view.
		NewJojoFMHelper.getInstance().user_omnibus_story_get_list(omnibus.getId(), this, new IBaseCommBack<List<NewStoryItem>>()
		{
			@Override
			public void onSuccess(BaseResult<List<NewStoryItem>> result)
			{
				showResultView(result);
			}

			@Override
			public void onFailure(int errorcode)
			{
				// For -102 the isShowing check keeps repeated failures from opening the dialog
				// again. The refresh spinner is not completed on this branch.
				if(errorcode==-102)
				{
					if(!dialog.isShowing())
						dialog.show();
				}
				else
				{
					showErrorView();
				}
			}
		});
	}
	
	/**
	 * 获取更多操作对话框
	 * */
	private StoryMoreOperationDialog getOperationDialog(final NewStoryItem item)
	{
		// Built fresh for each tap, so the label and enabled state of the third entry always match
		// the item's current download flag.
		StoryMoreOperationDialog operationDialog= new StoryMoreOperationDialog(getActivity());
		operationDialog.setDialogTitle(item.getTitle());
		operationDialog.setItem_1("从宝宝专辑删除", R.drawable.v2_popup_ico_delete);
		operationDialog.setItem_2("分享", R.drawable.v2_popup_ico_share);
		if(item.getAlreadydown())
		{
			operationDialog.setItem_3_enable(false);
			operationDialog.setItem_3("已下载到叫叫", R.drawable.v2_popup_ico_download);
		}
		else
		{
			operationDialog.setItem_3_enable(true);
			operationDialog.setItem_3("下载到叫叫", R.drawable.v2_popup_ico_download);
		}
		//从合辑删除
		operationDialog.setItem_1_ClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Removes the story from the omnibus that this fragment shows.
				removeFromOmnibus(omnibus.getId(),item.getId());
			}
		});
		//分享这个故事
		operationDialog.setItem_2_ClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				shareDialog_story.setDialogTitle("将"+item.getTitle()+"分享到...");
				shareDialog_story.show();
			}
		});
		//下载到叫叫
		operationDialog.setItem_3_ClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Favourites are posted to the toy as StoryItem, so the row is converted first.
				addFav(NewStoryToStory(item));
			}
		});
		return operationDialog;
	}
	
	/**添加到收藏*/
	private void addFav(StoryItem item)
	{
		ToyPlayHelper.getInstance().setFavoratePost(item, new ICommandCallBack()
		{
			@Override
			public void onSuccess(String ret)
			{
				MyToast.show(getActivity(), "添加成功", Toast.LENGTH_SHORT);
				// Re-requests the favourites after a successful add, so the new story is flagged
				// through serverCallback.
				getFavList();
			}

			@Override
			public void onFailure(int errorCode)
			{
				MyToast.show(getActivity(), "操作失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		}, this);
	}
	
	/**
	 * 从合辑中移除
	 * */
	private void removeFromOmnibus(String omnibus_id,String story_id)
	{
		// The server replies with the updated story list, which onSuccess shows in place of the
		// current one.
		NewJojoFMHelper.getInstance().user_omnibus_story_remove(omnibus_id, story_id, "0", this, new IBaseCommBack<List<NewStoryItem>>()
		{
			@Override
			public void onSuccess(BaseResult<List<NewStoryItem>> result)
			{
				MyToast.show(getActivity(), "删除成功", Toast.LENGTH_SHORT);
				showResultView(result);
			}

			@Override
			public void onFailure(int errorcode)
			{
				if(errorcode==-102)
				{
					if(!dialog.isShowing())
						dialog.show();
				}
				else
				{
					MyToast.show(getActivity(), "删除失败，请稍后再试", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * NewStoryItem ---> StoryItem
	 * */
	private StoryItem NewStoryToStory(NewStoryItem newstoryitem)
	{
		// Both icon fields get the same image. The story type is left empty.
		StoryItem item= new StoryItem();
		item.setStoryID(newstoryitem.getId());
		item.setStoryName(newstoryitem.getTitle());
		item.setStoryUrl(newstoryitem.getStory_resource());
		item.setIconUrl(newstoryitem.getIcon_img());
		item.setSmallIconUrl(newstoryitem.getIcon_img());
		// The time span is a string of seconds. It is stored both formatted and raw.
		item.setStoryTime(formatDurTime(newstoryitem.getStory_resource_time_span()));
		item.setStorySecond(newstoryitem.getStory_resource_time_span());
		item.setStoryType("");
		return item;
	}
	/**
	 * 将秒数格式化为 时:分:秒
	 * */
	private String formatDurTime(String durTime)
	{
	      // Fractions are dropped by the int cast. For example "3725.6" becomes 3725, so hour =
	      // 3725/3600 = 1, mint = (3725/60)%60 = 62%60 = 2 and second = (3725%3600)%60 = 125%60 =
	      // 5, giving "01:02:05".
	      double temp_doub= Double.valueOf(durTime);
	      int temp_int= (int) temp_doub;
	      int hour=temp_int/3600;                                    
	      int mint=(temp_int/60)%60;                                                                        
	      int second=(temp_int%3600)%60;                                                                            
	      // "00" pads each part to at least two digits. Hours of 100 or more print in full.
	      DecimalFormat df1=new DecimalFormat("00");
	      return df1.format(hour)+":"+df1.format(mint)+":"+df1.format(second);
	}
	
	/**显示获取到的数据*/
	private void showResultView(BaseResult<List<NewStoryItem>> result)
	{
		// Ends the pull-to-refresh spinner whether or not any data came back.
		v2_refresh_scrollview.onRefreshComplete();
		// Both lists are cleared together so musicList stays index-aligned with tempMusic. A null
		// data field leaves the list empty.
		musicList.clear();
		tempMusic.clear();
		if(result.getData()!=null)
		{
			tempMusic.addAll(result.getData());
		}
		adapter.notifyDataSetChanged();
		// Scrolls back to the first row after each reload.
		v2_list_music.setSelectionFromTop(0, 0);
		if(tempMusic!=null&&tempMusic.size()>0)
		{
			v2_view_play_all.setVisibility(View.VISIBLE);
			v2_list_music.setVisibility(View.VISIBLE);
			v2_lin_empty_list.setVisibility(View.GONE);
			for(int i=0;i<tempMusic.size();i++)
			{
				NewStoryItem newstoryitem= tempMusic.get(i);
				musicList.add(NewStoryToStory(newstoryitem));
			}
			v2_tv_playall.setText("播放全部(共"+tempMusic.size()+"首)");
			//组装播放列表json，供发送给叫叫
			BaseResult<StoryList> toyStoryList= new BaseResult<StoryList>();
			StoryList storyList= new StoryList();
			storyList.setList(musicList);
			toyStoryList.setData(storyList);
			storyList.setCountAll(musicList.size());
			toyStoryList.setInfo(result.getInfo());
			toyStoryList.setStatus(result.getStatus());
			Gson gson= new Gson();
			// current_list_joson is only updated on this non-empty branch. An empty result keeps
			// the JSON from the previous load.
			current_list_joson= gson.toJson(toyStoryList);
			// Asked again after every non-empty load, because the new rows start without download
			// flags.
			getFavList();
		}
		else
		{
			v2_list_music.setVisibility(View.GONE);
			v2_lin_empty_list.setVisibility(View.VISIBLE);
			v2_view_play_all.setVisibility(View.GONE);
			
			//没有任何内容
			v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
			animationDrawable= (AnimationDrawable)v2_img_list_loading.getDrawable();
			animationDrawable.stop();
			v2_img_list_loading.setImageResource(R.drawable.v2_common_pic_noitems);
			v2_tv_empty_tips.setText("这个页面失踪了...");
		}
	}
	/**显示错误提示信息*/
	private void showErrorView()
	{
		// Same empty-state swap as the no-items case, but with the no-network image and message.
		v2_refresh_scrollview.onRefreshComplete();
		v2_view_play_all.setVisibility(View.GONE);
		v2_list_music.setVisibility(View.GONE);
		v2_lin_empty_list.setVisibility(View.VISIBLE);
		
		//没有网络
		v2_img_list_loading.setImageResource(R.drawable.animation_list_loading);
		animationDrawable= (AnimationDrawable)v2_img_list_loading.getDrawable();
		animationDrawable.stop();
		v2_img_list_loading.setImageResource(R.drawable.v2_common_pic_nonetwork);
		v2_tv_empty_tips.setText("网络好像出问题啦\n请检查Wi-Fi网络是否正常");
	}
	/**获取收藏列表*/
	private void getFavList()
	{
		currentFavMap.clear();
		adapter.notifyDataSetChanged();
		// Passes no callback. The reply arrives through the server callback that initData
		// registered.
		ToyPlayHelper.getInstance().getFavorates(this, null);
	}
	/**发送播放列表命令*/
	private void playList(int index)
	{
		// Sends the prepared playlist JSON with the index to start from. The success dialog is a
		// new instance on each call.
		ToyPlayHelper.getInstance().setPlayList(current_list_joson, index, this, new ICommandCallBack()
		{
			@Override
			public void onSuccess(String ret)
			{
				OneButtonDialog dialog= new OneButtonDialog(getActivity(), "设置成功");
				dialog.show();
			}
			
			@Override
			public void onFailure(int errorCode)
			{
				MyToast.show(getActivity(), "设置失败", Toast.LENGTH_SHORT);
			}
		});
	}
	
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.v2_view_play_all:
				// Play all starts the playlist from its first story.
				playList(0);
				break;
			case R.id.v2_btn_share_album:
				shareDialog_omnibus.show();
				break;

			default:
				break;
		}
	}
	/**初始化分享对话框（合辑）*/
	private void initShareDialog_omnibus()
	{
		shareDialog_omnibus= new MyShareDialog(getActivity());
		shareDialog_omnibus.setDialogTitle("将"+omnibus.getTitle()+"分享到...");
		shareDialog_omnibus.setItem_1_ClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				weiboHelper.shareOmbinusToWeibo(omnibus);
			}
		});
		shareDialog_omnibus.setItem_2_ClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The boolean chooses between the two Weixin share targets. The third entry passes
				// true.
				weixinHelper.shareOmbinusToWeixin(false,omnibus);
			}
		});
		shareDialog_omnibus.setItem_3_ClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				weixinHelper.shareOmbinusToWeixin(true,omnibus);
			}
		});
	}
	/**初始化分享对话框（单个故事）*/
	private void initShareDialog_story()
	{
		// No title is set here. The item-2 handler of the operation dialog sets the title before
		// showing it.
		shareDialog_story= new MyShareDialog(getActivity());
		shareDialog_story.setItem_1_ClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				weiboHelper.shareStoryToWeibo(currentStoryItem);
			}
		});
		shareDialog_story.setItem_2_ClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				weixinHelper.shareStoryToWeixin(false,currentStoryItem);
			}
		});
		shareDialog_story.setItem_3_ClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				weixinHelper.shareStoryToWeixin(true,currentStoryItem);
			}
		});
	}
	@Override
	public void onPlayItem(final PlayStatusItem item)
	{
		// Status can arrive off the main thread, so the row flags and adapter refresh are posted
		// to the handler.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				for(int i=0;i<tempMusic.size();i++)
				{
					// Exactly the rows whose id equals the playing story id are marked as playing,
					// and all others are cleared. If nothing matches, no row is marked.
					if(tempMusic.get(i).getId().equals(item.getStoryID()))
					{
						tempMusic.get(i).setPlaying(true);
					}
					else
					{
						tempMusic.get(i).setPlaying(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onToyConnectBroken()
	{
		
	}
	
	@Override
	public void onToyConnectDie()
	{
		
	}
}
