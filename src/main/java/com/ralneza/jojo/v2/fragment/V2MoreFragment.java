/*
 * Builds the "more" screen: a title bar, a user row, menu rows that open screens, web pages, the
 * dialer, an app list or a share dialog, and a banner carousel that stays hidden unless the server
 * returns banners. onCreateView wires the views, then starts the banner request. The request's
 * success callback fills banner_list and the indicator dots, installs pageAdapter and starts the
 * four-second advance loop. In that loop, changerViewpagerRunnable changes the page,
 * onPageSelected queues the runnable again on the shared handler, and onDestroyView cancels it.
 * onResume refreshes the account text and avatar each time the fragment returns, and failures
 * there become a toast through handleNetWorkError.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojo.control.activity.JojoHelpActivity;
import com.ralneza.jojo.control.activity.JojoVedioActivity;
import com.ralneza.jojo.v2.customwidget.CircleNetWorkImageView;
import com.ralneza.jojo.v2.dialog.MyShareDialog;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.customwidget.MyLanucherTitleViewWidget;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.helper.FamilyHelper;
import com.ralneza.jojotoy.family.model.BaseResult;
import com.ralneza.jojotoy.family.model.UserInfo;
import com.ralneza.jojotoy.launch.activity.IsStartSettingJojoActivity;
import com.ralneza.jojotoy.share.helper.ShareToWeiboHelper;
import com.ralneza.jojotoy.share.helper.ShareToWeixinHelper;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.ralneza.jojotoy.wad.helper.NewJojoFMHelper;
import com.ralneza.jojotoy.wad.model.newversion.BaseBanner;
import com.brinovel.jojotoy.R;
import com.brinovel.libtinman.moreapp.TinMarket;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * V2更多界面
 */
public class V2MoreFragment extends Fragment implements OnClickListener {

	/**
	 * One NetworkImageView per banner, in the order the server sent them; the adapter, the dot
	 * loop and every modulo mapping index into it, so it must stay the same length as imageViews.
	 */
	private List<NetworkImageView> banner_list;// viewpager数据列表

