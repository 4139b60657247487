/*
 * Drives the main toy screen. It shows one of three panels (no Wi‑Fi, searching, toy found), a
 * two-page pager, and a header with the toy's name, network state, battery and alarm icons. The
 * hosting V2MainToyControlActivity's currentNetworkItem decides between the searching and found
 * panels, while ToySettingHelper and ToyPlayHelper callbacks update the header and the settings
 * button. onCreateView must call initView first, because every other method reads the view fields
 * it fills. onResume starts the connectivity receiver, the toy-found listener, the update listener
 * and status polling; onPause stops the polling and the receiver, and onDestroyView cancels the
 * repeating update check.
 */
package com.ralneza.jojo.v2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneza.jojo.control.activity.JojoHelpActivity;
import com.ralneza.jojo.v2.control.widget.ResideMenu.ResideMenu;
import com.ralneza.jojo.v2.control.widget.ResideMenu.ResideMenuItem;
import com.ralneza.jojo.v2.fragment.adapter.V2MyFragmentPagerAdapter;
import com.ralneza.jojotoy.app.model.newToyRomInfo;
import com.ralneza.jojotoy.launch.activity.IsStartSettingJojoActivity;
import com.ralneza.jojotoy.wad.controller.ToySettingController;
import com.ralneza.jojotoy.wad.helper.ToyPlayHelper;
import com.ralneza.jojotoy.wad.helper.ToySettingHelper;
import com.ralneza.jojotoy.wad.model.NetworkItem;
import com.ralneza.jojotoy.wad.model.PlayStatusItem;
import com.brinovel.jojotoy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the activity's play-status listener so that broken, lost or playing states reported
 * there change the header; it is registered with the activity in onCreateView.
 */
public class V2MainJoJoFragment extends Fragment implements View.OnClickListener, V2MainToyControlActivity.onPlayStatusLisener {

	private ViewPager v2_main_fragment_viewpager;
	private ArrayList<Fragment> fragmentList;
	
	
	private ImageView v2_img_indicator_0;
	private ImageView v2_img_indicator_1;
	private Button v2_btn_toylist;
	private Button v2_btn_toysetting;
	
	private View v2_view_toy_no_wifi;
	private View v2_view_toy_searching;
	private View v2_view_toy_searched;
	

	private ImageView v2_img_searching_animation;
	
	
	private TextView v2_tv_jojo_name;
	private ImageView v2_img_toy_status_netwok;
	private TextView v2_tv_toy_status;
	private ImageView v2_img_jojo_status_battery;
	private ImageView v2_img_jojo_status_alarm;
	
	private TextView tv_searching_tips;
	
	private Button btn_set_newjojo;
	
	private Button v2_btn_help;
	
	
	//切换歌单监听事件
	private onPlayListSelectListener playListSelectListener;
	
