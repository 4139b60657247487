/*
 * Hosts the app's three bottom tabs and a side menu of discovered toys, and passes toy events on
 * to whichever fragments have registered. Tab clicks and the start-up network check swap fragments
 * through a custom FragmentPagerAdapter keyed by view ids, which hides and shows fragments inside
 * one transaction. While resumed, the activity runs a UPnP search that restarts every 90 seconds
 * and probes a fixed address and the last saved address, adding each responding toy to the menu.
 * The first toy found becomes the current toy in ToyPlayHelper unless one is already set, and
 * play-status and connection events from the two helpers are fanned out to up to three listeners.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneza.jojo.v2.control.widget.ResideMenu.ResideMenu;
import com.ralneza.jojo.v2.control.widget.ResideMenu.ResideMenuItem;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.JojoApplication;
import com.ralneza.jojotoy.JojoConfig;
import com.ralneza.jojotoy.base.WadBaseUrl;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.family.helper.FamilyConnectHelper;
import com.ralneza.jojotoy.family.helper.UserLoginHelper_V2;
import com.ralneza.jojotoy.util.JojoDBHelper;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.controller.ToySettingController;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToyPlayStatusConnectHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.ralneza.jojotoy.wad.helper.UpnpSearchHelper;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.teleal.cling.model.meta.Device;

public class V2MainToyControlActivity extends BaseActivity implements
		View.OnClickListener, onPlayStatusListener_tcp {
	public static final int NOTLOGIN = 0;// 没有登陆
	public static final int NOFAMILY = 1;// 没有家庭
	public static final int HASFAMILY_APPLY = 2;// 有家庭和申请（包含管理家庭）
	public static final int HASFAMILY = 3;// 有家庭
	public static final int LOGIN_ING = 4;// 正在登录
	public static final int FAMILY_FAIL = 5;// 有申请，但已失败
	public static final int FAMILY_ING = 6;// 有申请，但在家庭内

	/**
	 * Static, so one value is shared by every instance of the activity and outlives it; it starts
	 * at NOTLOGIN and is not changed in this class.
	 */
	public static int FAMILYINFO_FLAG = NOTLOGIN;
	private V2MainToyControlActivity mContext;
	private FrameLayout mContainer;
	/**
	 * Fragment currently shown in mContainer; the adapter compares each requested fragment with it
	 * to decide what to hide and show. It starts as an instance that was not added through the
	 * adapter.
	 */
	private Fragment mCurrentPrimaryItem = new V2MainJoJoFragment();
	private FragmentManager mFragmentManager = this.getSupportFragmentManager();
	/**
	 * Opened lazily by instantiateItem or destroyItem, then committed and cleared by finishUpdate;
	 * null means no update is in progress.
	 */
	private FragmentTransaction mCurTransaction;
	/**
	 * Toy last chosen from the menu or first adopted by setCurrentToyIP; cleared in onDestroy.
	 */
	public NetworkItem currentNetworkItem;
	// resideMenu
	private ResideMenu resideMenu;
	/**
	 * Two toy-found slots; setCurrentToyIP and the menu callback notify main and then title,
	 * skipping any that are null.
	 */
	private onToyFoundListener toyFoundListener_main;

	private onToyFoundListener toyFoundListener_title;

	/**
	 * Fired with the toy's NetworkItem when a toy is chosen in the menu or adopted as the first
	 * one found.
	 */
	public interface onToyFoundListener {
		public void onToyFound(NetworkItem item);
	}

	/**
	 * Each of the three slots is set by its own setter; every play-status and connection event
	 * goes to all non-null slots in the order title, main, playlist.
	 */
	private onPlayStatusLisener onPlayStatusListener_title;
	private onPlayStatusLisener onPlayStatusListener_main;
	private onPlayStatusLisener onPlayStatusListener_playlist;

	public interface onPlayStatusLisener {
		public void onPlayItem(PlayStatusItem item);

		public void onToyConnectBroken();

		public void onToyConnectDie();
	}

	/**
	 * 底部三个Tab
	 */
	private View tv_tab_more, tv_tab_chat, tv_tab_jojo;
	/**
	 * 底部三个Tab点击区域
	 */
	private View view_tab_more, view_tab_chat, view_tab_jojo;
	/**
	 * 底部新消息提示，不能点击
	 */
	private TextView tv_tab_more_1, tv_tab_chat_1, tv_tab_jojo_1;

	/**
	 * Pool with a single stream that holds the notification sound; soundPoolMap maps key 1 to the
	 * sound id returned by load in onCreate.
	 */
	SoundPool soundPool;

	HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	public void setResideMenu(ResideMenu resideMenu) {
		this.resideMenu = resideMenu;
	}

	public int unReadMessageCount;
	/**
	 * Registered only between onResume and onPause, so new family messages ring, vibrate and
	 * refresh the badge only while this activity is in the foreground. Ringing and the 300 ms
	 * vibration each depend on their own setting.
	 */
	private BroadcastReceiver familyMsgReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("com.ralneza.jojotoy.newfamilymsg.received")) {
				if (JojoConfig.getInstance().isNotificationRing())
					soundPool.play(soundPoolMap.get(1), 1, 1, 1, 0, 1);
				if (JojoConfig.getInstance().isNotificationVibrate()) {
					Vibrator vib = (Vibrator) mContext
							.getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(300);
				}
				showHasUnReadMessage();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_main_activity);
		mContext = this;
		// Clearing the current toy lets setCurrentToyIP adopt the first toy found after launch.
		ToyPlayHelper.getInstance().setCurrentToyIP(null);
		initView();
		setUpMenu();
		// Must follow initView, because it enables views and switches fragments through the
		// adapter; it picks the start tab.
		isWifi(mContext);
		// The sound is loaded here, before onResume registers the receiver that plays it.
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
		soundPoolMap.put(1, soundPool.load(mContext, R.raw.notify, 1));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentNetworkItem = null;
	}

	/**
	 * Picks the start tab from the active network. On Wi-Fi the JoJo tab is shown and selected,
	 * with the chat badge cleared. With no active network or any other network type, the family
	 * chat tab is shown and its unread badge is refreshed. The tab's view id is passed as the
	 * adapter position, so getItem maps it to the matching fragment.
	 */
	private void isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			view_tab_chat.setEnabled(true);
			view_tab_more.setEnabled(true);
			view_tab_jojo.setEnabled(false);
			tv_tab_chat.setEnabled(true);
			tv_tab_more.setEnabled(true);
			tv_tab_jojo.setEnabled(false);
			tv_tab_chat_1.setEnabled(true);
			tv_tab_more_1.setEnabled(true);
			tv_tab_jojo_1.setEnabled(false);
			Fragment fragment = (Fragment) mFragmentPagerAdapter
					.instantiateItem(mContainer, view_tab_jojo.getId());
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
			tv_tab_chat_1.setBackgroundResource(R.drawable.v2_chk_tab_chat);
			tv_tab_chat_1.setText("");
		} else {
			view_tab_chat.setEnabled(false);
			view_tab_more.setEnabled(true);
			view_tab_jojo.setEnabled(true);
			tv_tab_chat.setEnabled(false);
			tv_tab_more.setEnabled(true);
			tv_tab_jojo.setEnabled(true);
			tv_tab_chat_1.setEnabled(false);
			tv_tab_more_1.setEnabled(true);
			tv_tab_jojo_1.setEnabled(true);
			Fragment fragment = (Fragment) mFragmentPagerAdapter
					.instantiateItem(mContainer, view_tab_chat.getId());
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
			showHasUnReadMessage();
		}
	}

	private long searchingtime_start;
	private long searchingtime_end;

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the start of the search; setCurrentToyIP reports the time from here as
		// toy_ConnectDuration.
		searchingtime_start = System.currentTimeMillis();
		// The listeners are set here and cleared in onPause, so play events reach this activity
		// only while it is resumed.
		ToyPlayHelper.getInstance().setPlayListener(this);
		ToyPlayStatusConnectHelper.getInstance().setPlayListener(this);
		showHasUnReadMessage();
		refreshUpnpSearch();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralneza.jojotoy.newfamilymsg.received");
		this.registerReceiver(familyMsgReceive, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopUpnpSearch();
		ToyPlayHelper.getInstance().setPlayListener(null);
		ToyPlayStatusConnectHelper.getInstance().setPlayListener(null);
		this.unregisterReceiver(familyMsgReceive);
	}

	private void initView() {
		mContainer = (FrameLayout) findViewById(R.id.container);
		view_tab_more = findViewById(R.id.view_tab_more);
		view_tab_chat = findViewById(R.id.view_tab_chat);
		view_tab_jojo = findViewById(R.id.view_tab_jojo);
		tv_tab_more = findViewById(R.id.tv_tab_more);
		tv_tab_chat = findViewById(R.id.tv_tab_chat);
		tv_tab_jojo = findViewById(R.id.tv_tab_jojo);

		tv_tab_more_1 = (TextView) findViewById(R.id.tv_tab_more_1);
		tv_tab_chat_1 = (TextView) findViewById(R.id.tv_tab_chat_1);
		tv_tab_jojo_1 = (TextView) findViewById(R.id.tv_tab_jojo_1);

		view_tab_more.setOnClickListener(this);
		view_tab_chat.setOnClickListener(this);
		view_tab_jojo.setOnClickListener(this);
	}

	/**
	 * Reads the unread count from JojoConfig and shows it on the chat badge, capped as text. For
	 * example, 150 shows "99+", 5 shows "5", and 0 or less restores the plain icon with no text.
	 */
	private void showHasUnReadMessage() {
		unReadMessageCount = JojoConfig.getInstance().getUnreadMsgCount();
		if (unReadMessageCount > 0) {
			if (unReadMessageCount > 99)
				tv_tab_chat_1.setText("99+");
			else
				tv_tab_chat_1.setText(unReadMessageCount + "");
			tv_tab_chat_1
					.setBackgroundResource(R.drawable.v2_tab_ico_chat_unread);
		} else {
			tv_tab_chat_1.setBackgroundResource(R.drawable.v2_chk_tab_chat);
			tv_tab_chat_1.setText("");
		}
	}

	/**
	 * Driven here by calling instantiateItem, setPrimaryItem and finishUpdate in that order, with
	 * a tab view id as the position rather than an index.
	 */
	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
			case R.id.view_tab_jojo:
				fragment = new V2MainJoJoFragment();
				break;
			case R.id.view_tab_chat:
				fragment = new V2FamilyFragment();
				break;
			case R.id.view_tab_more:
				fragment = new V2MoreFragment();
				break;
			default:
				fragment = new V2MainJoJoFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}

			final long itemId = getItemId(position);

			// Do we already have this fragment?
			String name = makeFragmentName(container.getId(), itemId);
			Fragment fragment = mFragmentManager.findFragmentByTag(name);
			if (fragment != null) {
				mCurTransaction.attach(fragment);
			} else {
				fragment = getItem(position);
				mCurTransaction.add(container.getId(), fragment,
						makeFragmentName(container.getId(), itemId));
			}
			if (fragment != mCurrentPrimaryItem) {
				mCurrentPrimaryItem.setUserVisibleHint(false);
				mCurTransaction.hide(mCurrentPrimaryItem);
				mCurTransaction.show(fragment);
			}

			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			mCurTransaction.detach((Fragment) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			Fragment fragment = (Fragment) object;
			if (fragment != mCurrentPrimaryItem) {
				if (mCurrentPrimaryItem != null) {
					mCurTransaction.hide(mCurrentPrimaryItem);
					mCurTransaction.show(fragment);
				}
				if (fragment != null) {
					mCurTransaction.show(fragment);
				}
				mCurrentPrimaryItem = fragment;
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (mCurTransaction != null) {
				mCurTransaction.commit();
				mCurTransaction = null;
				mFragmentManager.executePendingTransactions();
			}
		}
	};

	/**
	 * Builds tags of the form "viewId:id"; the format must stay the same across calls, or
	 * findFragmentByTag in instantiateItem will not find earlier fragments.
	 */
	private String makeFragmentName(int viewId, Long id) {
		return new StringBuilder().append(viewId).append(":").append(id)
				.toString();
	}

	private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
		@Override
		public void openMenu() {

		}

		@Override
		public void closeMenu() {

		}
	};

	/**
	 * Attaches the side menu that lists discovered toys. Choosing an entry makes that toy current
	 * unconditionally, unlike setCurrentToyIP, and notifies both toy-found listeners.
	 */
	private void setUpMenu() {
		// attach to current activity;
		resideMenu = new ResideMenu(this);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(menuListener);
		// valid scale factor is between 0.0f and 1.0f.
		resideMenu.setScaleValueX(0.0f);
		resideMenu.setScaleValueY(0.0f);
		resideMenu.setSwipeDirectionDisable(1);
		resideMenu.setSwipeDirectionDisable(0);
		resideMenu
				.setItemChangedListener(new ResideMenu.OnItemSelectChanged() {

					@Override
					public void itemChanged(NetworkItem item) {
						ToyPlayHelper.getInstance().setCurrentToyIP(item.getUpnpIP());
						currentNetworkItem = item;
						if (toyFoundListener_main != null) {
							toyFoundListener_main.onToyFound(item);
						}
						if (toyFoundListener_title != null) {
							toyFoundListener_title.onToyFound(item);
						}
					}
				});
	}

	public void openResideMenu() {
		resideMenu.openMenu(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return resideMenu.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_tab_jojo:
			view_tab_chat.setEnabled(true);
			view_tab_more.setEnabled(true);
			tv_tab_chat.setEnabled(true);
			tv_tab_more.setEnabled(true);
			tv_tab_jojo.setEnabled(false);
			tv_tab_chat_1.setEnabled(true);
			tv_tab_more_1.setEnabled(true);
			tv_tab_jojo_1.setEnabled(false);
			showHasUnReadMessage();
			break;
		case R.id.view_tab_chat:
			view_tab_jojo.setEnabled(true);
			view_tab_more.setEnabled(true);
			tv_tab_jojo.setEnabled(true);
			tv_tab_more.setEnabled(true);
			tv_tab_chat.setEnabled(false);
			tv_tab_jojo_1.setEnabled(true);
			tv_tab_more_1.setEnabled(true);
			tv_tab_chat_1.setEnabled(false);
			tv_tab_chat_1.setBackgroundResource(R.drawable.v2_chk_tab_chat);
			tv_tab_chat_1.setText("");
			break;
		case R.id.view_tab_more:
			view_tab_jojo.setEnabled(true);
			view_tab_chat.setEnabled(true);
			tv_tab_jojo.setEnabled(true);
			tv_tab_chat.setEnabled(true);
			tv_tab_more.setEnabled(false);
			tv_tab_jojo_1.setEnabled(true);
			tv_tab_chat_1.setEnabled(true);
			tv_tab_more_1.setEnabled(false);
			showHasUnReadMessage();
			break;
		default:
			break;
		}
		Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(
				mContainer, v.getId());
		mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
		mFragmentPagerAdapter.finishUpdate(mContainer);
		v.setEnabled(false);
	}

	private Handler handler = new Handler();
	/**
	 * Set on each refresh and cleared by the first UPnP status reply; replies from fastFindToy do
	 * not touch it.
	 */
	private boolean isRefreshUpnpSearch = false;

	/**
	 * Starts a search round. The flag tells the first UPnP reply of this round to clear the menu,
	 * fastFindToy probes known addresses, and the helper is initialised and started. The runnable
	 * is removed before posting so only one restart is pending; 90 * 1000 ms makes the round
	 * repeat every 90 seconds until onPause.
	 */
	private void refreshUpnpSearch() {
		isRefreshUpnpSearch = true;
		fastFindToy();
		upnpSearchHelper = UpnpSearchHelper.initUpnpSearchHelper();
		upnpSearchHelper.setDeviceChangeListener(upnpDeviceChangedListener);
		upnpSearchHelper.initUpnpSearch();
		upnpSearchHelper.startUpnpSearch();
		handler.removeCallbacks(upnpRunable);
		handler.postDelayed(upnpRunable, 90 * 1000);
	}

	/**
	 * Uses the helper created by refreshUpnpSearch, so it depends on onResume having run first.
	 */
	private void stopUpnpSearch() {
		handler.removeCallbacks(upnpRunable);
		upnpSearchHelper.stopUpnpSearch();
	}

	private UpnpSearchHelper upnpSearchHelper;
	/**
	 * Calls refreshUpnpSearch, which posts this runnable again, forming the 90-second loop.
	 */
	private Runnable upnpRunable = new Runnable() {
		@Override
		public void run() {
			refreshUpnpSearch();
		}
	};
	private UpnpSearchHelper.UpnpDeviceChangedListener upnpDeviceChangedListener = new UpnpSearchHelper.UpnpDeviceChangedListener() {
		@Override
		public void deviceChanged(Device device) {
			try {
				Log.e("upnp", "upnp=========添加====" + device.getDetails().getFriendlyName());
				String str_identity = device.getIdentity().toString();
				int ippos = str_identity.lastIndexOf("http://");
				URL ipurl = new URL(str_identity.substring(ippos));
				final String deviceIP = ipurl.getHost();
				ToyPlayHelper.getInstance().getToyStatusByIP(deviceIP,
						this,
						new ToyPlayHelper.IChkToyStatusCallBack() {

							@Override
							public void onToyStatus(NetworkItem data) {
								// Only the first status reply after a refresh clears the menu
								// list, so toys not heard from in this round drop out while later
								// replies add to the list.
								if (isRefreshUpnpSearch) {
									isRefreshUpnpSearch = false;
									resideMenu.getMenuItems(0).clear();
									resideMenu.setMenuItems(
											resideMenu.getMenuItems(0),
											0);
								}
								addToyItem(data, deviceIP);
								setCurrentToyIP(data, deviceIP);
							}

							@Override
							public void onFailure(int errorCode) {
							}
						});
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void deviceRemoved(Device device) {
			try {
				Log.e("upnp", "upnp=========移除====" + device.getDetails().getFriendlyName());
				String str_identity = device.getIdentity().toString();
				int ippos = str_identity.lastIndexOf("http://");
				URL ipurl = new URL(str_identity.substring(ippos));
				final String deviceIP = ipurl.getHost();
				handler.post(new Runnable() {
					public void run() {
						removeToyItem(deviceIP);
					}
				});
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Tries WadBaseUrl.DeviceIP first, and only on failure the last IP saved in JojoConfig. A
	 * success adds the toy and may make it current; a second failure is ignored.
	 */
	private void fastFindToy() {
		final String last_ip = JojoConfig.getInstance().getLatestIP();
		ToyPlayHelper.getInstance().getToyStatusByIP(WadBaseUrl.DeviceIP, this,
				new ToyPlayHelper.IChkToyStatusCallBack() {

					@Override
					public void onToyStatus(NetworkItem data) {
						addToyItem(data, WadBaseUrl.DeviceIP);
						setCurrentToyIP(data, WadBaseUrl.DeviceIP);
					}

					@Override
					public void onFailure(int errorCode) {
						ToyPlayHelper.getInstance().getToyStatusByIP(last_ip,
								this,
								new ToyPlayHelper.IChkToyStatusCallBack() {

									@Override
									public void onToyStatus(NetworkItem data) {
										addToyItem(data, last_ip);
										setCurrentToyIP(data, last_ip);
									}

									@Override
									public void onFailure(int errorCode) {
									}
								});
					}
				});
	}

	/**
	 * Stamps the IP onto data, then replaces any menu entry with the same IP or the same ssid, so
	 * each toy appears once. The i-- re-checks the same index after a removal, which matters when
	 * the removal shrinks menuList. The power-off button logs an event and sends PowerOff to that
	 * entry's IP.
	 */
	private void addToyItem(NetworkItem data, String ip) {
		data.setUpnpIP(ip);
		ResideMenuItem menuItem = new ResideMenuItem(this, data);
		menuItem.setItemPowerOffClickListener(new ResideMenuItem.onItemPowerOffClickListener() {

			@Override
			public void onItemPowerOffClick(NetworkItem item) {
				MobclickAgent.onEvent(V2MainToyControlActivity.this,
						"toy_PowerOff");
				ToySettingController.getInstance(V2MainToyControlActivity.this)
						.PowerOff(item.getUpnpIP(), null, V2MainToyControlActivity.this);
			}
		});
		List<ResideMenuItem> menuList = resideMenu.getMenuItems(0);
		for (int i = 0; i < menuList.size(); i++) {
			String upnpIP = menuList.get(i).getCurrentItem().getUpnpIP();
			String ssid = menuList.get(i).getCurrentItem().getssid();
			if (upnpIP.equals(ip)
					|| ssid.equals(data.getssid())) {
				resideMenu.removeMenuItem(menuList.get(i--), 0);
			}
		}
		resideMenu.addMenuItem(menuItem, 0);
	}

	private void removeToyItem(String ip) {
		List<ResideMenuItem> menuList = resideMenu.getMenuItems(0);
		for (int i = 0; i < menuList.size(); i++) {
			String upnpIP = menuList.get(i).getCurrentItem().getUpnpIP();
			if (upnpIP.equals(ip)) {
				resideMenu.removeMenuItem(menuList.get(i--), 0);
			}
		}
	}

	/**
	 * Adopts the toy only when no current IP is set (null or empty), so the first reply wins and
	 * later ones leave it in place. It logs the time since onResume in milliseconds: a start of
	 * 1000 and an end of 4500 give "3500".
	 */
	private void setCurrentToyIP(NetworkItem data, String ip) {
		if (ToyPlayHelper.getInstance().getCurrentIP() == null
				|| ToyPlayHelper.getInstance().getCurrentIP().equals("")) {
			searchingtime_end = System.currentTimeMillis();
			MobclickAgent.onEvent(
					V2MainToyControlActivity.this,
					"toy_ConnectDuration",
					String.valueOf(searchingtime_end - searchingtime_start));
			ToyPlayHelper.getInstance().setCurrentToyIP(ip);
			currentNetworkItem = data;
			if (toyFoundListener_main != null) {
				toyFoundListener_main.onToyFound(data);
			}
			if (toyFoundListener_title != null) {
				toyFoundListener_title.onToyFound(data);
			}
		}
	}

	public onToyFoundListener getToyFoundListener_main() {
		return toyFoundListener_main;
	}

	public void setToyFoundListener_main(onToyFoundListener toyFoundListener) {
		this.toyFoundListener_main = toyFoundListener;
	}

	public onToyFoundListener getToyFoundListener_title() {
		return toyFoundListener_title;
	}

	public void setToyFoundListener_title(onToyFoundListener toyFoundListener) {
		this.toyFoundListener_title = toyFoundListener;
	}

	@Override
	public void onPlayStatus(PlayStatusItem item) {
		if (onPlayStatusListener_title != null) {
			onPlayStatusListener_title.onPlayItem(item);
		}
		if (onPlayStatusListener_main != null) {
			onPlayStatusListener_main.onPlayItem(item);
		}
		if (onPlayStatusListener_playlist != null) {
			onPlayStatusListener_playlist.onPlayItem(item);
		}
	}

	@Override
	public void onFailure(int errorcode) {
	}

	@Override
	public void onToyConnectBroken() {
		MobclickAgent.onEvent(mContext, "toy_Disconnect");
		MobclickAgent.onEventBegin(mContext, "toy_DisconnectDuration");
		if (onPlayStatusListener_title != null) {
			onPlayStatusListener_title.onToyConnectBroken();
		}
		if (onPlayStatusListener_main != null) {
			onPlayStatusListener_main.onToyConnectBroken();
		}
		if (onPlayStatusListener_playlist != null) {
			onPlayStatusListener_playlist.onToyConnectBroken();
		}
	}

	@Override
	public void onToyConnectDie() {
		if (onPlayStatusListener_title != null) {
			onPlayStatusListener_title.onToyConnectDie();
		}
		if (onPlayStatusListener_main != null) {
			onPlayStatusListener_main.onToyConnectDie();
		}
		if (onPlayStatusListener_playlist != null) {
			onPlayStatusListener_playlist.onToyConnectDie();
		}
	}

	@Override
	public void onConnectSuccess() {
		MobclickAgent.onEventEnd(mContext, "toy_DisconnectDuration");
	}

	@Override
	public void onConnectFailed() {
	}

	public void setOnPlayStatusListener_title(
			onPlayStatusLisener onPlayStatusListener) {
		this.onPlayStatusListener_title = onPlayStatusListener;
	}

	public void setOnPlayStatusListener_main(
			onPlayStatusLisener onPlayStatusListener) {
		this.onPlayStatusListener_main = onPlayStatusListener;
	}

	public void setOnPlayStatusListener_playlist(
			onPlayStatusLisener onPlayStatusListener) {
		this.onPlayStatusListener_playlist = onPlayStatusListener;
	}

	/**
	 * Time of the last back press that showed the exit toast.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			MyToast.show(this, "再按一次退出程序", Toast.LENGTH_SHORT);
			exitTime = System.currentTimeMillis();
		} else {
			if (!UserLoginHelper_V2.getInstance().getUserToken().equals("")) {
				FamilyConnectHelper.getInstance().stopFamilyConnect();
			}
			ToyPlayHelper.getInstance().setCurrentToyIP(null);
			JojoDBHelper.getInstance().updateAllSendingMessageStatus();
			JojoApplication.getInstance().exit();
		}
	}
}
