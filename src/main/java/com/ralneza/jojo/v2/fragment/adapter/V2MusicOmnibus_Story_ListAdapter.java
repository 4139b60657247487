/*
 * Binds a list of NewStoryItem records to recycled story rows, one per item in list order. getView
 * inflates a row once, caches its child views in a ViewHolder kept as the view's tag, then on
 * every bind fills a numbered title, duration, play count, downloaded and playing markers, and
 * cover. The share button passes the bound item to whichever listener is set when it is clicked.
 * The constructor keeps the caller's list itself, so later changes to it are read by getCount and
 * getView.
 */
package com.ralneza.jojo.v2.fragment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.brinovel.jojotoy.R;

import java.text.DecimalFormat;
import java.util.List;

public class V2MusicOmnibus_Story_ListAdapter extends BaseAdapter {

	private Context mcontext;
	private List<NewStoryItem> mMusicList;
	/**
	 * Read only when the share button is clicked, so it may be set after rows are bound; while
	 * null, clicks do nothing.
	 */
	private onOperationButtonClickListener operationClickListener;
	public V2MusicOmnibus_Story_ListAdapter(Context context,
			List<NewStoryItem> music_list) {
		mcontext = context;
		mMusicList = music_list;
	}

	@Override
	public int getCount() {
		return mMusicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMusicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no row can be recycled, so one is inflated and its views looked
		// up once; otherwise the holder saved in the tag is reused.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.v2_list_item_story_comm, null);
			holder.v2_img_music = (NetworkImageView) convertView
					.findViewById(R.id.v2_img_music);
			holder.v2_img_play_ing = (ImageView) convertView
					.findViewById(R.id.v2_img_play_ing);

			holder.v2_tv_name_music = (TextView) convertView
					.findViewById(R.id.v2_tv_name_music);
			holder.v2_tv_duration_music = (TextView) convertView
					.findViewById(R.id.v2_tv_duration_music);
			holder.view_last_sp = (View) convertView
					.findViewById(R.id.view_last_sp);
			holder.v2_tv_count_listened = (TextView) convertView
					.findViewById(R.id.v2_tv_count_listened);
			holder.v2_tv_already_download = (ImageView) convertView
					.findViewById(R.id.v2_tv_already_download);
			holder.v2_btn_share = (ImageButton) convertView
					.findViewById(R.id.v2_btn_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NewStoryItem  mCurrentStoryItem  = mMusicList.get(position);
		holder.v2_tv_already_download.setVisibility(View.INVISIBLE);

		// Numbering is 1-based: position 0 titled "A" shows "1.A".
		holder.v2_tv_name_music.setText((position + 1) + "."
				+ mCurrentStoryItem.getTitle());
		
		holder.v2_tv_duration_music.setText(formatDurTime(mCurrentStoryItem
				.getStory_resource_time_span()));
		// The play count must be a decimal integer string or parseInt throws
		// NumberFormatException. Counts of 10000 or more become whole thousands by integer
		// division, so 12345 shows "12K" while 9999 stays "9999".
		String str_playCount = mCurrentStoryItem.getLogger().getLog_player();
		int playCount = Integer.parseInt(str_playCount);
		if(playCount>=10000){
			str_playCount = (int)playCount/1000+"K";
		}
		holder.v2_tv_count_listened.setText(str_playCount);
		// Both branches set visibility because a recycled row may still carry the other state;
		// only the last row shows the separator.
		if (position == mMusicList.size() - 1) {
			holder.view_last_sp.setVisibility(View.VISIBLE);
		} else {
			holder.view_last_sp.setVisibility(View.GONE);
		}
		
		if(mCurrentStoryItem.getAlreadydown()){
			  holder.v2_tv_already_download.setVisibility(View.VISIBLE);
		}else{
			holder.v2_tv_already_download.setVisibility(View.INVISIBLE);
		}

		if (mCurrentStoryItem.isPlaying()) {
			holder.v2_tv_name_music.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.v2_img_play_ing.setVisibility(View.VISIBLE);
		} else {
			holder.v2_tv_name_music.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			holder.v2_img_play_ing.setVisibility(View.INVISIBLE);
		}

		// Placeholders are set before the URL so they show while loading or on error; backslashes
		// are stripped from the URL first.
		holder.v2_img_music.setErrorImageResId(R.drawable.default_cover); 
		holder.v2_img_music.setDefaultImageResId(R.drawable.default_cover);
		if (mMusicList.get(position).getIcon_img() != null) {
			ImageLoader imageLoader = RequestImageManager.getImageLoader();
			// 网络图片地址处理
			holder.v2_img_music.setImageUrl(mMusicList.get(position).getIcon_img()
					.replace("\\", ""), imageLoader);
		}
		// A new listener is attached on each bind and captures the item bound now, so a recycled
		// row reports its current item.
		holder.v2_btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(operationClickListener!=null){
					operationClickListener.onOperationClick(mCurrentStoryItem);
				}
			}
		});
		return convertView;
	}

	/**
	 * Truncates a seconds string to zero-padded H:M:S: "3725.6" gives 3725 s, "01:02:05". Hours
	 * are not capped, so 360000 gives "100:00:00".
	 */
	private String formatDurTime(String durTime) {
		double temp_doub = Double.valueOf(durTime);
		int temp_int = (int) temp_doub;
		int hour = temp_int / 3600;
		int mint = (temp_int % 3600) / 60;
		int second = (temp_int % 3600) % 60;
		DecimalFormat df1 = new DecimalFormat("00");
		return df1.format(hour) + ":" + df1.format(mint) + ":"
				+ df1.format(second);
	}
	public final class ViewHolder {

		public NetworkImageView v2_img_music;
		private ImageView v2_img_play_ing;
		public TextView v2_tv_name_music;
		public TextView v2_tv_duration_music;
		private TextView v2_tv_count_listened;
		private View view_last_sp;
		private ImageButton v2_btn_share;
		private ImageView v2_tv_already_download;
	}
	
	public interface onOperationButtonClickListener{
		void onOperationClick(NewStoryItem playItem);
	}
	public onOperationButtonClickListener getOperationClickListener() {
		return operationClickListener;
	}
	public void setOperationClickListener(
			onOperationButtonClickListener operationClickListener) {
		this.operationClickListener = operationClickListener;
	}

}
