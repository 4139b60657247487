/*
 * Feeds an album screen list whose first two positions are fixed header rows and whose later
 * positions show story entries from the same list. Position 0 shows the album cover and detail
 * text from the album object. Position 1 shows a play-all bar with a caller-settable label and a
 * share-album button. Every later position shows a numbered story row with duration, play count,
 * and download and playing markers. Clicks go to three optional listeners, each checked for null
 * at click time, so they can be set before or after rows are drawn.
 */
package com.ralneza.jojo.v2.fragment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.ralneza.jojotoy.wad.model.newversion.NewBaseStoryBlong;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.brinovel.jojotoy.R;

import java.text.DecimalFormat;
import java.util.List;

public class V2MusicAlbumListAdapter extends BaseAdapter {
	private Context mcontext;
	private List<NewStoryItem> mMusicList;
	private NewBaseStoryBlong mAlamInfo;
	/**
	 * Label for the play-all bar; notifyDataChanged replaces it.
	 */
	private String playAll_text="播放全部";
	private onShareAllButtonClickListener shareAllClickListener;
	private onOperationButtonClickListener operationClickListener;
	private onPlayAllButtonClickListener playAllClickListener;
	public V2MusicAlbumListAdapter(Context context, List<NewStoryItem> musicList,NewBaseStoryBlong alaminfo) {
		this.mcontext = context;
		this.mMusicList = musicList;
		this.mAlamInfo = alaminfo;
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
		// Each of the three row kinds stores its holder under its own tag key. A recycled view of
		// a different kind has no holder under the key checked here, so a new layout is inflated
		// instead of reusing a row with the wrong views.
		if(position==0){
			if (convertView == null||convertView.getTag(R.id.tag_first)==null) {
				holder=new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.v2_story_view_album_info, null);
				holder.v2_img_album = (NetworkImageView) convertView
						.findViewById(R.id.v2_img_album);
				holder.v2_tv_album_info = (TextView) convertView
						.findViewById(R.id.v2_tv_album_info);
				convertView.setTag(R.id.tag_first, holder);
			} else {
				holder=(ViewHolder) convertView.getTag(R.id.tag_first);
			}
			holder.v2_img_album
					.setErrorImageResId(R.drawable.default_cover);
			holder.v2_img_album
					.setDefaultImageResId(R.drawable.default_cover);
			// The cover URL comes from the album object; the default and error images set just
			// above show the default cover while it loads or if loading fails.
			holder.v2_img_album
					.setImageUrl(mAlamInfo.getIcon_img(), RequestImageManager
							.getImageLoader());
			holder.v2_tv_album_info.setText(mAlamInfo.getDetail().getText());
		}else if(position==1){
			if (convertView == null||convertView.getTag(R.id.tag_msg_come)==null) {
				holder=new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.v2_music_list_play_all, null);
				holder.v2_view_playall=convertView.findViewById(R.id.v2_view_playall);
				holder.v2_tv_playall=(TextView) convertView.findViewById(R.id.v2_tv_playall);
				convertView.setTag(R.id.tag_msg_come, holder);
			} else {
				holder=(ViewHolder) convertView.getTag(R.id.tag_msg_come);
			}
			holder.v2_tv_playall.setText(playAll_text);
			// Unlike the other views, the share button is not cached when the row is inflated; it
			// is found and given a new listener on every bind.
			holder.v2_btn_share_album=(Button) convertView.findViewById(R.id.v2_btn_share_album);
			holder.v2_btn_share_album.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(shareAllClickListener!=null){
						// Passes the album object itself, so the listener gets the whole album
						// rather than a single story.
						shareAllClickListener.onShareAllClick(mAlamInfo);
					}
				}});
			holder.v2_view_playall.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(playAllClickListener!=null){
						playAllClickListener.onplayAllClick();
					}
				}});
		}else{
			if (convertView == null ||convertView.getTag(R.id.tag_second)==null) {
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
				convertView.setTag(R.id.tag_second, holder);
			} else {
				holder=(ViewHolder) convertView.getTag(R.id.tag_second);
			}
			// Story rows read the list at the same index as the row position, so the list entries
			// at indexes 0 and 1 sit behind the header rows and are never displayed.
			final NewStoryItem mCurrentStoryItem = mMusicList.get(position);
			// Reset first because the row may be recycled; the download check below sets the final
			// state.
			holder.v2_tv_already_download.setVisibility(View.INVISIBLE);
			holder.v2_tv_name_music
					.setText(new StringBuilder(""+(position-1)).append(".")
							.append(mCurrentStoryItem.getTitle())
							.toString());
			holder.v2_tv_duration_music.setText(formatDurTime(mCurrentStoryItem.getStory_resource_time_span()));
			String str_playCount=mCurrentStoryItem.getLogger().getLog_player();
			// The logged play count must be a decimal integer string, or parseInt throws. Counts
			// of 10000 and up are shown in thousands using integer division: 12345 gives
			// 12345/1000 = 12, shown as "12K". Smaller counts keep their original text.
			int playCount=Integer.parseInt(str_playCount);
			if(playCount>=10000){
				str_playCount=new StringBuilder(String.valueOf(playCount/1000)).append("K").toString();
			}
			holder.v2_tv_count_listened
					.setText(str_playCount);
			// Only the last position shows the trailing separator; every other row hides it so a
			// recycled view does not keep it.
			if(position==mMusicList.size()-1){
				holder.view_last_sp.setVisibility(View.VISIBLE);
			}else{
				holder.view_last_sp.setVisibility(View.GONE);
			}
			if (mCurrentStoryItem.getAlreadydown()) {
				holder.v2_tv_already_download.setVisibility(View.VISIBLE);
			} else {
				holder.v2_tv_already_download.setVisibility(View.INVISIBLE);
			}
			// The playing story gets a bold title and a visible indicator; both are reset
			// otherwise because rows are reused.
			if(mCurrentStoryItem.isPlaying()){
				holder.v2_tv_name_music.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				holder.v2_img_play_ing.setVisibility(View.VISIBLE);
			}else{
				holder.v2_tv_name_music.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				holder.v2_img_play_ing.setVisibility(View.INVISIBLE);
			}
			holder.v2_img_music
					.setErrorImageResId(R.drawable.default_cover);
			holder.v2_img_music
					.setDefaultImageResId(R.drawable.default_cover);

			if (mMusicList.get(position).getIcon_img() != null) {
				ImageLoader imageLoader = RequestImageManager
						.getImageLoader();
				// Backslashes are removed from the icon URL before loading, so an escaped "\/"
				// becomes "/".
				holder.v2_img_music.setImageUrl(
						mMusicList.get(position).getIcon_img().replace("\\", ""),
						imageLoader);
			}
			holder.v2_btn_share.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(operationClickListener!=null){
						// Passes the item captured when this row was last bound, so the click
						// reports the story currently shown in the row.
						operationClickListener.onOperationClick(mCurrentStoryItem);
					}
				}});
		}
		return convertView;
	}
	
	/**
	 * Stores the new play-all label and asks the list to redraw; the text appears when row 1 is
	 * next bound.
	 */
	public void notifyDataChanged(String text){
		playAll_text=text;
		this.notifyDataSetChanged();
	}
	
	/**
	 * One holder type serves all three row kinds; each kind fills only its own fields and leaves
	 * the rest null.
	 */
	public final class ViewHolder {
		private NetworkImageView v2_img_album;
		private TextView v2_tv_album_info;
		private Button v2_btn_share_album;
		public NetworkImageView v2_img_music;
		private ImageView v2_img_play_ing;
		public TextView v2_tv_name_music;
		public TextView v2_tv_duration_music;
		private TextView v2_tv_count_listened;
		private ImageView v2_tv_already_download;
		private View view_last_sp;
		private View v2_view_playall;
		private TextView v2_tv_playall;
		private ImageButton v2_btn_share;
	}
	/**
	 * Turns a seconds string into hh:mm:ss, dropping any fraction. For example, "3725.6" gives
	 * 3725 seconds, then 3725/3600 = 1 hour, 125/60 = 2 minutes and 5 seconds, so "01:02:05".
	 * Hours above 99 print with more digits.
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
	// 操作
	public interface onOperationButtonClickListener {
		/**
		 * Receives the story whose row share button was tapped.
		 */
		void onOperationClick(NewStoryItem pointItem);
	}
	
	public onOperationButtonClickListener getOperationClickListener() {
		return operationClickListener;
	}

	public void setOperationClickListener(onOperationButtonClickListener operationClickListener) {
		this.operationClickListener = operationClickListener;
	}
	// 分享整个专辑
	public interface onShareAllButtonClickListener {
		/**
		 * Receives the album shown in the header when its share button is tapped.
		 */
		void onShareAllClick(NewBaseStoryBlong alaminfo);
	}
	
	public onShareAllButtonClickListener getShareAllClickListener() {
		return shareAllClickListener;
	}

	public void setShareAllClickListener(onShareAllButtonClickListener shareAllClickListener) {
		this.shareAllClickListener = shareAllClickListener;
	}
																							
	//播放全部
	public interface onPlayAllButtonClickListener{
		/**
		 * Called with no arguments when the play-all bar is tapped.
		 */
		void onplayAllClick();
	}
	
	public onPlayAllButtonClickListener getPlayAllClickListener(){
		return playAllClickListener;
	}
	
	public void setPlayAllClickListener(onPlayAllButtonClickListener playAllClickListener){
		this.playAllClickListener=playAllClickListener;
	}

}