	private ViewPager v2_main_fragment_playlist_ad_viewpager;// viewpager
	private LinearLayout v2_viewpager_tips;// viewpager的焦点
	/**
	 * Indicator dots, one per banner, with dot i matching banner_list index i; the array is
	 * rebuilt in each banner success callback.
	 */
	private ImageView[] imageViews;
	private MyLanucherTitleViewWidget titleView;
	private View v2_view_user;
	private CircleNetWorkImageView v2_img_user;
	private TextView v2_tv_user_account;
	private View v2_view_more_help,v2_view_more_toy_connect,v2_view_more_vedio;
	private View v2_view_more_version,v2_view_more_about,v2_view_more_store,v2_view_more_service,v2_view_more_application;
	private View v2_view_more_share;
	private TextView v2_tv_version;
	private ImageView v2_img_tips;
	private MyShareDialog shareDialog;
	ShareToWeiboHelper weiboHelper;
	ShareToWeixinHelper weixinHelper;
	/**
	 * These constants are values for LOGIN_FLAG, which starts at NOTLOGIN and, being static, is
	 * shared by every instance of this fragment.
	 */
	public final static int NOTLOGIN = 0;// 未登录
	public final static int LOGIN_ED = 1;// 已登录
	public static final int LOGIN_ING = 2;// 登陆中
	public static int LOGIN_FLAG = NOTLOGIN;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.v2_more_fragment,
				container, false);
		initTitleView(rootView);
		initView(rootView);
		// getBanner must follow initView, because its callback writes into banner_list,
		// v2_viewpager_tips and the pager, which initView creates.
		getBanner();
		initShareDialog_app();
		// The helpers are created after initShareDialog_app, but the dialog's listeners read these
		// fields only when an item is clicked, so they are set by then.
		weiboHelper = new ShareToWeiboHelper(getActivity());
		weixinHelper = new ShareToWeixinHelper(getActivity());
		return rootView;
	}
	
	public void onResume() {
		super.onResume();
		// Runs on every resume, so an account change made in another screen shows up when the user
		// comes back.
		getUserInfoByPhone();	
	}

	@Override
	public void onDestroyView() {
		// Drops the queued advance so the runnable cannot call setCurrentItem on a pager whose
		// view is being torn down.
		handler.removeCallbacks(changerViewpagerRunnable);
		super.onDestroyView();
	}
	
	private void initTitleView(View rootView){
		titleView = (MyLanucherTitleViewWidget) rootView.findViewById(R.id.v2_more_title);
		titleView.setTitleBackGround(R.drawable.bg_titlebar);
		titleView.setTitleTextColor("#7f000000");
		titleView.SetTitleText("更多");
	}
	
	private void initView(View rootView){
		// banner背景
		this.banner_list = new ArrayList<NetworkImageView>();

		v2_main_fragment_playlist_ad_viewpager = (ViewPager) rootView
				.findViewById(R.id.v2_main_fragment_playlist_ad_viewpager);
		v2_main_fragment_playlist_ad_viewpager
				.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int position) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int position) {
						// Banner pages are virtual indices. getCount returns Integer.MAX_VALUE
						// when there are three or more banners, so the modulo maps each position
						// back onto banner_list. With 3 banners, position 901 maps to index 2. With
						// one or two banners getCount is the banner count, and pos is the page.
						int pos = (position)
								% banner_list.size();
						
						// Each dot is first set to the selected drawable, then switched back
						// unless it is pos, so only the dot at pos ends selected; with 3 banners
						// and pos 2, dots 0 and 1 end unselected.
						for (int i = 0; i < banner_list.size(); i++) {
							imageViews[i]
									.setImageResource(R.drawable.v2_banner_pic_page_1);
							if (pos != i) {
								imageViews[i]
										.setImageResource(R.drawable.v2_banner_pic_page_0);
							}
							
						}
						// Every page change, swiped or automatic, queues the next advance four
						// seconds later; the runnable clears any extra queued copies when it runs.
						handler.postDelayed(changerViewpagerRunnable, 4000);
					}

				});
		v2_viewpager_tips = (LinearLayout) rootView
				.findViewById(R.id.v2_viewpager_tips);
		// This image is never shown; addGiudTips copies its layout params onto each dot it
		// creates.
		v2_img_tips = (ImageView) rootView.findViewById(R.id.v2_img_tips);
		v2_img_tips.setVisibility(View.GONE);
		v2_view_user = rootView.findViewById(R.id.v2_view_user);
		v2_img_user = (CircleNetWorkImageView) rootView.findViewById(R.id.v2_img_user);
		v2_tv_user_account = (TextView) rootView.findViewById(R.id.v2_tv_user_account);
		v2_view_more_help = rootView.findViewById(R.id.v2_view_more_help);
		v2_view_more_toy_connect = rootView.findViewById(R.id.v2_view_more_toy_connect);
		v2_view_more_vedio = rootView.findViewById(R.id.v2_view_more_vedio);
		v2_view_more_store = rootView.findViewById(R.id.v2_view_more_store);
		v2_view_more_service = rootView.findViewById(R.id.v2_view_more_service);
		v2_view_more_version = rootView.findViewById(R.id.v2_view_more_version);
		v2_view_more_about = rootView.findViewById(R.id.v2_view_more_about);
		v2_view_more_application = rootView.findViewById(R.id.v2_view_more_application);
		v2_view_more_share = rootView.findViewById(R.id.v2_view_more_share);
		v2_tv_version = (TextView) rootView.findViewById(R.id.v2_tv_version);
		v2_view_user.setOnClickListener(this);
		v2_view_more_help.setOnClickListener(this);
		v2_view_more_toy_connect.setOnClickListener(this);
		v2_view_more_vedio.setOnClickListener(this);
		v2_view_more_store.setOnClickListener(this);
		v2_view_more_service.setOnClickListener(this);
		v2_view_more_version.setOnClickListener(this);
		v2_view_more_about.setOnClickListener(this);
		v2_view_more_share.setOnClickListener(this);
		v2_view_more_application.setOnClickListener(this);
		
        showVersion();
        
        // The carousel starts hidden and is shown only when getBanner's callback receives at least
        // one banner.
        v2_main_fragment_playlist_ad_viewpager.setVisibility(View.GONE);
        v2_viewpager_tips.setVisibility(View.GONE);
	}

	/**
	 * Creates dot i with v2_img_tips's layout params, stores it at imageViews[i] and appends it to
	 * the dot row; imageViews must already be longer than i, and the dot gets its drawable only in
	 * onPageSelected.
	 */
	private void addGiudTips(int i) {
		ImageView imageView = new ImageView(getActivity());
		LayoutParams params = v2_img_tips.getLayoutParams();
		imageView.setLayoutParams(params);
		imageViews[i] = imageView;

		v2_viewpager_tips.addView(imageViews[i]);
	}

	/**
	 * Bound to the looper of the thread that creates the fragment; the runnable and every
	 * postDelayed go through this one handler.
	 */
	private Handler handler = new Handler();
	private Runnable changerViewpagerRunnable = new Runnable() {

		@Override
		public void run() {
			// Clears other copies queued by earlier onPageSelected calls, so that after this run
			// only the advance queued by the page change it causes stays pending.
			handler.removeCallbacks(changerViewpagerRunnable);
			// isAuto is true only during this setCurrentItem call. This lets instantiateItem tell
			// auto-scrolling apart from a user swipe, so that "more_Banner_Slide" is logged only
			// for swipes. The flag works only if instantiateItem runs synchronously inside
			// setCurrentItem. With one or two banners the count is finite, and the last page goes
			// back to page 0.
			int next = v2_main_fragment_playlist_ad_viewpager.getCurrentItem() + 1;
			isAuto = true;
			v2_main_fragment_playlist_ad_viewpager
					.setCurrentItem(next < pageAdapter.getCount() ? next : 0, true);
			isAuto = false;

		}
	};

	private boolean isAuto;

	/**
	 * onFailure does nothing, so after a failed request the carousel keeps its current visibility,
	 * which after initView is hidden.
	 */
	private void getBanner() {
		NewJojoFMHelper.getInstance().content_banner_player_list_get_list(
				this, new NewJojoFMHelper.IBaseCommBack<List<BaseBanner>>() {

					@Override
					public void onSuccess(BaseResult<List<BaseBanner>> result) {
						// Clearing the list and the dot row first keeps a second success callback
						// from appending duplicate pages and dots.
						banner_list.clear();
						v2_viewpager_tips.removeAllViews();
						if (result.getData() != null && result.getData().size()!=0) {
							v2_main_fragment_playlist_ad_viewpager.setVisibility(View.VISIBLE);
							v2_viewpager_tips.setVisibility(View.VISIBLE);
							// Sized to the data count before the loop, so addGiudTips(i) can store
							// each dot at index i.
							imageViews = new ImageView[result.getData().size()];
							for (int i = 0; i < result.getData().size(); i++) {
								final BaseBanner banner =  result.getData().get(i);
								addView(banner);
								addGiudTips(i);
							}
							// The adapter is attached only after banner_list is filled, because
							// getCount and instantiateItem read its size.
							v2_main_fragment_playlist_ad_viewpager
									.setAdapter(pageAdapter);
							// The pager starts at 300 full cycles into the virtual range, at
							// position 0 modulo the size. This leaves room to swipe backwards from
							// the first banner. With 4 banners it starts at 1200. With one or two
							// banners getCount is the banner count, and the modulo starts at page 0.
							v2_main_fragment_playlist_ad_viewpager
									.setCurrentItem((300 * banner_list.size()) % pageAdapter.getCount());
							// With one or two banners the pager is already on page 0 and calls no
							// onPageSelected, so the first advance is scheduled here as well.
							handler.postDelayed(changerViewpagerRunnable, 4000);
						}else{
							// Null or empty data hides both the pager and the dot row.
							v2_main_fragment_playlist_ad_viewpager.setVisibility(View.GONE);
							v2_viewpager_tips.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int errorcode) {

					}
				});
	}

	/**
	 * Builds one carousel page for the banner, loads its image URL through the shared image loader
	 * and appends it to banner_list, so its index matches the banner's position in the server
	 * data.
	 */
	private void addView(final BaseBanner banner) {
		NetworkImageView pager_imageView;
		pager_imageView = (NetworkImageView) LayoutInflater.from(
				getActivity()).inflate(R.layout.v2_pagerviewt_item_banner,
				null);
		ImageLoader imageLoader = RequestImageManager.getImageLoader();
		// banner_loading shows both while the image is loading and when the load fails.
		pager_imageView.setErrorImageResId(R.drawable.banner_loading);
		pager_imageView.setDefaultImageResId(R.drawable.banner_loading);
		pager_imageView.setImageUrl(banner.getData().getBanner_img(),
				imageLoader);
		pager_imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only "ad_banner_player_list" banners open their link, through a VIEW intent; a
				// click on any banner logs the "more_Banner" event.
				if(banner.getType().equals("ad_banner_player_list")){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(banner.getData().getLink());
					intent.setData(content_url);
					startActivity(intent);
					
				}else if(banner.getType().equals("story") || banner.getType().equals("classified") || banner.getType().equals("emcee")
						   || banner.getType().equals("serialize")){
				}else if(banner.getType().equals("theme")){//专题
				}
				MobclickAgent.onEvent(getActivity(), "more_Banner");
			}
		});
		banner_list.add(pager_imageView);
	}

	// 设置ViewPager切换效果，即实现一个PagerAdapter
	private PagerAdapter pageAdapter = new PagerAdapter() {

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position,
				Object object) {
			// A view is kept while the current page or one beside it still shows it.
			int size = banner_list.size();
			// offset is the distance from the current page modulo size, made non-negative; with 5
			// banners, current 1200 and position 1203, offset is 3, so the view is removed, while
			// position 1199 gives 4 and stays as the left neighbour.
			int offset = ((position - ((ViewPager) container).getCurrentItem()) % size + size) % size;
			// With three banners no offset can be above 1 and below 2, so no view is ever removed
			// and all three stay attached to the pager.
			if (offset > 1 && offset < size - 1) {
				((ViewPager) container)
						.removeView(banner_list.get(position
								% banner_list.size()));
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Up to two banners give a real, finite count, so those cases do not loop: with two, the
			// pages on both sides of the current one would be the same view, which can have only one
			// parent. Three or more banners give an effectively endless count for circular swiping.
			if (banner_list.size() <= 2) {
				return banner_list.size();
			}
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if(isAuto==false){
				MobclickAgent.onEvent(getActivity(), "more_Banner_Slide");
			}
			// Virtual positions share views, and a view can have only one parent, so a view is
			// added only when it is not already attached.
			if (banner_list.size() != 0) {
				if (banner_list.get(position % banner_list.size()).getParent() == null) {
					((ViewPager) (container)).addView(banner_list
							.get(position % banner_list.size()));
				}
				// The page view itself is the key object, which is what lets isViewFromObject use
				// a plain identity test.
				return banner_list.get(position % banner_list.size());
			}
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	};
	/**
	 * Reads versionName from this app's own package and prefixes it with "V", so version 2.1 shows
	 * as "V2.1"; if the package lookup throws, the text keeps its layout value.
	 */
	private void showVersion() {  
        //得到版本号  
        try {  
            PackageManager pm = getActivity().getPackageManager();  
            PackageInfo packInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);  
            String version = packInfo.versionName;  
            //设置版本号  
            v2_tv_version.setText("V"+version);  
        } catch (NameNotFoundException e) {  
            e.printStackTrace();  
        }  
    }  
	private void getUserInfoByPhone(){
		// The stored user name is shown as the account text at once, before any request runs.
		String userPhone = JojoConfig.getInstance().getUserName();
		v2_tv_user_account.setText(userPhone);
		v2_img_user.setDefaultImageResId(R.drawable.avatar_default_2);
		// A null or empty user name skips the request, so the default avatar stays.
		if(userPhone!=null && !userPhone.equals("")){
			FamilyHelper.getInstance().userInfo("phone", userPhone, new FamilyHelper.IBaseCallBack<UserInfo>() {
				@Override
				public void onSuccess(BaseResult<UserInfo> result) {
					UserInfo userinfo = result.getData();
					userinfo.getUserName();
					ImageLoader imageLoader = RequestImageManager.getImageLoader();
					// Loads the avatar URL from the response through the shared image loader.
					v2_img_user.setImageUrl(userinfo.getUserHeader(), imageLoader);
					v2_img_user.setErrorImageResId(R.drawable.avatar_default_2);
				}

				@Override
				public void onFailure(int errorcode) {
					handleNetWorkError(errorcode);
				}
				
			},this);
		}
	}
	/*
	 * 网络访问错误处理
	 */
	private void handleNetWorkError(int errorcode) {

		// The negative codes are client-side failures: no network, timeout and general network
		// failure; 500 and 503 show the same text as -1002, and any other code gets a generic
		// "request failed" toast.
		switch (errorcode) {

		case -1000:
			MyToast.show(getActivity(), "当前没有可用的网络", 0);
			break;
		case -1001:
			MyToast.show(getActivity(), "访问超时，请稍后再试", 0);
			break;
		case -1002:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", 0);
			break;

		case 500:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", 0);
			break;

		case 503:
			MyToast.show(getActivity(), "网络出现故障，请稍后再试", 0);
			break;
		default:
			MyToast.show(getActivity(), "请求失败", 0);
			break;

		}
	}
	
	/**
	 * Item 1 shares to Weibo, and items 2 and 3 both share to WeChat, passing false and true
	 * respectively.
	 */
	private void initShareDialog_app() {
		shareDialog = new MyShareDialog(getActivity());
		shareDialog.setDialogTitle("将神奇叫叫分享到");
		shareDialog.setItem_1_ClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				weiboHelper.shareAppToWeibo();
			}
		});
		shareDialog.setItem_2_ClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				weixinHelper.shareAppToWeixin(false);
			}
		});
		shareDialog.setItem_3_ClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				weixinHelper.shareAppToWeixin(true);
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; initView registers this fragment as the listener
		// for each menu row.
		switch (v.getId()) {
		case R.id.v2_view_user:
			Intent intent_user=new Intent(getActivity(),V2UserManager_More_Activity.class);
			startActivity(intent_user);
			break;
		case R.id.v2_view_more_help:
			MobclickAgent.onEvent(getActivity(), "more_EnterHelp");
			Intent intent_help=new Intent(getActivity(),JojoHelpActivity.class);
			startActivity(intent_help);
			break;
		case R.id.v2_view_more_toy_connect:
			MobclickAgent.onEvent(getActivity(), "more_ConnectionGuide");
			Intent intent_connect = new Intent(getActivity(),IsStartSettingJojoActivity.class);
			startActivity(intent_connect);
			break;
		case R.id.v2_view_more_vedio:
			Intent intent_vedio=new Intent(getActivity(),JojoVedioActivity.class);
			startActivity(intent_vedio);
			break;
		case R.id.v2_view_more_store:
			Intent intent_store = new Intent();
			intent_store.setAction("android.intent.action.VIEW");
			// The store and about rows open fixed web addresses through a VIEW intent, so the
			// handling app is chosen by the system.
			Uri content_storeurl = Uri.parse("http://shop.example");
			intent_store.setData(content_storeurl);
			startActivity(intent_store);
			break;
		case R.id.v2_view_more_service:
			Intent intent_service = new Intent();
			// ACTION_DIAL only fills in the number in the dialer, so the user still has to place
			// the call.
			intent_service.setAction(Intent.ACTION_DIAL);
			intent_service.setData(Uri.parse("tel:000 0000 000"));
			startActivity(intent_service);
			break;
		case R.id.v2_view_more_version:
			// The version row only logs an analytics event.
			MobclickAgent.onEvent(getActivity(), "more_CheckVersion");
			break;
		case R.id.v2_view_more_application:
			MobclickAgent.onEvent(getActivity(), "more_MoreAPP");
			TinMarket.getInstance().show(getActivity(), "http://apps.example/marketing/page?platform=android&package=com.brinovel.jojotoy");
			break;
		case R.id.v2_view_more_about:
			Intent intent_about = new Intent();
			intent_about.setAction("android.intent.action.VIEW");
			Uri content_abouturl = Uri.parse("http://about.example");
			intent_about.setData(content_abouturl);
			startActivity(intent_about);
			break;
		case R.id.v2_view_more_share:
			if (shareDialog != null) {
				shareDialog.show();
			}
			break;
		case R.id.v2_btn_login:// 登录
			Intent intent_login = new Intent(getActivity(),V2UserMainActivity.class);
			getActivity().startActivity(intent_login);
			break;
		case R.id.v2_btn_manager:// 管理
			Intent intent_manager = new Intent(getActivity(),V2UserManagerActivity.class);
			intent_manager.putExtra("self", "self");
			intent_manager.putExtra("come", "ralneza");
			getActivity().startActivity(intent_manager);
			break;
		default:
			break;
		}
	}

}
