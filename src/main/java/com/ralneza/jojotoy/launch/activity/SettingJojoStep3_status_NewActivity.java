/*
 * Drives the last screen of a toy's Wi-Fi setup flow: it watches the connection status reported by
 * ConfigNetworkHelper and shows one matching result screen. onResume resets the status memory,
 * shows the waiting screen, starts UPnP search and calls getStatus, which registers a status
 * callback. The callback drops repeated statuses, clears pending view messages and puts one
 * message at the front of mHandler's queue. The handler then calls one show method on the main
 * thread. Each show method hides all four panels, shows one, recolours the phone and device icons,
 * settles the loading dots and rewires the bottom button. findView must run before any show
 * method, because those methods cast the icon tags it sets to Integer.
 */
package com.ralneza.jojotoy.launch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneza.jojo.control.activity.JojoHelpActivity;
import com.ralneza.jojo.v2.fragment.V2MainToyControlActivity;
import com.ralneza.jojotoy.BaseActivity;
import com.ralneza.jojotoy.customwidget.JojoSetWifiPasswordDialog;
import com.ralneza.jojotoy.customwidget.MyToast;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.wad.helper.ConfigNetworkHelper;
import com.ralneza.jojotoy.wad.helper.ConfigNetworkHelper.IChkToyConnectCallBack;
import com.ralneza.jojotoy.wad.helper.ConfigNetworkHelper.ICommCallBack;
import com.ralneza.jojotoy.wad.helper.UpnpSearchHelper;
import com.ralneza.jojotoy.wad.model.ApScanItem;
import com.brinovel.jojotoy.R;

/**
 * Expects the previous step to pass the chosen access point as the serializable extra "apItem".
 * The only other input is the status codes from ConfigNetworkHelper's connection check.
 */
public class SettingJojoStep3_status_NewActivity extends BaseActivity{
	
	/**
	 * Same instance as ConfigNetworkHelper.getInstance(), which some show methods call directly to
	 * read the toy SSID.
	 */
	private ConfigNetworkHelper configNetworkHelper;
	private ImageView img_wait_1,img_wait_2,img_jojostatus,img_info;
	private TextView tv_tip,tv_title,tv_info,tv_info_detail;
	
	private TextView tv_connecting_1,tv_connecting_2,tv_connecting_3;
	/**
	 * img_bg_cellphone and img_bg_device keep the drawable resource id of their current colour as
	 * an Integer tag. The show methods compare against that tag, so an icon only swaps image and
	 * plays the scale animation when its colour actually changes.
	 */
	private ImageView img_connecting_1,img_connecting_2,img_connecting_3,img_bg_cellphone,img_bg_device;
	
	/**
	 * Of these, view_success, view_waitting, view_wrong and view_normal are the alternative result
	 * panels. Every show method leaves exactly one of them VISIBLE.
	 */
	private View view_root,view_waitting,view_wrong,view_normal,view_success;
	/**
	 * Null when the launching intent carries no "apItem" extra. The re-enter-password button
	 * checks for that before opening the dialog, because the dialog reads its SSID.
	 */
	private ApScanItem apItem;
	/**
	 * btn_reinput_password is looked up inside view_normal and btn_normal_question inside
	 * view_wrong, so each is only reachable while its panel is shown.
	 */
	private Button btn_reinput_password,btn_normal_question;
	/**
	 * Shared by all states. Each show method replaces its background, text, colour and click
	 * listener. The waiting state hides it with INVISIBLE, so it keeps its layout space.
	 */
	private Button btn_buttom;
	
	/**
	 * Set in onPause and cleared in onResume.
	 */
	private boolean stop;
	
