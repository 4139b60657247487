/*
 * Adapts a list of ApScanItem Wi-Fi scan results to an AdapterView, inflating a fresh row for
 * every position. Three exact SSID texts act as sentinel rows. The manual-entry and
 * pull-to-refresh entries reuse the network row layout with all icons hidden, and the searching
 * entry shows a spinning progress bar. Real networks get a signal icon chosen from rssi and a lock
 * icon unless auth is OPEN. Their name is hex-decoded when the device version is 3203 or higher.
 */
package com.ralneza.jojotoy.customwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralneza.jojotoy.wad.model.ApScanItem;
import com.brinovel.jojotoy.R;

import java.util.List;

public class ApScanAdapter extends BaseAdapter {

	Context context = null;
	/**
	 * Held by reference, so position indexes straight into the caller's list and later changes to
	 * it show on the next getCount or getView.
	 */
	List<ApScanItem> dataset = null;
	/**
	 * -1 until the constructor sets it; getView compares it with 3203 to decide whether SSIDs are
	 * hex-decoded.
	 */
	private int version = -1;

	public ApScanAdapter(Context context, List<ApScanItem> dataset,int toyversion) {
		super();
		this.context = context;
		this.dataset = dataset;
		version = toyversion;
	}

	@Override
	public int getCount() {
		return dataset.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataset.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Uses the position as the id, so an item's id changes if the list is reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = null;
		ViewHolder holder = null;
		ApScanItem apdata = dataset.get(position);
		// 每次都重新创建视图, 因为不同类型的条目使用不同的布局
		holder = new ViewHolder();
		// The first pass picks and inflates the layout, and the second pass fills it. Both test
		// the same exact SSID texts in the same order, so the holder fields bound here are the
		// ones used below.
		if (apdata!=null &&apdata.getssid()!=null) {
			if (apdata.getssid().equals("手动输入其他网络...")) {
				view = LayoutInflater.from(context).inflate(
						R.layout.test_step3_1_item, null);
				holder.img_item_secwifi = (ImageView) view
						.findViewById(R.id.img_item_secwifi);
				holder.tx_tem_wifi_name = (TextView) view
						.findViewById(R.id.tx_tem_wifi_name);
				holder.img_item_signal = (ImageView) view
						.findViewById(R.id.img_item_signal);
				holder.img_item_arrow = (ImageView) view
						.findViewById(R.id.img_item_arrow);
			}else if(apdata.getssid().equals("下拉刷新")){
				view = LayoutInflater.from(context).inflate(
						R.layout.test_step3_1_item, null);
				holder.img_item_secwifi = (ImageView) view
						.findViewById(R.id.img_item_secwifi);
				holder.tx_tem_wifi_name = (TextView) view
						.findViewById(R.id.tx_tem_wifi_name);
				holder.img_item_signal = (ImageView) view
						.findViewById(R.id.img_item_signal);
				holder.img_item_arrow = (ImageView) view
						.findViewById(R.id.img_item_arrow);
			} else if(apdata.getssid().equals("正在搜索Wi-Fi")){
				view = LayoutInflater.from(context).inflate(
						R.layout.new_list_item_searching, null);
				// Only the progress bar is bound for this layout and the other holder fields stay
				// null, so the second pass touches nothing else for this row.
				holder.progress_upnp_loading = (ProgressBar) view
						.findViewById(R.id.progress_upnp_loading);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.test_step3_1_item, null);
				holder.img_item_secwifi = (ImageView) view
						.findViewById(R.id.img_item_secwifi);
				holder.tx_tem_wifi_name = (TextView) view
						.findViewById(R.id.tx_tem_wifi_name);
				holder.img_item_signal = (ImageView) view
						.findViewById(R.id.img_item_signal);
				holder.img_item_arrow = (ImageView) view
						.findViewById(R.id.img_item_arrow);
			}

			view.setTag(holder);
		}
		if (apdata!=null &&apdata.getssid()!=null) {
			if (apdata.getssid().equals("手动输入其他网络...")) {
				holder.img_item_secwifi.setVisibility(View.INVISIBLE);
				holder.img_item_arrow.setVisibility(View.INVISIBLE);
				holder.img_item_signal.setVisibility(View.INVISIBLE);
				holder.tx_tem_wifi_name.setText(apdata.getssid());
			}else if(apdata.getssid().equals("下拉刷新")){
				holder.img_item_secwifi.setVisibility(View.INVISIBLE);
				holder.img_item_arrow.setVisibility(View.INVISIBLE);
				holder.img_item_signal.setVisibility(View.INVISIBLE);
				holder.tx_tem_wifi_name.setText(apdata.getssid());
			}else if(apdata.getssid().equals("正在搜索Wi-Fi")){
				// A new infinite rotation is started each time this row is built.
				holder.progress_upnp_loading.startAnimation(getAnimation());
			} else {
				

				// getrssi must hold a decimal integer string. Thresholds are tested lowest first:
				// 65 fails <50, passes <70 and gets pic_signal_2, while 90 or more gets
				// pic_signal_4.
				if (Integer.parseInt(apdata.getrssi()) < 50) {
					holder.img_item_signal
							.setBackgroundResource(R.drawable.pic_signal_1);
				} else if(Integer.parseInt(apdata.getrssi()) < 70){
					holder.img_item_signal
							.setBackgroundResource(R.drawable.pic_signal_2);
				}else if(Integer.parseInt(apdata.getrssi()) < 90){
					holder.img_item_signal
							.setBackgroundResource(R.drawable.pic_signal_3);
				}else{
					holder.img_item_signal
							.setBackgroundResource(R.drawable.pic_signal_4);
				}
				
				// Exact match on OPEN. GONE removes the lock icon from the layout rather than only
				// hiding it.
				if (apdata.getauth().equals("OPEN")) {
					holder.img_item_secwifi.setVisibility(View.GONE);
				} else {
					holder.img_item_secwifi.setVisibility(View.VISIBLE);
				}
				
				// From version 3203 the SSID string is treated as hex and decoded to UTF-8 text;
				// older versions show it unchanged.
				if (version>=3203) {
					holder.tx_tem_wifi_name.setText(toStringHex(apdata.getssid()));
				} else {
					holder.tx_tem_wifi_name.setText(apdata.getssid());
				}
			}
		
		}

