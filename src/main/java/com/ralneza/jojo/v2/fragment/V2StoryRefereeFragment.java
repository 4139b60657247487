/*
 * Builds a recommendation screen with three grids of story categories under an auto-advancing
 * banner carousel. onCreateView starts four network requests. Each list callback stores its result
 * in a field and posts a runnable that refills the grid's list and notifies its adapter. The
 * banner callback builds one image view and one dot per banner, then starts the pager. A single
 * Handler carries both the four-second carousel timer and the grid-refresh runnables. onPause
 * cancels pending requests and clears those callbacks; onResume re-requests what is still missing.
 * Clicks on grid items, banners and the "more" buttons push further fragments onto the shared
 * container or start activities.
 */
package com.ralneza.jojo.v2.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.ralneza.jojo.control.widget.simple.MusicCategoryGridViewItemAdapter;
import com.ralneza.jojo.control.widget.simple.MyGridView;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.customwidget.OneButtonDialog;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.ralneza.jojotoy.wad.controller.ToyPlayController;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.model.StoryItem;
import com.ralneza.jojotoy.wad.model.StoryList;
import com.ralneza.jojotoy.wad.model.newversion.BaseBanner;
import com.ralneza.jojotoy.wad.model.newversion.BaseClassilyListInfo;
import com.ralneza.jojotoy.wad.model.newversion.BaseInfoModel;
import com.ralneza.jojotoy.wad.model.newversion.Classified;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.ralneza.jojotoy.wad.model.newversion.Serialize;
import com.ralneza.jojotoy.wad.model.newversion.Theme;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be nested in a V2StoryMainFragment, because onCreateView casts getParentFragment to that
 * type to register for tab-selection callbacks.
 */
public class V2StoryRefereeFragment extends Fragment implements View.OnClickListener, V2StoryMainFragment.onPageRefereeSelectedListener {

	private Button v2_btn_serialize_more, v2_btn_theme_more, v2_btn_classified_more;

	private MyGridView v2_theme_gridview, v2_classified_gridview, v2_serialize_gridview;
	private MusicCategoryGridViewItemAdapter theme_adapter, classified_adapter, serialize_adapter;

	private ViewPager v2_story_fragment_category_viewpager;

	/**
	 * One NetworkImageView per banner, in server order. Every pager position is reduced modulo
	 * this size to pick its view, and the dot array uses the same indexes.
	 */
	private List<NetworkImageView> banner_list = new ArrayList<NetworkImageView>();

	/**
	 * These same list objects are handed to the grid adapters in initView. The show runnables
	 * refill them in place before notifying the adapter, rather than assigning new lists.
	 */
	private List<BaseInfoModel> list_classified_nameList = new ArrayList<BaseInfoModel>();
	List<BaseInfoModel> list_theme_nameList = new ArrayList<BaseInfoModel>();
	List<BaseInfoModel> list_serialize_nameList = new ArrayList<BaseInfoModel>();

	/**
	 * Each result stays null until its request first succeeds. onResume reads that null to decide
	 * between fetching again and just re-applying the stored data.
	 */
	private BaseResult<BaseClassilyListInfo<Classified>> result_classified;
	private BaseResult<BaseClassilyListInfo<Theme>> result_theme;
	private BaseResult<BaseClassilyListInfo<Serialize>> result_serialize;

	/**
	 * Carries the carousel advance and the three grid-refresh runnables; onPause removes all four
	 * from it.
	 */
	private Handler handler = new Handler();

	private View v2_view_search;

	private LinearLayout v2_viewpager_tips;
	private ImageView v2_img_tips;

	/**
	 * Page-indicator dots, rebuilt with the banner count on each banner success, so index i lights
	 * for banner i.
	 */
	private ImageView imageViews[];

	/**
	 * Non-cancelable progress shown while a story banner's play list is being sent, and dismissed
	 * by either callback of that request.
	 */
	private ProgressDialog dialog;

	/**
	 * Set in onResume and onPause; their difference in milliseconds is reported as the visible
	 * time.
	 */
	long start_time, end_time;