	/**
	 * All three step markers get the same in-progress background in findView and are not changed
	 * anywhere else here.
	 */
	private View view_jojo_set_title_1,view_jojo_set_title_2,view_jojo_set_title_3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_set_jojo_step3);
		configNetworkHelper = ConfigNetworkHelper.getInstance();
		// getSerializableExtra returns null when the extra is missing, which leaves apItem null.
		apItem = (ApScanItem)this.getIntent().getSerializableExtra("apItem");
		
		// Has to come before onResume's first showPhoneSearchingView call, which reads the icon
		// tags that findView sets.
		findView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		stop = false;
		// Forget the last status so that the first callback after a resume is displayed even if it
		// repeats the status from before the pause.
		current_satus_1 = -1;
		// Mode 0 matches none of the mode branches. The connecting rows and their check images
		// therefore keep the layout's or the previous state's look, while everything else switches
		// to waiting.
		showPhoneSearchingView(0);
		// init is called before start on every resume, after onPause stopped the search.
		UpnpSearchHelper.getInstance().initUpnpSearch();
		UpnpSearchHelper.getInstance().startUpnpSearch();
		// Starts the check whose callbacks feed mHandler. onPause calls stopChkToyConnect to
		// match.
		getStatus();
	}
	
	/**
	 * Stops UPnP search and the connection check so no callbacks arrive while the screen is
	 * paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stop = true;
		UpnpSearchHelper.getInstance().stopUpnpSearch();
		// Paired with startChkToyConnect in getStatus, which runs again on the next onResume.
		configNetworkHelper.stopChkToyConnect();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	private void findView(){
		view_jojo_set_title_1 = findViewById(R.id.view_jojo_set_title_1);
		view_jojo_set_title_2 = findViewById(R.id.view_jojo_set_title_2);
		view_jojo_set_title_3 = findViewById(R.id.view_jojo_set_title_3);
		view_jojo_set_title_1.setBackgroundResource(R.drawable.pic_progress_ing);
		view_jojo_set_title_2.setBackgroundResource(R.drawable.pic_progress_ing);
		view_jojo_set_title_3.setBackgroundResource(R.drawable.pic_progress_ing);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		
		img_bg_cellphone = (ImageView)findViewById(R.id.img_bg_cellphone);
		// Both icons start tagged grey, which is what the waiting view wants. The first
		// showPhoneSearchingView call therefore plays no scale animation.
		img_bg_cellphone.setTag(R.drawable.pic_devicestatus_grey);
		img_bg_device = (ImageView)findViewById(R.id.img_bg_device);
		img_bg_device.setTag(R.drawable.pic_devicestatus_grey);
		
		img_wait_1 = (ImageView)findViewById(R.id.img_wait_1);
		img_wait_2 = (ImageView)findViewById(R.id.img_wait_2);
		img_jojostatus = (ImageView)findViewById(R.id.img_jojostatus);
		tv_tip = (TextView)findViewById(R.id.tv_tip);
		
		view_root = findViewById(R.id.view_root);
		view_waitting = findViewById(R.id.view_waitting);
		view_wrong = findViewById(R.id.view_wrong);
		view_normal = findViewById(R.id.view_normal);
		view_success = findViewById(R.id.view_success);
		
		img_info = (ImageView)findViewById(R.id.img_info);
		img_connecting_1 = (ImageView)findViewById(R.id.img_connecting_1);
		img_connecting_2 = (ImageView)findViewById(R.id.img_connecting_2);
		img_connecting_3 = (ImageView)findViewById(R.id.img_connecting_3);
		tv_connecting_1 = (TextView)findViewById(R.id.tv_connecting_1);
		tv_connecting_2 = (TextView)findViewById(R.id.tv_connecting_2);
		tv_connecting_3 = (TextView)findViewById(R.id.tv_connecting_3);
		
		
		// tv_info, tv_info_detail and btn_reinput_password belong to view_normal. Only
		// showPhoneSearchingError, showPasswordErrorView, showUpnpSearchError and
		// showPhoneConnectError set their text or visibility.
		tv_info = (TextView)view_normal.findViewById(R.id.tv_info);
		tv_info_detail = (TextView)view_normal.findViewById(R.id.tv_info_detail);
		btn_reinput_password = (Button)view_normal.findViewById(R.id.btn_reinput_password);
		
		
		btn_normal_question = (Button)view_wrong.findViewById(R.id.btn_normal_question);
		
		btn_buttom = (Button)findViewById(R.id.btn_buttom);
		
	}
	
	/**
	 * Forces relayout and redraw of every panel after a show method swaps visibility and text
	 * sizes. tv_connecting_3 is included by name, while the other connecting rows are covered by
	 * their parent panels if they sit inside them.
	 */
	private void refeshView(){
		view_success.requestLayout();
		view_success.invalidate();
		
		view_waitting.requestLayout();
		view_waitting.invalidate();
		
		view_wrong.requestLayout();
		view_wrong.invalidate();
		
		view_normal.requestLayout();
		view_normal.invalidate();
		
		tv_connecting_3.requestLayout();
		tv_connecting_3.invalidate();
	}
	
	private Animation getScalAnimation(){
		// Scales from 0 to 1.2 times the view's size around its centre over 1000 ms. fillAfter is
		// not set, so the icon drops back to its normal size when the animation ends. A new
		// instance is built for every call.
		ScaleAnimation scalAnimation = new ScaleAnimation(0, 1.2f, 0, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scalAnimation.setDuration(1000);
		return scalAnimation;
	}
	
	//配置成功
	private void showSuccessView(){
		tv_title.setText("3.成功啦！");
		// The same reset runs in every show method: hide all four panels first, then show only the
		// one this state needs.
		view_success.setVisibility(View.GONE);
		view_normal.setVisibility(View.GONE);
		view_waitting.setVisibility(View.GONE);
		view_wrong.setVisibility(View.GONE);
		
		view_success.setVisibility(View.VISIBLE);
		// Setting GONE and then VISIBLE leaves the icon visible whatever its earlier state was.
		img_bg_cellphone.setVisibility(View.GONE);
		img_bg_cellphone.setVisibility(View.VISIBLE);
		// Success turns both icons green. An icon that is already green, going by its tag, is not
		// animated again.
		if(((Integer)img_bg_cellphone.getTag()).intValue() != R.drawable.pic_devicestatus_green){
			img_bg_cellphone.setImageResource(R.drawable.pic_devicestatus_green);
			img_bg_cellphone.setTag(R.drawable.pic_devicestatus_green);
			img_bg_cellphone.startAnimation(getScalAnimation());
		}
			
		img_bg_device.setVisibility(View.GONE);
		img_bg_device.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_device.getTag()).intValue() != R.drawable.pic_devicestatus_green){
			img_bg_device.setImageResource(R.drawable.pic_devicestatus_green);
			img_bg_device.setTag(R.drawable.pic_devicestatus_green);
			img_bg_device.startAnimation(getScalAnimation());
		}
		
			
		tv_tip.setVisibility(View.GONE);
		img_jojostatus.setImageResource(R.drawable.pic_jojostatus_successed);
		// The loading resource is set again only to reach its AnimationDrawable and stop it. The
		// cast requires animation_small_loading to be an animation-list. The static success dots
		// then replace it.
		img_wait_1.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_1 = (AnimationDrawable)img_wait_1.getDrawable();
		drable_1.stop();
		img_wait_1.setImageResource(R.drawable.pic_dots_success);
		img_wait_2.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_2 = (AnimationDrawable)img_wait_2.getDrawable();
		drable_2.stop();
		img_wait_2.setImageResource(R.drawable.pic_dots_success);
		
		
		btn_buttom.setVisibility(View.VISIBLE);
		btn_buttom.setBackgroundResource(R.drawable.btn_guide_ok);
		btn_buttom.setText("开始使用");
		btn_buttom.setTextColor(Color.parseColor("#FFFFFFFF"));
		// Opens the main control screen without finishing this one, so pressing back returns here.
		btn_buttom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingJojoStep3_status_NewActivity.this,V2MainToyControlActivity.class);
				startActivity(intent);
			}
		});
		
		refeshView();
	}
	
	
	//等待确认
	private void showPhoneSearchingView(int mode){
		Log.i(mode+"===============mmmmmmmm=====mode");
		tv_title.setText("3.等待确认");
		view_success.setVisibility(View.GONE);
		view_normal.setVisibility(View.GONE);
		view_waitting.setVisibility(View.GONE);
		view_wrong.setVisibility(View.GONE);
		
		view_waitting.setVisibility(View.VISIBLE);
		img_bg_cellphone.setVisibility(View.GONE);
		img_bg_cellphone.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_cellphone.getTag()).intValue() != R.drawable.pic_devicestatus_grey){
			img_bg_cellphone.setImageResource(R.drawable.pic_devicestatus_grey);
			img_bg_cellphone.setTag(R.drawable.pic_devicestatus_grey);
			img_bg_cellphone.startAnimation(getScalAnimation());
		}
		
		img_bg_device.setVisibility(View.GONE);
		img_bg_device.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_device.getTag()).intValue() != R.drawable.pic_devicestatus_grey){
			img_bg_device.setImageResource(R.drawable.pic_devicestatus_grey);
			img_bg_device.setTag(R.drawable.pic_devicestatus_grey);
			img_bg_device.startAnimation(getScalAnimation());
		}
		
		tv_tip.setVisibility(View.VISIBLE);
		img_jojostatus.setImageResource(R.drawable.pic_jojostatus_normal);
		// Unlike the result views, the waiting view starts both dot animations, which keep running
		// until another show method stops them.
		img_wait_1.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_1 = (AnimationDrawable)img_wait_1.getDrawable();
		drable_1.start();
		img_wait_2.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_2 = (AnimationDrawable)img_wait_2.getDrawable();
		drable_2.start();
		
		btn_buttom.setVisibility(View.INVISIBLE);
		//1连回AP; 2upnp查找; 3等待连接
		if(mode == 1){
			img_connecting_1.setVisibility(View.VISIBLE);
			img_connecting_2.setVisibility(View.INVISIBLE);
			img_connecting_3.setVisibility(View.INVISIBLE);
			tv_connecting_1.setTextColor(Color.parseColor("#FF80CD1C"));
			tv_connecting_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
			tv_connecting_2.setTextColor(Color.parseColor("#FF888888"));
			tv_connecting_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			tv_connecting_3.setTextColor(Color.parseColor("#FFAAAAAA"));
			tv_connecting_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		}else if(mode == 2){
			img_connecting_1.setVisibility(View.VISIBLE);
			img_connecting_2.setVisibility(View.VISIBLE);
			img_connecting_3.setVisibility(View.INVISIBLE);
			tv_connecting_1.setTextColor(Color.parseColor("#FF80CD1C"));
			tv_connecting_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
			tv_connecting_2.setTextColor(Color.parseColor("#FF80CD1C"));
			tv_connecting_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
			tv_connecting_3.setTextColor(Color.parseColor("#FF888888"));
			tv_connecting_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
		}else if(mode == 3){
			img_connecting_1.setVisibility(View.INVISIBLE);
			img_connecting_2.setVisibility(View.INVISIBLE);
			img_connecting_3.setVisibility(View.INVISIBLE);
			tv_connecting_1.setTextColor(Color.parseColor("#FF888888"));
			tv_connecting_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
			tv_connecting_2.setTextColor(Color.parseColor("#FFAAAAAA"));
			tv_connecting_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
			tv_connecting_3.setTextColor(Color.parseColor("#FFAAAAAA"));
			tv_connecting_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		}
		refeshView();
	}
	
	//查找叫叫超时
	private void showPhoneSearchingError(){
		tv_title.setText("3.失败了...");
		view_success.setVisibility(View.GONE);
		view_normal.setVisibility(View.GONE);
		view_waitting.setVisibility(View.GONE);
		view_wrong.setVisibility(View.GONE);
		
		view_normal.setVisibility(View.VISIBLE);
		img_bg_cellphone.setVisibility(View.GONE);
		img_bg_cellphone.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_cellphone.getTag()).intValue() != R.drawable.pic_devicestatus_grey){
			img_bg_cellphone.setImageResource(R.drawable.pic_devicestatus_grey);
			img_bg_cellphone.setTag(R.drawable.pic_devicestatus_grey);
			img_bg_cellphone.startAnimation(getScalAnimation());
		}
			
		img_bg_device.setVisibility(View.GONE);
		img_bg_device.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_device.getTag()).intValue() != R.drawable.pic_devicestatus_grey){
			img_bg_device.setImageResource(R.drawable.pic_devicestatus_grey);
			img_bg_device.setTag(R.drawable.pic_devicestatus_grey);
			img_bg_device.startAnimation(getScalAnimation());
		}
		img_jojostatus.setImageResource(R.drawable.pic_jojostatus_failed);
		// Java string concatenation turns a null SSID into the text "null" in the detail line
		// below.
		String toySsid = ConfigNetworkHelper.getInstance().getToySsid();
		
		tv_tip.setVisibility(View.GONE);
		tv_info.setText("您的手机未接入Wi-Fi网络");
		tv_info_detail.setText("建议您将手机连接至Wi-Fi“"+toySsid+"”");
		img_wait_1.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_1 = (AnimationDrawable)img_wait_1.getDrawable();
		drable_1.stop();
		img_wait_1.setImageResource(R.drawable.pic_dots_failed);
		img_wait_2.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_2 = (AnimationDrawable)img_wait_2.getDrawable();
		drable_2.stop();
		img_wait_2.setImageResource(R.drawable.pic_dots_failed);
		
		btn_reinput_password.setVisibility(View.GONE);
		
		btn_buttom.setBackgroundResource(R.drawable.btn_guide_cancel);
		btn_buttom.setVisibility(View.VISIBLE);
		btn_buttom.setText("设置Wi-Fi");
		btn_buttom.setTextColor(Color.parseColor("#FFAAAAAA"));
		btn_buttom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
		
		refeshView();
	}
	
	
	//密码错误
	private void showPasswordErrorView(){
		tv_title.setText("3.失败了...");
		view_success.setVisibility(View.GONE);
		view_normal.setVisibility(View.GONE);
		view_waitting.setVisibility(View.GONE);
		view_wrong.setVisibility(View.GONE);
		
		view_normal.setVisibility(View.VISIBLE);
		img_bg_cellphone.setVisibility(View.GONE);
		img_bg_cellphone.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_cellphone.getTag()).intValue() != R.drawable.pic_devicestatus_green){
			img_bg_cellphone.setImageResource(R.drawable.pic_devicestatus_green);
			img_bg_cellphone.setTag(R.drawable.pic_devicestatus_green);
			img_bg_cellphone.startAnimation(getScalAnimation());
		}
		
		img_bg_device.setVisibility(View.GONE);
		img_bg_device.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_device.getTag()).intValue() != R.drawable.pic_devicestatus_red){
			img_bg_device.setImageResource(R.drawable.pic_devicestatus_red);
			img_bg_device.setTag(R.drawable.pic_devicestatus_red);
			img_bg_device.startAnimation(getScalAnimation());
		}
		
		img_jojostatus.setImageResource(R.drawable.pic_jojostatus_failed);
		tv_tip.setVisibility(View.GONE);
		tv_info.setText("Wi-Fi密码错误");
		tv_info_detail.setText("请仔细检查密码，注意大小写输入");
		img_wait_1.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_1 = (AnimationDrawable)img_wait_1.getDrawable();
		drable_1.stop();
		img_wait_1.setImageResource(R.drawable.pic_dots_success);
		img_wait_2.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_2 = (AnimationDrawable)img_wait_2.getDrawable();
		drable_2.stop();
		img_wait_2.setImageResource(R.drawable.pic_dots_failed);
		
		btn_reinput_password.setVisibility(View.VISIBLE);
		btn_reinput_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no access point there is no SSID to show in the dialog, so a tap does
				// nothing.
				if(apItem != null){
					showInputPasswordDialog();
				}
			}
		});
		
		btn_buttom.setVisibility(View.VISIBLE);
		btn_buttom.setBackgroundResource(R.drawable.btn_guide_cancel);
		btn_buttom.setText("返回");
		btn_buttom.setTextColor(Color.parseColor("#FFAAAAAA"));
		btn_buttom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingJojoStep3_status_NewActivity.this.finish();
			}
		});
		refeshView();
	}
	
	/**
	 * Asks for a new password for apItem's SSID and hands it to ConfigNetworkHelper.connectTo.
	 * After that it immediately restarts status checking, so the next status callback decides
	 * which view replaces the interim one. Only call it while apItem is non-null.
	 */
	private void showInputPasswordDialog(){
		final JojoSetWifiPasswordDialog dialog = new JojoSetWifiPasswordDialog(this,0);
		dialog.setTitleMsg("输入Wi-Fi密码");
		dialog.setFristHint("“"+apItem.getssid()+"”的密码");
		dialog.setOkListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty entry shows a toast and returns early, leaving the dialog open
				// for another try.
				if(dialog.getFristInputText() == null || dialog.getFristInputText().isEmpty()){
					MyToast.show(SettingJojoStep3_status_NewActivity.this, "请输入Wi-Fi密码", Toast.LENGTH_SHORT);
					return;
				}
				dialog.dismiss();
				// Reaching connectTo means the entry was non-empty. Only failure is reported here,
				// by a toast. Progress on success shows up through the status callback registered
				// in getStatus.
				ConfigNetworkHelper.getInstance().connectTo(SettingJojoStep3_status_NewActivity.this, apItem, dialog.getFristInputText(), new ICommCallBack() {
					
					@Override
					public void onSuccess(String data) {
					}
					
					@Override
					public void onFailure(int errorCode) {
						MyToast.show(SettingJojoStep3_status_NewActivity.this, "设置连接失败，请稍后再试", Toast.LENGTH_SHORT);
					}
				});
				// getStatus runs again here after current_satus_1 is reset, so a repeat of the
				// last status is not dropped and replaces the error view shown on the line above.
				SettingJojoStep3_status_NewActivity.this.showPhoneSearchingError();
				current_satus_1 = -1;
				SettingJojoStep3_status_NewActivity.this.getStatus();
				dialog.dismiss();
			}
		});
		dialog.setNoListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
		//叫叫连接出错
	private void showJOJOConnectedErrorView(){
			tv_title.setText("3.失败了...");
			view_success.setVisibility(View.GONE);
			view_normal.setVisibility(View.GONE);
			view_waitting.setVisibility(View.GONE);
			view_wrong.setVisibility(View.GONE);
			
			view_wrong.setVisibility(View.VISIBLE);
			img_bg_cellphone.setVisibility(View.GONE);
			img_bg_cellphone.setVisibility(View.VISIBLE);
			if(((Integer)img_bg_cellphone.getTag()).intValue() != R.drawable.pic_devicestatus_green){
				img_bg_cellphone.setImageResource(R.drawable.pic_devicestatus_green);
				img_bg_cellphone.setTag(R.drawable.pic_devicestatus_green);
				img_bg_cellphone.startAnimation(getScalAnimation());
			}
			
			img_bg_device.setVisibility(View.GONE);
			img_bg_device.setVisibility(View.VISIBLE);
			if(((Integer)img_bg_device.getTag()).intValue() != R.drawable.pic_devicestatus_red){
				img_bg_device.setImageResource(R.drawable.pic_devicestatus_red);
				img_bg_device.setTag(R.drawable.pic_devicestatus_red);
				img_bg_device.startAnimation(getScalAnimation());
			}
			
			img_jojostatus.setImageResource(R.drawable.pic_jojostatus_failed);
			tv_tip.setVisibility(View.GONE);
			img_wait_1.setImageResource(R.drawable.animation_small_loading);
			AnimationDrawable drable_1 = (AnimationDrawable)img_wait_1.getDrawable();
			drable_1.stop();
			img_wait_1.setImageResource(R.drawable.pic_dots_success);
			img_wait_2.setImageResource(R.drawable.animation_small_loading);
			AnimationDrawable drable_2 = (AnimationDrawable)img_wait_2.getDrawable();
			drable_2.stop();
			img_wait_2.setImageResource(R.drawable.pic_dots_failed);
			
			btn_normal_question.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_help = new Intent(SettingJojoStep3_status_NewActivity.this,JojoHelpActivity.class);
					startActivity(intent_help);
				}
			});
			
			btn_buttom.setVisibility(View.VISIBLE);
			btn_buttom.setBackgroundResource(R.drawable.btn_guide_cancel);
			btn_buttom.setText("返回");
			btn_buttom.setTextColor(Color.parseColor("#FFAAAAAA"));
			btn_buttom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingJojoStep3_status_NewActivity.this.finish();
				}
			});
			
			refeshView();
	}
	
	
	//upnp查找超时
	private void showUpnpSearchError(){
		tv_title.setText("3.失败了...");
		view_success.setVisibility(View.GONE);
		view_normal.setVisibility(View.GONE);
		view_waitting.setVisibility(View.GONE);
		view_wrong.setVisibility(View.GONE);
		
		view_normal.setVisibility(View.VISIBLE);
		img_bg_cellphone.setVisibility(View.GONE);
		img_bg_cellphone.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_cellphone.getTag()).intValue() != R.drawable.pic_devicestatus_red){
			img_bg_cellphone.setImageResource(R.drawable.pic_devicestatus_red);
			img_bg_cellphone.setTag(R.drawable.pic_devicestatus_red);
			img_bg_cellphone.startAnimation(getScalAnimation());
		}
		
		img_bg_device.setVisibility(View.GONE);
		img_bg_device.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_device.getTag()).intValue() != R.drawable.pic_devicestatus_grey){
			img_bg_device.setImageResource(R.drawable.pic_devicestatus_grey);
			img_bg_device.setTag(R.drawable.pic_devicestatus_grey);
			img_bg_device.startAnimation(getScalAnimation());
		}
			
		
		tv_tip.setVisibility(View.GONE);
		String toySsid = ConfigNetworkHelper.getInstance().getToySsid();
		tv_tip.setVisibility(View.GONE);
		tv_info.setText("您的手机未接入Wi-Fi网络");
		tv_info_detail.setText("建议您将手机连接至Wi-Fi“"+toySsid+"”");
		img_wait_1.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_1 = (AnimationDrawable)img_wait_1.getDrawable();
		drable_1.stop();
		img_wait_1.setImageResource(R.drawable.pic_dots_failed);
		img_wait_2.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_2 = (AnimationDrawable)img_wait_2.getDrawable();
		drable_2.stop();
		img_wait_2.setImageResource(R.drawable.pic_dots_unknown);
		
		btn_buttom.setVisibility(View.VISIBLE);
		btn_buttom.setBackgroundResource(R.drawable.btn_guide_cancel);
		btn_buttom.setText("设置Wi-Fi");
		btn_buttom.setTextColor(Color.parseColor("#FF888888"));
		btn_buttom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
		
		refeshView();
	}
	
	//手机连接错误的WiFi
	private void showPhoneConnectError(){
		tv_title.setText("3.失败了...");
		view_success.setVisibility(View.GONE);
		view_normal.setVisibility(View.GONE);
		view_waitting.setVisibility(View.GONE);
		view_wrong.setVisibility(View.GONE);
		
		view_normal.setVisibility(View.VISIBLE);
		img_bg_cellphone.setVisibility(View.GONE);
		img_bg_cellphone.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_cellphone.getTag()).intValue() != R.drawable.pic_devicestatus_grey){
			img_bg_cellphone.setImageResource(R.drawable.pic_devicestatus_grey);
			img_bg_cellphone.setTag(R.drawable.pic_devicestatus_grey);
			img_bg_cellphone.startAnimation(getScalAnimation());
		}
		
		img_bg_device.setVisibility(View.GONE);
		img_bg_device.setVisibility(View.VISIBLE);
		if(((Integer)img_bg_device.getTag()).intValue() != R.drawable.pic_devicestatus_grey){
			img_bg_device.setImageResource(R.drawable.pic_devicestatus_grey);
			img_bg_device.setTag(R.drawable.pic_devicestatus_grey);
			img_bg_device.startAnimation(getScalAnimation());
		}
			
		img_jojostatus.setImageResource(R.drawable.pic_jojostatus_failed);
		
		String toySsid = ConfigNetworkHelper.getInstance().getToySsid();
		tv_tip.setVisibility(View.GONE);
		tv_info.setText("可能无法找到叫叫");
		tv_info_detail.setText("建议您将手机连接至Wi-Fi“"+toySsid+"”");
		img_wait_1.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_1 = (AnimationDrawable)img_wait_1.getDrawable();
		drable_1.stop();
		img_wait_1.setImageResource(R.drawable.pic_dots_failed);
		img_wait_2.setImageResource(R.drawable.animation_small_loading);
		AnimationDrawable drable_2 = (AnimationDrawable)img_wait_2.getDrawable();
		drable_2.stop();
		img_wait_2.setImageResource(R.drawable.pic_dots_failed);
		
		btn_reinput_password.setVisibility(View.GONE);
		
		btn_buttom.setVisibility(View.VISIBLE);
		btn_buttom.setBackgroundResource(R.drawable.btn_guide_cancel);
		btn_buttom.setText("设置Wi-Fi");
		btn_buttom.setTextColor(Color.parseColor("#FFAAAAAA"));
		btn_buttom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			}
		});
		refeshView();
	}
	
	
	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the activity, the
	 * main thread, and every show method runs there. Message codes map to views: 0 success, 1
	 * waiting mode 3, 2 searching error, 3 waiting mode 1, 4 password error, 5 toy connection
	 * error, 6 waiting mode 2, 7 UPnP error, 8 phone connect error. Other codes are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Takes the same lock as the status callback, so a view update and a status change on
			// another thread never interleave.
			synchronized (object) {
				switch (msg.what) {
				case 0:
					Log.i("handler============连接成功");
					showSuccessView();
					break;
				case 1:
					Log.i("handler============等待连接");
					showPhoneSearchingView(3);
					break;
				case 2:
					Log.i("handler============查找叫叫超时");
					showPhoneSearchingError();
					break;
				case 3:
					Log.i("handler============连回AP");
					showPhoneSearchingView(1);
					break;
				case 4:
					Log.i("handler============密码错误");
					showPasswordErrorView();
					break;
				case 5:
					Log.i("handler============连接错误");
					showJOJOConnectedErrorView();
					break;
				case 6:
					Log.i("handler============upnp查找");
					showPhoneSearchingView(2);
					break;
				case 7:
					Log.i("handler============upnp超时");
					showUpnpSearchError();
					break;
				case 8:
					Log.i("handler============连接到错误wifi");
					showPhoneConnectError();
					break;
				}
			}
		}
	};
	
	
	
	/**
	 * Last status code forwarded to mHandler, with -1 meaning none yet. Both onResume and the
	 * password dialog reset it so the next callback is never dropped as a duplicate.
	 */
	private int current_satus_1 = -1;
	/**
	 * Lock shared by the status callback and mHandler.handleMessage.
	 */
	private Object object = new Object();
	/**
	 * 开始检查叫叫连接状态，状态变化时通知界面更新
	 */
	private void getStatus() {
		// The callback can run on whatever thread the helper uses. It only updates current_satus_1
		// and queues messages, and leaves all view work to mHandler.
		configNetworkHelper.startChkToyConnect(SettingJojoStep3_status_NewActivity.this,new IChkToyConnectCallBack() {
			@Override
			public void onStatusChanged(int status) {
				synchronized (object) {
					Log.i(current_satus_1+"========nnnnnnnn========"+status);
					// Duplicate suppression: for example, statuses 6, 6, 7 produce only two
					// messages, 6 and 7. An unknown status still replaces current_satus_1 but
					// posts nothing, because the default branch is empty.
					if(current_satus_1 == status){
						return;
					}else{
						current_satus_1 = status;
					}
					
					switch (status) {
					case 0:  //连接成功
						Log.i("连接成功=====================");
						// Each case follows the same pattern. It clears any pending view messages
						// so a stale state cannot be drawn after this one. It then posts a message
						// whose code equals the status code, placed ahead of everything else
						// queued on the main looper.
						removMessage();
						Message msg_success = new Message();
						msg_success.what = 0;
						mHandler.sendMessageAtFrontOfQueue(msg_success);
						break;
					case 1: //等待接入wifi
						Log.i("等待接入wifi=====================");
						removMessage();
						Message msg_waiting = new Message();
						msg_waiting.what = 1;
						mHandler.sendMessageAtFrontOfQueue(msg_waiting);
						// The helper's connectivity receiver reports when the phone joins a
						// network; the check is not restarted here, so the observers' timeouts run.
						break;
					case 2: //连接超时
						Log.i("wifi连接超时=====================");
						removMessage();
						Message msg_timeout = new Message();
						msg_timeout.what = 2;
						mHandler.sendMessageAtFrontOfQueue(msg_timeout);
						break;
					case 3: //连回Ap状态
						Log.i("连回Ap状态==================");
						removMessage();
						Message msg_checkingAP = new Message();
						msg_checkingAP.what = 3;
						mHandler.sendMessageAtFrontOfQueue(msg_checkingAP);
						break;
					case 4: //密码错误
						Log.i("密码错误================");
						removMessage();
						Message msg_pswerror = new Message();
						msg_pswerror.what = 4;
						mHandler.sendMessageAtFrontOfQueue(msg_pswerror);
						break;
					case 5: //连接出错
						Log.i("连接出错====================");
						removMessage();
						Message msg_conerror = new Message();
						msg_conerror.what = 5;
						mHandler.sendMessageAtFrontOfQueue(msg_conerror);
						break;
					case 6: //upnp查找
						Log.i("upnp查找=====================");
						removMessage();
						Message msg_upnpwaiting = new Message();
						msg_upnpwaiting.what = 6;
						mHandler.sendMessageAtFrontOfQueue(msg_upnpwaiting);
						break;
					case 7: //upnp超时
						Log.i("upnp超时===================");
						removMessage();
						Message msg_upnptimeout = new Message();
						msg_upnptimeout.what = 7;
						mHandler.sendMessageAtFrontOfQueue(msg_upnptimeout);
						break;
					case 8: //连接到了错误的WiFi
						Log.i("连接到了错误的WiFi===================");
						removMessage();
						Message msg_wrongwifi = new Message();
						msg_wrongwifi.what = 8;
						mHandler.sendMessageAtFrontOfQueue(msg_wrongwifi);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Removes pending messages with codes 0 through 8 from mHandler. Runnables posted to mHandler
	 * are not affected.
	 */
	private void removMessage(){
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mHandler.removeMessages(4);
		mHandler.removeMessages(5);
		mHandler.removeMessages(6);
		mHandler.removeMessages(7);
		mHandler.removeMessages(8);
	}

}