	/**
	 * Runs on every connectivity change while registered between onResume and onPause. A
	 * disconnected Wi‑Fi network shows the no-Wi‑Fi panel; otherwise the activity's current toy
	 * picks the found or searching panel.
	 */
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	     
	        ConnectivityManager connectMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	        connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	        if (!wifiNetInfo.isConnected()) {
	            showNoWifiView();
	        } else {
	        	//un search toy
	        	if(((V2MainToyControlActivity)getActivity()).currentNetworkItem != null){
	        		showSearchedView();
	            }else{
	            	showSearchingView();
	            }
	        }

	    }
	};
	
	
	/**
	 * Cached by showTitle from the toy's internet field and read later by showToyConnectedView,
	 * which has no NetworkItem of its own.
	 */
	private boolean isToConnetToInternet = false;
	
	/**
	 * Created with the fragment, so it is bound to the looper of the thread that built it; it
	 * carries the delayed setup-button reveal, the update cycle and the posted status changes.
	 */
	private Handler handler = new Handler();
	
	
	/**
	 * Alarm slot, from 0 to 2, that the next alarm query starts at; alarmcallback advances and
	 * resets it.
	 */
	private int alarmNumber=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before the calls below, because they all read fields that it assigns.
		View view = inflater.inflate(R.layout.v2_main_jojo_fragment_main,container, false);
		
		
		initView(view);
		initViewPagerFragment();
		isWifi(getActivity());
		
		((V2MainToyControlActivity)getActivity()).setOnPlayStatusListener_title(this);
		
		// A toy already chosen before this view was built gets the same treatment as one found
		// later through the onToyFound listener, minus the status-poll restart, which onResume
		// handles.
		if(((V2MainToyControlActivity)getActivity()).currentNetworkItem != null){
       	 	showSearchedView();
       	 	
       	 	// Both update flags are cleared before getUpdateInfo so the check starts from a "no
       	 	// update" state.
       	 	ToySettingHelper.getInstance().setHasupdate(false);
    		
       	 	ToySettingHelper.getInstance().setIsStartUpdate(false);
       	 	getUpdateInfo();
       	 	
       	 	showTitle(((V2MainToyControlActivity)getActivity()).currentNetworkItem);
       	 	getAlarmEnable();
        }else{
       	 	showSearchingView();
      }
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//get network status
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with the unregister in onPause; registering twice without that pairing would leak
		// the receiver.
		getActivity().registerReceiver(connectionReceiver, intentFilter);
		
		onToyFound();
		
		// Set on each resume so update results reach this fragment's settings button.
		ToySettingHelper.getInstance().setUpdateListener(updateListener);
		
		getDeviceStatus();
		
		// Restores the settings-button state from the helper's cached result, since update
		// callbacks that arrived while paused may not have touched the button.
		if(ToySettingHelper.getInstance().hasUpdate()){
        	v2_btn_toysetting.setBackgroundResource(R.drawable.v2_toy_btn_setting_hover);
        }else{
        	v2_btn_toysetting.setBackgroundResource(R.drawable.v2_toy_btn_setting);
        }
		
		
		

	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		// Stops the periodic status check started by getDeviceStatus in onResume.
		ToyPlayHelper.getInstance().stopChkToyStatus();

		if(connectionReceiver!=null){
        	getActivity().unregisterReceiver(connectionReceiver);
		}
	}
	
	@Override
	public void onDestroyView(){
		// Cancels the 10-minute update cycle; without this it would keep posting after the view's
		// widgets are gone.
		handler.removeCallbacks(updateRunable);
		super.onDestroyView();
	}
	
	/**
	 * Checks the type of the active network rather than the Wi‑Fi connection state; a null active
	 * network, such as no connection at all, counts as no Wi‑Fi.
	 */
	private void isWifi(Context mContext) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    if (activeNetInfo != null 
	            && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	    	//is wifi
	    	if(((V2MainToyControlActivity)getActivity()).currentNetworkItem != null){
	    		showSearchedView();
	        }else{
	        	showSearchingView();
	        }
	        
	    }
	    else
	    {
	    	showNoWifiView();
	    }
	}
	
	/**
	 * Starts the search animation and hides the set-up-new-toy button; that button only appears
	 * 5000 ms (1000*5) after the searching view is shown.
	 */
	private void showSearchingView(){
		v2_view_toy_searching.setVisibility(View.VISIBLE);
		AnimationDrawable animation = (AnimationDrawable) v2_img_searching_animation
				.getBackground();
		animation.start();
		v2_view_toy_searched.setVisibility(View.GONE);
		
		btn_set_newjojo.setVisibility(View.INVISIBLE);
		
		// Each call posts its own reveal runnable; removeCallbacks is not applied to these
		// anonymous runnables.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				btn_set_newjojo.setVisibility(View.VISIBLE);
			}
		}, 1000*5);
	}
	
	/**
	 * Stops the animation as well as hiding its panel, so it does not keep running out of sight.
	 */
	private void showNoWifiView(){
		
		v2_view_toy_no_wifi.setVisibility(View.VISIBLE);
		v2_view_toy_searching.setVisibility(View.GONE);
		
		
		AnimationDrawable animation = (AnimationDrawable) v2_img_searching_animation.getBackground();
		animation.stop();
		
		v2_view_toy_searched.setVisibility(View.GONE);
		
	}
	
	private void showSearchedView(){
		
		AnimationDrawable animation = (AnimationDrawable) v2_img_searching_animation.getBackground();
		animation.stop();
		v2_view_toy_searching.setVisibility(View.GONE);
		v2_view_toy_searched.setVisibility(View.VISIBLE);
		
	}
	
	private void initViewPagerFragment() {

		fragmentList = new ArrayList<Fragment>();

		// Page order matters: index 0 is the play list and index 1 is the control page, which is
		// what onPageSelected and setCurrentItem(1) rely on.
		fragmentList.add(new V2MainJoJoPlayListFragment());
		fragmentList.add(new V2MainJoJoControlFragment());

		v2_main_fragment_viewpager.setAdapter(new V2MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));

		// The indicators are set by hand because setCurrentItem runs before the page listener is
		// attached, so onPageSelected never fires for the first page; these images match its
		// position-1 branch.
		v2_img_indicator_0.setImageResource(R.drawable.v2_toy_pic_page_1);
		v2_img_indicator_1.setImageResource(R.drawable.v2_toy_pic_page_0);
		
		v2_main_fragment_viewpager.setCurrentItem(1);
		
		v2_main_fragment_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());


	}

	private void initView(View view) {
		v2_view_toy_no_wifi = view.findViewById(R.id.v2_view_toy_no_wifi);
		v2_view_toy_searching = view.findViewById(R.id.v2_view_toy_searching);
		v2_view_toy_searched = view.findViewById(R.id.v2_view_toy_searched);
		
		
		v2_img_searching_animation = (ImageView) view.findViewById(R.id.v2_img_searching_animation);

		
		v2_main_fragment_viewpager = (ViewPager) view.findViewById(R.id.v2_main_fragment_viewpager);
		
		v2_img_indicator_0 = (ImageView) view.findViewById(R.id.v2_img_indicator_0);
		v2_img_indicator_1 = (ImageView) view.findViewById(R.id.v2_img_indicator_1);
		
		v2_btn_toylist = (Button) view.findViewById(R.id.v2_btn_toylist);
		v2_btn_toylist.setOnClickListener(this);
		v2_btn_toysetting = (Button) view.findViewById(R.id.v2_btn_toysetting);
		v2_btn_toysetting.setOnClickListener(this);
		
		v2_tv_jojo_name = (TextView) view.findViewById(R.id.v2_tv_jojo_name);
		v2_img_toy_status_netwok = (ImageView) view.findViewById(R.id.v2_img_toy_status_netwok);
		v2_tv_toy_status = (TextView) view.findViewById(R.id.v2_tv_toy_status);
		v2_img_jojo_status_battery = (ImageView) view.findViewById(R.id.v2_img_jojo_status_battery);
		v2_img_jojo_status_alarm = (ImageView) view.findViewById(R.id.v2_img_jojo_status_alarm);
		
		tv_searching_tips = (TextView) view.findViewById(R.id.tv_searching_tips);
		
		btn_set_newjojo = (Button) view.findViewById(R.id.btn_set_newjojo);
		btn_set_newjojo.setOnClickListener(this);
		
		v2_btn_help = (Button)view.findViewById(R.id.v2_btn_help);
		v2_btn_help.setOnClickListener(this);
	}

	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int posi) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * Swaps the two indicator images to mark the chosen page. Only the play-list page notifies
		 * playListSelectListener, which may be null if no one set it.
		 */
		public void onPageSelected(int position) {
			if (position == 0) {
				v2_img_indicator_0.setImageResource(R.drawable.v2_toy_pic_page_0);
				v2_img_indicator_1.setImageResource(R.drawable.v2_toy_pic_page_1);
				
				if(playListSelectListener != null){
					playListSelectListener.onPlayListSelect();
				}

			} else if (position == 1) {
				v2_img_indicator_0.setImageResource(R.drawable.v2_toy_pic_page_1);
				v2_img_indicator_1.setImageResource(R.drawable.v2_toy_pic_page_0);

			}
		}
	}

	/**
	 * Installs the activity callback that fires when a toy is found. It repeats the onCreateView
	 * found-path steps and also restarts the status poll for the new toy.
	 */
	private void onToyFound() {
		
		
		((V2MainToyControlActivity)getActivity()).setToyFoundListener_title(new V2MainToyControlActivity.onToyFoundListener() {
			
			@Override
			public void onToyFound(NetworkItem networkItem) {
				//update ui
				showSearchedView(); 
				
				ToySettingHelper.getInstance().setHasupdate(false);
        		
        	 	ToySettingHelper.getInstance().setIsStartUpdate(false);
        		getUpdateInfo();
				
				
				showTitle(networkItem);
				
				getAlarmEnable();
				
				getDeviceStatus();
			}
		});
	}

	
	/**
	 * Reads the last dot-separated part as an integer, e.g. "1.2.15" gives 15 and "7" gives 7. A
	 * non-numeric last part throws NumberFormatException.
	 */
	private int getToyVersion(String version){
		//java version string convert to int 
		String[] ss = version.split("\\.");
		System.out.println(ss[ss.length-1].trim());
		
		int retVersion = Integer.parseInt(ss[ss.length-1].trim());

		return retVersion;
	}
	
	
	private void showTitle(NetworkItem networkItem){
		
		// The item is stamped with the helper's current IP before it is passed to the side menu as
		// the selected entry.
		networkItem.setUpnpIP(ToyPlayHelper.getInstance().getCurrentIP());
		((V2MainToyControlActivity)getActivity()).getResideMenu().setCurrentSelectItem(networkItem);
		
		
		// A nickname that is null, empty or the text "NULL" in any case counts as unset, and the
		// SSID is shown instead.
		if(networkItem.getNickName()==null || networkItem.getNickName().equals("") || networkItem.getNickName().equalsIgnoreCase("NULL")){
			//not set name
			v2_tv_jojo_name.setText(networkItem.getssid());
		}else{
			v2_tv_jojo_name.setText(networkItem.getNickName());
		}
		
		// Only the exact string "1" means the toy has internet access; any other value takes the
		// no-network branch.
		if(networkItem.getinternet().equals("1")){
			
			isToConnetToInternet = true;
			
			v2_img_toy_status_netwok.setVisibility(View.INVISIBLE);
			v2_tv_toy_status.setText("已连接");
			v2_tv_toy_status.setTextColor(Color.parseColor("#666666"));
			
		}else{
			
			isToConnetToInternet = false;
			
			v2_img_toy_status_netwok.setVisibility(View.VISIBLE);
			v2_img_toy_status_netwok.setImageResource(R.drawable.v2_toy_ico_nonetwork);
			v2_tv_toy_status.setText("无网络");
			v2_tv_toy_status.setTextColor(Color.parseColor("#FFBA00"));
		}
		
		// The battery string is parsed as an int, so a non-numeric value throws
		// NumberFormatException out of showTitle.
		showBattery(Integer.valueOf(networkItem.getbattery()));
        
        try{
        	// The activity's item is replaced only when one is already set; a null
        	// currentNetworkItem stays null here.
        	if(((V2MainToyControlActivity)getActivity()).currentNetworkItem !=null){
        		((V2MainToyControlActivity)getActivity()).currentNetworkItem = networkItem;
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * Maps a percentage to one of six icons in 20-point bands, e.g. 45 falls in 41–60 and gets
	 * battery_3, and anything ≤ 0 gets battery_0. A value above 100 matches no branch, so the icon
	 * keeps its previous background.
	 */
	private void showBattery(int battery){
        	v2_img_jojo_status_battery.setVisibility(View.VISIBLE);
        	if(battery <= 0){
        		v2_img_jojo_status_battery.setBackgroundResource(R.drawable.v2_toy_ico_battery_0);
    		}
        	
    		if(battery > 0 && battery <=20){
        		v2_img_jojo_status_battery.setBackgroundResource(R.drawable.v2_toy_ico_battery_1);
        	}else if(battery > 20 && battery <=40){
        		v2_img_jojo_status_battery.setBackgroundResource(R.drawable.v2_toy_ico_battery_2);
            }else if(battery > 40 && battery <=60){
            	v2_img_jojo_status_battery.setBackgroundResource(R.drawable.v2_toy_ico_battery_3);
            }else if(battery > 60 && battery <=80){
            	v2_img_jojo_status_battery.setBackgroundResource(R.drawable.v2_toy_ico_battery_4);
            }else if(battery > 80 && battery <=100){
            	v2_img_jojo_status_battery.setBackgroundResource(R.drawable.v2_toy_ico_battery_5);
            }
	}
	
	/**
	 * The icon is hidden first and only shown again if some slot reports an enabled alarm; the
	 * query starts at alarmNumber.
	 */
	private void getAlarmEnable(){
		v2_img_jojo_status_alarm.setVisibility(View.INVISIBLE);
		
		ToySettingHelper.getInstance().getAlarmClock(alarmNumber, alarmcallback, this);
	}
	
	private ToySettingController.ICommandCallBack alarmcallback = new ToySettingController.ICommandCallBack() {
		
		@Override
		public void onSuccess(String ret) {
			String eanbleAlarmClock = ret;
			
			// A slot counts as enabled unless its reply is "NULL" or starts with "0". On a hit,
			// alarmNumber is left at that slot, so the next getAlarmEnable starts there. For
			// example, slot 0 replies "0…" and slot 1 replies "1…", so the icon shows and
			// alarmNumber stays 1.
			if(!eanbleAlarmClock.equalsIgnoreCase("NULL") && !eanbleAlarmClock.startsWith("0")){
				v2_img_jojo_status_alarm.setVisibility(View.VISIBLE);
			}else{
				v2_img_jojo_status_alarm.setVisibility(View.INVISIBLE);
				
				// check the next alarm slot until all three are queried
				alarmNumber++;
				// After slot 2 misses, the index wraps to 0 and the chain stops with the icon
				// hidden.
				if(alarmNumber >= 3){
					
					alarmNumber = 0;
				}else{
					
					ToySettingHelper.getInstance().getAlarmClock(alarmNumber, alarmcallback, this);
				}
				
			}
			
		}
		
		// A failure sends no further query, so the chain stops and alarmNumber keeps its current
		// slot.
		@Override
		public void onFailure(int errorCode) {
			
		}
	};
	
	/**
	 * Used when the activity reports a playing item. Unlike showSearchedView, it also hides the
	 * no-Wi‑Fi panel, and it reuses the internet state cached by the last showTitle.
	 */
	private void showToyConnectedView(){
		v2_view_toy_no_wifi.setVisibility(View.GONE);
		v2_view_toy_searching.setVisibility(View.GONE);
		v2_view_toy_searched.setVisibility(View.VISIBLE);
		
		if(isToConnetToInternet){
			v2_img_toy_status_netwok.setVisibility(View.INVISIBLE);
			v2_tv_toy_status.setText("已连接");
			v2_tv_toy_status.setTextColor(Color.parseColor("#666666"));
			
		}else{
			v2_img_toy_status_netwok.setVisibility(View.VISIBLE);
			v2_img_toy_status_netwok.setImageResource(R.drawable.v2_toy_ico_nonetwork);
			v2_tv_toy_status.setText("无网络");
			v2_tv_toy_status.setTextColor(Color.parseColor("#FF0000"));
		}
	}
	
	private void showToyConnectBroken(){
		v2_img_toy_status_netwok.setVisibility(View.VISIBLE);
		v2_img_toy_status_netwok.setImageResource(R.drawable.v2_toy_ico_break);
		v2_tv_toy_status.setText("连接中断");
		v2_tv_toy_status.setTextColor(Color.parseColor("#666666"));
	}
	
	/**
	 * Besides the status text, it hides the alarm and battery icons; showTitle makes the battery
	 * icon visible again, and getAlarmEnable handles the alarm icon.
	 */
	private void showToyConnectDie(){
		v2_img_toy_status_netwok.setVisibility(View.VISIBLE);
		v2_img_toy_status_netwok.setImageResource(R.drawable.v2_toy_ico_lostconnection);
		v2_tv_toy_status.setText("失去连接");
		v2_tv_toy_status.setTextColor(Color.parseColor("#FF0000"));
		
		v2_img_jojo_status_alarm.setVisibility(View.GONE);
		v2_img_jojo_status_battery.setVisibility(View.GONE);
	}
	
	private Runnable updateRunable = new Runnable() {
		
		@Override
		public void run() {
			getUpdateInfo();
		}
	};
	
	/**
	 * Removes any pending run before starting a new one. Each call therefore leaves exactly one 10
	 * minute re-check scheduled, not one per call. The runnable calls back into this method, so
	 * once started it keeps repeating every 10 minutes until the view is destroyed. Nothing in
	 * onPause removes it.
	 */
	private void getUpdateInfo(){
		
		handler.removeCallbacks(updateRunable);
		
		ToySettingHelper.getInstance().startUpdateToy(this);
		
		handler.postDelayed(updateRunable, 10*60*1000);//10m
	}
	
	/**
	 * Only onHasUpdate highlights the settings button; the no-update, failure and still-checking
	 * results all restore the normal background.
	 */
	private ToySettingHelper.IUpdateListener updateListener = new ToySettingHelper.IUpdateListener() {
		
		@Override
		public void onNoUpdate(String data) {
			v2_btn_toysetting.setBackgroundResource(R.drawable.v2_toy_btn_setting);
		}
		
		@Override
		public void onHasUpdate(newToyRomInfo data) {
			v2_btn_toysetting.setBackgroundResource(R.drawable.v2_toy_btn_setting_hover);
		}
		
		@Override
		public void onFailure(String data, int errorCode) {
			v2_btn_toysetting.setBackgroundResource(R.drawable.v2_toy_btn_setting);
			
		}
		
		@Override
		public void onCheckIngUpdate(String data) {
			v2_btn_toysetting.setBackgroundResource(R.drawable.v2_toy_btn_setting);
		}
	};
	
	
	/**
	 * Each status report refreshes the header through showTitle and then pushes the new item into
	 * the matching entries of the side menu's first group.
	 */
	private ToyPlayHelper.IChkToyStatusCallBack deciceStatusCallback = new ToyPlayHelper.IChkToyStatusCallBack() {
		
		@Override
		public void onToyStatus(NetworkItem data) {
			try{
				
				showTitle(data);
				
				ResideMenu resideMenu = ((V2MainToyControlActivity) getActivity())
						.getResideMenu();
				
				
				List<ResideMenuItem> menuList = resideMenu
						.getMenuItems(0);
				
					for (int i = 0; i < menuList.size(); i++) {
						
						String upnpIP = menuList.get(i).getCurrentItem()
								.getUpnpIP();
						
						String ssid= menuList.get(i).getCurrentItem()
								.getssid();

						// A menu entry matches if its UPnP IP equals the helper's current IP or
						// its SSID equals the reported SSID, so more than one entry can be
						// updated.
						if (upnpIP.equals(ToyPlayHelper.getInstance().getCurrentIP()) || ssid.equals(data.getssid())) {
							((ResideMenuItem) resideMenu.getMenuItems(0).get(i))
							.setNetWorkItem(data);
						}
						
					}
				
			}catch(Exception e){
				// Any exception here, including a parse failure in showTitle, is printed and the
				// rest of that report is dropped.
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int errorCode) {
			
		}
	};
	
	private void getDeviceStatus(){
		// Any running check is stopped before a new one is started, so repeated calls from
		// onResume and onToyFound replace the poll instead of adding another.
		ToyPlayHelper.getInstance().stopChkToyStatus();
		
		ToyPlayHelper.getInstance().startChkToyStatus(this, deciceStatusCallback );
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.v2_btn_toylist:{
				
				((V2MainToyControlActivity)getActivity()).openResideMenu();
				
			}
			
			break;
			
			case R.id.v2_btn_toysetting:{
				// Logs an analytics event before opening settings; the help case logs its event
				// after starting the activity.
				MobclickAgent.onEvent(getActivity(), "toy_EnterToySetting");
				
				Intent intent_setting = new Intent(getActivity(),  V2ToySettingActivity.class);
				startActivity(intent_setting);
			}
			
			break;
			
			case R.id.v2_btn_help:{
				
				Intent intent_help = new Intent(getActivity(),  JojoHelpActivity.class);
				startActivity(intent_help);
				
				MobclickAgent.onEvent(getActivity(), "toy_NeedHelp");
			}
			
			break;
			
			case R.id.btn_set_newjojo:{
				MobclickAgent.onEvent(getActivity(), "toy_EnterEZConnection");
				
				Intent intent = new Intent(getActivity(), IsStartSettingJojoActivity.class);
				startActivity(intent);
			}
			
			break;
			
			default:
				break;
		}
	}

	@Override
	public void onToyConnectBroken() {
		// The UI change is posted to the handler so it runs on that handler's looper thread,
		// whatever thread the activity's callback arrives on.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				showToyConnectBroken();
			}
		});
	}

	@Override
	public void onToyConnectDie() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				showToyConnectDie();
			}
		});
	}

	@Override
	public void onPlayItem(PlayStatusItem item) {
		// The item itself is not read; any play report just switches to the connected view.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				showToyConnectedView();
			}
		});
	}
	
	
	//play list select listener
	public static interface onPlayListSelectListener{
		public void onPlayListSelect();

	}

	public onPlayListSelectListener getPlayListSelectListener() {
		return playListSelectListener;
	}

	/**
	 * The listener is only stored here and is called from onPageSelected when page 0 is chosen;
	 * passing null turns that notification off.
	 */
	public void setPlayListSelectListener(
			onPlayListSelectListener playListSelectListener) {
		this.playListSelectListener = playListSelectListener;
	}

}
