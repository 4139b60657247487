/*
 * Binds a list of locally stored stories to numbered rows. Each row shows the title, the stored
 * duration text, the file size in megabytes, a playing marker, and a trailing separator on the
 * last row only. Row views are recycled through a holder kept in the view tag, so getView sets
 * every visible state again for the current item. Taps on a row's share button go, with that row's
 * story, to an optional operation listener.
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
import com.ralneza.jojotoy.wad.model.StoryItem;
import com.brinovel.jojotoy.R;

import java.text.DecimalFormat;
import java.util.List;

public class V2MusicLocalListAdapter extends BaseAdapter {
	private Context mcontext;
	private List<StoryItem> mMusicList;
	private onOperationButtonClickListener operationClickListener;
	public V2MusicLocalListAdapter(Context context, List<StoryItem> musicList) {
		this.mcontext = context;
		this.mMusicList = musicList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// There is only one row kind, so the plain view tag is enough to hold the cached views.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.v2_list_item_story_comm, null);
			holder.v2_img_music = (NetworkImageView) convertView
					.findViewById(R.id.v2_img_music);
			holder.v2_img_play_ing=(ImageView) convertView.findViewById(R.id.v2_img_play_ing);
			holder.v2_tv_name_music = (TextView) convertView
					.findViewById(R.id.v2_tv_name_music);
			holder.v2_tv_duration_music = (TextView) convertView
					.findViewById(R.id.v2_tv_duration_music);
			holder.view_last_sp = convertView.findViewById(R.id.view_last_sp);
			holder.v2_tv_count_listened = (TextView) convertView
					.findViewById(R.id.v2_tv_count_listened);
			holder.v2_tv_already_download = (ImageView) convertView
					.findViewById(R.id.v2_tv_already_download);
			holder.v2_btn_share=(ImageButton) convertView.findViewById(R.id.v2_btn_share);
			holder.v2_img_tips_listened=(ImageView) convertView.findViewById(R.id.v2_img_tips_listened);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		final StoryItem mCurrentStoryItem = mMusicList.get(position);
		// The listened tip and the download marker are hidden on every bind and never shown here;
		// setting them each time clears any state left on a recycled row.
		holder.v2_img_tips_listened.setVisibility(View.GONE);
		holder.v2_tv_already_download.setVisibility(View.INVISIBLE);
		// With no header rows, numbering starts at position plus one, so position 0 reads "1.".
		holder.v2_tv_name_music
				.setText(new StringBuilder(""+(position+1)).append(".")
						.append(mCurrentStoryItem.getStoryName())
						.toString());
		// The stored duration text is shown as it is, without passing through formatDurTime.
		holder.v2_tv_duration_music.setText(mCurrentStoryItem.getStoryTime());
		// The file size is taken as bytes and divided by 1024 twice, then shown with two decimals:
		// 3145728 gives 3.00, shown as "3.00MB". The value must parse as a number or Float.valueOf
		// throws.
		float temp2=Float.valueOf(mCurrentStoryItem.getFileSize())/1024/1024;
		String size=new DecimalFormat("0.00").format(temp2);
		holder.v2_tv_count_listened
                .setText(new StringBuilder(size).append("MB").toString());
		// The playing story gets a bold title and a visible indicator; the else branch resets both
		// for recycled rows.
		if(mCurrentStoryItem.isPlaying()){
			holder.v2_tv_name_music.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.v2_img_play_ing.setVisibility(View.VISIBLE);
		}else{
			holder.v2_tv_name_music.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			holder.v2_img_play_ing.setVisibility(View.INVISIBLE);
		}
		// Only the last position shows the trailing separator.
		if(position==mMusicList.size()-1){
			holder.view_last_sp.setVisibility(View.VISIBLE);
		}else{
			holder.view_last_sp.setVisibility(View.GONE);
		}
		// A new listener capturing this position's story is attached on each bind, so a recycled
		// row reports the story it now shows.
		holder.v2_btn_share.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(operationClickListener!=null){
					operationClickListener.onOperationClick(mCurrentStoryItem);
				}
			}});
		holder.v2_img_music
				.setErrorImageResId(R.drawable.default_cover);
		holder.v2_img_music
				.setDefaultImageResId(R.drawable.default_cover);

		if (mMusicList.get(position).getSmallIconUrl() != null) {
			ImageLoader imageLoader = RequestImageManager
					.getImageLoader();
			// Backslashes are stripped from the small icon URL before loading, so an escaped "\/"
			// becomes "/".
			holder.v2_img_music.setImageUrl(
					mMusicList.get(position).getSmallIconUrl().replace("\\", ""),
					imageLoader);
		}
		return convertView;
	}

	public final class ViewHolder {
		public NetworkImageView v2_img_music;
		private ImageView v2_img_play_ing;
		public TextView v2_tv_name_music;
		public TextView v2_tv_duration_music;
		private TextView v2_tv_count_listened;
		private ImageView v2_tv_already_download;
		private ImageView v2_img_tips_listened;
		private View view_last_sp;
		private ImageButton v2_btn_share;
	}
	/**
	 * Converts a seconds string to hh:mm:ss with two-digit fields, dropping fractions; for
	 * example, "59" gives "00:00:59" and "3600" gives "01:00:00".
	 */
	private String formatDurTime(String durTime) {
		double temp_doub = Double.valueOf(durTime).doubleValue();
		int temp_int = (int) temp_doub;
		int hour=temp_int/3600;
		int mint=(temp_int%3600)/60;
		int second=(temp_int%3600)%60;
		DecimalFormat df1=new DecimalFormat("00");
		return new StringBuilder(df1.format(hour)).append(":")
				.append(df1.format(mint)).append(":").append(df1.format(second))
				.toString();
	}

	public interface onOperationButtonClickListener {
		/**
		 * Receives the story whose row share button was tapped.
		 */
		void onOperationClick(StoryItem pointItem);
	}
	
	public onOperationButtonClickListener getOperationClickListener() {
		return operationClickListener;
	}
	public void setOperationClickListener(onOperationButtonClickListener operationClickListener) {
		this.operationClickListener = operationClickListener;
	}

}