	/**
	 * Set in onPause so that only a real return triggers reloading in onResume, and not the first
	 * resume right after onCreateView has already issued the requests.
	 */
	private boolean paused;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are found before listeners are attached and before requests start, because the
		// callbacks write to the adapters and pager that initView creates.
		View view = inflater.inflate(
				R.layout.v2_story_fragment_clouds_category, container, false);

		initView(view);

		setItemClickListener();

		getCloudsStoryCategory();

		getBanner();

		dialog = new ProgressDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		((V2StoryMainFragment) getParentFragment()).setRefereeSelectedListener(this);
		return view;
	}

	/**
	 * Back on this tab: the banner carousel advances again four seconds on.
	 */
	@Override
	public void onRefereeListFragmentSelected() {
		// Removing first keeps at most one advance pending even when this tab is selected
		// repeatedly.
		handler.removeCallbacks(changerViewpagerRunnable);
		handler.postDelayed(changerViewpagerRunnable, 4000L);
	}

	@Override
	public void onResume() {
		super.onResume();
		start_time = System.currentTimeMillis();
		// Lists dropped in onPause are requested again and results that arrived are applied.
		if (paused) {
			paused = false;
			if (result_classified == null) {
				getClassifiedList();
			} else {
				handler.post(showClassifiedRunnable);
			}
			if (result_serialize == null) {
				getSerializeList();
			} else {
				handler.post(showSerializeRunnable);
			}
			if (result_theme == null) {
				getThemeList();
			} else {
				handler.post(showThemeRunnable);
			}
			if (banner_list.isEmpty()) {
				getBanner();
			}
			// The pager timer was removed in onPause, so it is started again here.
			handler.removeCallbacks(changerViewpagerRunnable);
			handler.postDelayed(changerViewpagerRunnable, 4000L);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		end_time = System.currentTimeMillis();
		MobclickAgent.onEvent(getActivity(), "browser_RecommendLast",
				String.valueOf(end_time - start_time));
		// Every request in this class is issued with this fragment as its tag. A result cancelled
		// here leaves its field null, which onResume then treats as still to fetch.
		NewJojoFMHelper.getInstance().cancelAllByTag(this);
		handler.removeCallbacks(changerViewpagerRunnable);
		handler.removeCallbacks(showClassifiedRunnable);
		handler.removeCallbacks(showSerializeRunnable);
		handler.removeCallbacks(showThemeRunnable);
	}

	private void initView(View v) {

		v2_view_search = v.findViewById(R.id.v2_view_search);

		v2_view_search.setOnClickListener(this);

		v2_story_fragment_category_viewpager = (ViewPager) v
				.findViewById(R.id.v2_story_fragment_category_viewpager);

		v2_story_fragment_category_viewpager
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Each selection, whether from a swipe or from the timer, posts the next
						// advance. This post is what keeps the carousel cycling.
						try {
							// With three or more banners the pager reports Integer.MAX_VALUE
							// pages, so the raw index is folded onto the real banner count to pick
							// which dot to light; with one or two it is the page itself. An empty
							// banner list makes the modulo throw, which the catch below swallows.
							int position = arg0 % banner_list.size();
							for (int i = 0; i < banner_list.size(); i++) {
								// Every dot is first set to page_1 and then all but the current
								// one are set back to page_0, so only the selected banner's dot
								// ends as page_1.
								imageViews[i]
										.setImageResource(R.drawable.v2_banner_pic_page_1);
								if (position != i) {
									imageViews[i]
											.setImageResource(R.drawable.v2_banner_pic_page_0);
								}
							}
							handler.postDelayed(changerViewpagerRunnable, 4000L);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		v2_viewpager_tips = (LinearLayout) v
				.findViewById(R.id.v2_viewpager_tips);
		v2_img_tips = (ImageView) v.findViewById(R.id.v2_img_tips);
		// Stays hidden; it only supplies the LayoutParams that addGiudTips copies onto each
		// generated dot.
		v2_img_tips.setVisibility(View.GONE);

		v2_btn_theme_more = (Button) v.findViewById(R.id.v2_btn_theme_more);
		v2_btn_theme_more.setOnClickListener(this);

		v2_btn_classified_more = (Button) v
				.findViewById(R.id.v2_btn_classified_more);
		v2_btn_classified_more.setOnClickListener(this);

		v2_btn_serialize_more = (Button) v
				.findViewById(R.id.v2_btn_serialize_more);
		v2_btn_serialize_more.setOnClickListener(this);

		/// ////////// 热门主题////////////////

		v2_theme_gridview = (MyGridView) v.findViewById(R.id.v2_theme_gridview);

		theme_adapter = new MusicCategoryGridViewItemAdapter(getActivity(),
				list_theme_nameList);
		v2_theme_gridview.setAdapter(theme_adapter);

		/// ////////// 推荐分类////////////////

		v2_classified_gridview = (MyGridView) v
				.findViewById(R.id.v2_classified_gridview);

		classified_adapter = new MusicCategoryGridViewItemAdapter(
				getActivity(), list_classified_nameList);
		v2_classified_gridview.setAdapter(classified_adapter);

		/// ////////// 推荐连载////////////////

		v2_serialize_gridview = (MyGridView) v
				.findViewById(R.id.v2_serialize_gridview);

		serialize_adapter = new MusicCategoryGridViewItemAdapter(getActivity(),
				list_serialize_nameList);
		v2_serialize_gridview.setAdapter(serialize_adapter);
		// 根据屏幕宽度设置Banner的高度
		ViewGroup.LayoutParams layoutParams = v.findViewById(R.id.id_viewpager_root)
				.getLayoutParams();
		// A 1080-pixel-wide display gives 13 * 1080 / 32 = 438.75, truncated to 438 pixels of
		// banner height.
		layoutParams.height = getBannerHeight();
		v.findViewById(R.id.id_viewpager_root).setLayoutParams(layoutParams);
	}

	private int getBannerHeight() {

		Point point = new Point();
		// Uses the display size rather than the view's measured width, so it works before layout
		// and needs the fragment attached to an activity.
		getActivity().getWindowManager().getDefaultDisplay().getSize(point);
		// 13/32
		int tem1 = 13 * point.x;
		double tem2 = tem1 / 32.0;
		return (int) (tem2);
	}

	private void setItemClickListener() {
		// Each grid opens V2StoryAlbumListFragment with a "flag" naming the grid and the clicked
		// item as "album". add is used, so this fragment stays underneath and the back stack
		// returns to it.
		v2_classified_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(), "browser_TopicsClick",
						"classified");
				// The cast relies on the classified list having been filled from a
				// BaseClassilyListInfo<Classified> result; the other two grids make the matching
				// casts.
				Classified item = (Classified) parent
						.getItemAtPosition(position);
				Bundle bundle_classified = new Bundle();
				bundle_classified.putString("flag", "classified");
				bundle_classified.putSerializable("album", item);
				Fragment album_fragment_classified = new V2StoryAlbumListFragment();
				album_fragment_classified.setArguments(bundle_classified);
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.v2_story_main_container,
								album_fragment_classified, null)
						.addToBackStack(null).commit();
			}
		});

		v2_theme_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(), "browser_TopicsClick",
						"theme");
				Theme item = (Theme) parent.getItemAtPosition(position);
				Bundle bundle_theme = new Bundle();
				bundle_theme.putString("flag", "theme");
				bundle_theme.putSerializable("album", item);
				Fragment album_fragment_theme = new V2StoryAlbumListFragment();
				album_fragment_theme.setArguments(bundle_theme);
				getActivity().getSupportFragmentManager().beginTransaction()
						.add(R.id.v2_story_main_container, album_fragment_theme, null)
						.addToBackStack(null).commit();
			}
		});

		v2_serialize_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MobclickAgent.onEvent(getActivity(), "browser_TopicsClick",
						"serialize");

				Serialize item = (Serialize) parent
						.getItemAtPosition(position);
				Bundle bundle_serialize = new Bundle();
				bundle_serialize.putString("flag", "serialize");
				bundle_serialize.putSerializable("album", item);
				Fragment album_fragment_serialize = new V2StoryAlbumListFragment();
				album_fragment_serialize.setArguments(bundle_serialize);
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.v2_story_main_container,
								album_fragment_serialize, null)
						.addToBackStack(null).commit();
			}
		});
	}

	/**
	 * 获取到分类，连载，主题列表
	 */
	private void getCloudsStoryCategory() {

		// The three requests are independent and may finish in any order; each refreshes only its
		// own grid.
		getClassifiedList();
		getSerializeList();
		getThemeList();
	}

	// 连载
	private void getSerializeList() {

		NewJojoFMHelper.getInstance().content_serialize_get_list("1", "6",
				this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<Serialize>>() {

					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<Serialize>> result) {
						// The result is stored even if the fragment has since paused, so onResume
						// can post it without fetching again.
						result_serialize = result;
						handler.post(showSerializeRunnable);
					}

					@Override
					public void onFailure(int errorcode) {
						// On failure the field keeps its previous value, so a fetch that never
						// succeeded is tried again on the next resume.
						MyToast.show(getActivity(), "获取连载列表失败，请稍后再试",
								0);
					}
				});

	}

	// 主题
	private void getThemeList() {

		NewJojoFMHelper.getInstance().content_theme_get_list("1", "6", this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<Theme>>() {

					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<Theme>> result) {
						result_theme = result;
						handler.post(showThemeRunnable);
					}

					@Override
					public void onFailure(int errorcode) {
						MyToast.show(getActivity(), "获取主题列表失败，请稍后再试",
								0);
					}
				});
	}

	// 分类
	private void getClassifiedList() {

		NewJojoFMHelper.getInstance().content_classified_get_list("1", "6",
				this,
				new NewJojoFMHelper.IBaseCommBack<BaseClassilyListInfo<Classified>>() {

					@Override
					public void onSuccess(
							BaseResult<BaseClassilyListInfo<Classified>> result) {
						result_classified = result;
						handler.post(showClassifiedRunnable);
					}

					@Override
					public void onFailure(int errorcode) {
						MyToast.show(getActivity(), "获取分类列表失败，请稍后再试",
								0);
					}
				});
	}

	/**
	 * 获取到视图Banner list
	 */
	private void getBanner() {
		NewJojoFMHelper.getInstance().content_banner_get_list(this,
				new NewJojoFMHelper.IBaseCommBack<List<BaseBanner>>() {

					@Override
					public void onSuccess(BaseResult<List<BaseBanner>> result) {

						// Clearing the views and dots first lets a repeat call from onResume
						// rebuild them without duplicates.
						banner_list.clear();
						v2_viewpager_tips.removeAllViews();
						
						// Sized before the loop, because addGiudTips writes into imageViews[i]
						// while addView appends the matching banner at the same index.
						imageViews = new ImageView[result.getData().size()];
						for (int i = 0; i < result.getData().size(); i++) {
							BaseBanner banner = result.getData().get(i);
							addView(banner);
							addGiudTips(i);
						}
						// The adapter is set only after banner_list is complete, so getCount reads
						// the final banner number.
						v2_story_fragment_category_viewpager
								.setAdapter(pageAdapter);
						// Starting at 300 times the banner count puts the pager far from index
						// zero at a page that folds to banner 0, so the user can swipe backwards
						// as well as forwards; with 4 banners it starts at index 1200. With one or
						// two banners getCount is the banner count, and the pager starts at page 0.
						v2_story_fragment_category_viewpager
								.setCurrentItem(pageAdapter.getCount() > 2 ? banner_list.size() * 300 : 0);
						// With one or two banners the pager is already on page 0 and calls no
						// onPageSelected, so the first advance is scheduled here as well.
						handler.removeCallbacks(changerViewpagerRunnable);
						handler.postDelayed(changerViewpagerRunnable, 4000L);
						// getItemPosition keeps PagerAdapter's default, so this call does not
						// reposition pages the pager already holds.
						pageAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int errorcode) {

					}
				});
	}

	/**
	 * 添加导航点
	 * 
	 * @param i
	 */
	private void addGiudTips(int i) {
		// Each dot copies the hidden template's LayoutParams so all dots share its size and
		// margins in the tips row.
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(v2_img_tips.getLayoutParams());
		imageViews[i] = imageView;
		v2_viewpager_tips.addView(imageViews[i]);
	}

	/**
	 * 添加ViewPage视图
	 * 
	 * @param banner
	 */
	private void addView(final BaseBanner banner) {
		// Inflated with no parent; the pager attaches it later in instantiateItem, which is why
		// instantiateItem checks getParent.
		NetworkImageView pager_imageView = (NetworkImageView) LayoutInflater
				.from(getActivity()).inflate(
						R.layout.v2_pagerviewt_item_banner, null);

		ImageLoader imageLoader = RequestImageManager.getImageLoader();
		// The loading drawable serves as both placeholder and error image, so a failed download
		// still shows a banner-sized picture.
		pager_imageView.setErrorImageResId(R.drawable.banner_loading);
		pager_imageView.setDefaultImageResId(R.drawable.banner_loading);
		pager_imageView.setImageUrl(banner.getData().getBanner_img(),
				imageLoader);
		pager_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handling depends on the banner type. "ad_banner" opens the item's link with
				// a VIEW intent. "story" sends the item to the play helper. The four category
				// types open the album list with replace instead of add. Any other type only logs
				// the click.
				if (banner.getType().equals("ad_banner")) {
					Intent intent_about = new Intent();
					intent_about.setAction("android.intent.action.VIEW");
					Uri content_abouturl = Uri.parse(banner.getData().getLink());
					intent_about.setData(content_abouturl);
					startActivity(intent_about);
				}
				else if (banner.getType().equals("story")) {

					NewStoryItem newstoryitem = banner.getData();

					List<StoryItem> musicList = new ArrayList<StoryItem>();
					// The single story is converted and wrapped in a StoryList with countAll 1,
					// info "success" and status 200. The whole BaseResult is turned into JSON with
					// Gson, because setPlayList takes a JSON string.
					musicList.add(NewStoryToStory(newstoryitem));

					BaseResult<StoryList> toyStoryList = new BaseResult<StoryList>();
					StoryList storyList = new StoryList();
					storyList.setCountAll(musicList.size());
					storyList.setList(musicList);
					toyStoryList.setData(storyList);
					toyStoryList.setInfo("success");
					toyStoryList.setStatus(200);
					Gson gson = new Gson();

					String json = gson.toJson(toyStoryList);
					Log.i("=======kkkkkkkk" + json);
					
					// Shown before the request starts. Since it is not cancelable, it stays up
					// until one of the two callbacks dismisses it.
					dialog.show();
					ToyPlayHelper
							.getInstance()
							.setPlayList(
									json,
									0,
									V2StoryRefereeFragment.this,
									new ToyPlayController.ICommandCallBack() {

										@Override
										public void onSuccess(String ret) {
											// This still refers to the progress field: the local
											// OneButtonDialog named dialog is declared only on the
											// next statement.
											dialog.dismiss();
											OneButtonDialog dialog = new OneButtonDialog(
													getActivity(), "设置成功");
											dialog.setOkListener(new View.OnClickListener() {
												public void onClick(View arg0) {
												}
											});
											dialog.show();
										}

										@Override
										public void onFailure(int errorCode) {
											dialog.dismiss();
											MyToast.show(getActivity(), "设置失败",
													0);
										}
									});
				}
				else if (banner.getType().equals("classified")) {

					Bundle bundle_classified = new Bundle();
					bundle_classified.putString("flag", "classified");
					// The banner's own data object is passed as "album" for each category type, in
					// the same key as the grid clicks use.
					bundle_classified.putSerializable("album",
							banner.getData());
					Fragment album_fragment_classified = new V2StoryAlbumListFragment();
					album_fragment_classified.setArguments(bundle_classified);
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.v2_story_main_container,
									album_fragment_classified, null)
							.addToBackStack(null).commit();

				} else if (banner.getType().equals("emcee")) {

					Bundle bundle_emcee = new Bundle();
					bundle_emcee.putString("flag", "emcee");
					bundle_emcee.putSerializable("album",
							banner.getData());
					Fragment album_fragment_emcee = new V2StoryAlbumListFragment();
					album_fragment_emcee.setArguments(bundle_emcee);
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.v2_story_main_container,
									album_fragment_emcee, null)
							.addToBackStack(null).commit();
				}
				else if (banner.getType().equals("serialize")) {
					Bundle bundle_serialize = new Bundle();
					bundle_serialize.putString("flag", "serialize");
					bundle_serialize.putSerializable("album",
							banner.getData());
					Fragment album_fragment_serialize = new V2StoryAlbumListFragment();
					album_fragment_serialize.setArguments(bundle_serialize);
					getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.v2_story_main_container,
									album_fragment_serialize, null)
							.addToBackStack(null).commit();

				} else if (banner.getType().equals("theme")) {
					Bundle bundle_theme = new Bundle();
					bundle_theme.putString("flag", "theme");
					bundle_theme.putSerializable("album",
							banner.getData());
					Fragment album_fragment_theme = new V2StoryAlbumListFragment();
					album_fragment_theme.setArguments(bundle_theme);
					getActivity().getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.v2_story_main_container,
									album_fragment_theme, null)
							.addToBackStack(null).commit();
				}

				// Logged after every branch, including types that match none of them.
				MobclickAgent.onEvent(getActivity(), "browser_Banner");
			}
		});
		banner_list.add(pager_imageView);
	}

	/**
	 * 将NewStoryItem->StoryItem
	 * 
	 * @param newstoryitem
	 */
	private StoryItem NewStoryToStory(NewStoryItem newstoryitem) {

		// The one icon URL fills both the large and small icon. The duration is stored twice, as
		// the raw seconds string and as formatted clock text.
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

	private String formatDurTime(String durTime) {
		// Double.valueOf throws on null or non-numeric text. Fractions of a second are dropped by
		// the int cast.
		double temp_doub = Double.valueOf(durTime);

		int temp_int = (int) temp_doub;
		// For "3725.6": 3725 s gives hour 1, (3725 % 3600) / 60 = 2 minutes and 125 % 60 = 5
		// seconds, so the result is "01:02:05".
		int hour = temp_int / 3600;
		int mint = (temp_int % 3600) / 60;
		int second = (temp_int % 3600) % 60;
		DecimalFormat df1 = new DecimalFormat("00");
		return df1.format(hour) + ":" + df1.format(mint) + ":"
				+ df1.format(second);
	}

	/**
	 * 与viewpage 适配的adapter
	 */
	private PagerAdapter pageAdapter = new PagerAdapter() {

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// A view is kept while the current page or one beside it still shows it.
			int size = banner_list.size();
			// The offset is the distance from the current page, wrapped into 0..size-1. Only pages
			// more than one step away on both sides are detached, because the pager keeps one page
			// on each side of the current one. With 4 banners and current page 1200, position 1198
			// gives ((-2 % 4) + 4) % 4 = 2, which lies between 1 and 3 and is removed; position
			// 1201 gives 1 and stays. With three banners or fewer, no offset meets both bounds, so
			// nothing is removed.
			int offset = ((position - ((ViewPager) container).getCurrentItem()) % size + size) % size;
			if (offset > 1 && offset < size - 1) {
				((ViewPager) container).removeView(banner_list.get(position
						% banner_list.size()));
			}
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			// Up to two banners give a real, finite count, so those cases do not loop: with one or
			// two, the pages on both sides of the current one would be the same view, which can have
			// only one parent. Three or more banners give an effectively unbounded count to fake an
			// endless loop; every position is mapped back onto banner_list by modulo in the methods
			// below.
			if (banner_list.size() <= 2) {
				return banner_list.size();
			}
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A banner view is a single object shared by every position that folds to the same
			// index, so it is added only while it is not attached for another position.
			try {
				// Neighbouring positions of a three-or-more banner loop fold onto different views,
				// so normally only views not yet attached are added. The caught exception covers
				// an empty banner_list, where the modulo divides by zero.
				if (banner_list.get(position % banner_list.size()).getParent() == null) {
					((ViewPager) container).addView(banner_list.get(position
							% banner_list.size()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the shared view even when it was already attached, so isViewFromObject's
			// identity check matches it to the same child.
			return banner_list.get(position % banner_list.size());
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		// No pager state is saved or restored; the starting page is set again each time getBanner
		// succeeds.
		@Override
		public Parcelable saveState() {
			return null;
		}
	};

	private Runnable changerViewpagerRunnable = new Runnable() {

		@Override
		public void run() {
			// Removes any other copies of this runnable still queued, because onPageSelected posts
			// without removing first and swipes could otherwise stack several advances.
			handler.removeCallbacks(changerViewpagerRunnable);
			// With one or two banners the count is finite, and the last page goes back to page 0.
			int next = v2_story_fragment_category_viewpager.getCurrentItem() + 1;
			// With two banners and page 1 current, next is 2, which is not below getCount() of 2,
			// so the pager goes back to 0. Under the unbounded count, next is practically always
			// used.
			v2_story_fragment_category_viewpager
					.setCurrentItem(next < pageAdapter.getCount() ? next : 0, true);

		}
	};

	private Runnable showSerializeRunnable = new Runnable() {

		@Override
		public void run() {

			// Clearing before addAll makes the grid show exactly the latest result, and re-posting
			// an unchanged result just redraws the same items.
			if (result_serialize != null) {
				list_serialize_nameList.clear();
				list_serialize_nameList.addAll(result_serialize.getData()
						.getList());
				serialize_adapter.notifyDataSetChanged();
			}

		}
	};
	
	private Runnable showThemeRunnable = new Runnable() {

		@Override
		public void run() {
			// Same refill as the serialize runnable, applied to the theme list and its adapter.
			if (result_theme != null) {
				list_theme_nameList.clear();
				list_theme_nameList
						.addAll(result_theme.getData().getList());
				theme_adapter.notifyDataSetChanged();
			}

		}
	};

	private Runnable showClassifiedRunnable = new Runnable() {

		@Override
		public void run() {
			// Same refill, applied to the classified list and its adapter.
			if (result_classified != null) {
				list_classified_nameList.clear();
				list_classified_nameList.addAll(result_classified
						.getData().getList());
				classified_adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {

		// Search starts a separate activity. Each "more" button logs browser_MoreContent and adds
		// V2StoryRefereeMoreFragment over this one with a "flag" naming its section, so back
		// returns here.
		switch (v.getId()) {
		case R.id.v2_view_search:
			Intent intent = new Intent(getActivity(),
					V2StorySrarchActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.v2_btn_theme_more:
			// 主题更多
			MobclickAgent.onEvent(getActivity(), "browser_MoreContent");
			Bundle bundle_theme = new Bundle();
			bundle_theme.putString("flag", "theme");
			Fragment more_fragment_theme = new V2StoryRefereeMoreFragment();
			more_fragment_theme.setArguments(bundle_theme);
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.v2_story_main_container, more_fragment_theme, null)
					.addToBackStack(null)
					.commit();
			break;
		case R.id.v2_btn_classified_more:
			// 分类更多
			MobclickAgent.onEvent(getActivity(), "browser_MoreContent");
			Bundle bundle = new Bundle();
			bundle.putString("flag", "classified");
			Fragment more_fragment_classified = new V2StoryRefereeMoreFragment();
			more_fragment_classified.setArguments(bundle);
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.v2_story_main_container, more_fragment_classified,
							null).addToBackStack(null).commit();
			break;
		case R.id.v2_btn_serialize_more:
			// 连载更多
			MobclickAgent.onEvent(getActivity(), "browser_MoreContent");
			Bundle bundle_serialize = new Bundle();
			bundle_serialize.putString("flag","serialize");
			Fragment more_fragment_serialize = new V2StoryRefereeMoreFragment();
			more_fragment_serialize.setArguments(bundle_serialize);
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.v2_story_main_container, more_fragment_serialize,
							null).addToBackStack(null).commit();
			break;

		default:
			break;
		}
	}

}