		return view;
	}

	/**
	 * Rotates 0 to 359 degrees about the view centre, one turn per 2000 ms at constant speed,
	 * repeating indefinitely.
	 */
	private RotateAnimation getAnimation() {
		RotateAnimation mFlipAnimation = new RotateAnimation(0, 359,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(2000);
		mFlipAnimation.setFillAfter(true);
		mFlipAnimation.setRepeatCount(RotateAnimation.INFINITE);
		return mFlipAnimation;
	}

	/**
	 * Bundles a row's child views; which fields are non-null depends on the layout inflated for
	 * that row.
	 */
	public final class ViewHolder {
		public ImageView img_item_secwifi;
		public TextView tx_tem_wifi_name;
		public ImageView img_item_signal;
		public ImageView img_item_arrow;
		public ProgressBar progress_upnp_loading;
	}
	
	/**
	 * 将16进制字符串转为UTF-8文本
	 */
	private String toStringHex(String s) {
		// Two hex digits make one byte, so an odd-length string drops its last character; "4869"
		// gives bytes 0x48 and 0x69, decoding to "Hi".
		byte[] baKeyword = new byte[s.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {

			try {
				// 0xff & keeps the low eight bits before the cast. A pair that is not valid hex
				// throws, is printed, and leaves that byte as 0.
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						s.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// If decoding throws, s keeps its original hex text and that is returned.
			s = new String(baKeyword, "utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return s;
	}

}
