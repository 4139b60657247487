/*
 * Binds StoryItem records to rows of the playlist on the playing screen. Rows are recycled through
 * a ViewHolder kept in the view tag; each bind sets the small cover, a 1-based numbered name, the
 * story time exactly as stored, and a bold title plus playing icon for the item whose isPlaying is
 * true.
 */
package com.ralneza.jojo.v2.fragment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.ralneza.jojotoy.wad.model.StoryItem;
import com.brinovel.jojotoy.R;

import java.util.List;

/**
 * 在播放界面中的   播放列表界面。
 */
public class V2MusicPlayListAdapter extends BaseAdapter {

	private Context mcontext;
	private List<StoryItem> mMusicList;

	/**
	 * Keeps the caller's list itself, so getCount and getView see later changes to it.
	 */
	public V2MusicPlayListAdapter(Context context, List<StoryItem> music_list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and findViewById run only when convertView is null; a recycled row takes its
		// holder from the tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.v2_list_item_story_playing, null);
			holder.v2_img_playlist = (NetworkImageView) convertView
					.findViewById(R.id.v2_img_playlist);
			holder.v2_img_play_ing = (ImageView) convertView
					.findViewById(R.id.v2_img_play_ing);
			holder.v2_tv_name_music = (TextView) convertView
					.findViewById(R.id.v2_tv_name_music);
			holder.v2_tv_duration_music = (TextView) convertView
					.findViewById(R.id.v2_tv_duration_music);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Placeholder covers are set before the URL so they show while loading or on error;
		// backslashes are removed from the URL, and nothing is requested when it is null.
		holder.v2_img_playlist.setErrorImageResId(R.drawable.default_cover); 
		holder.v2_img_playlist.setDefaultImageResId(R.drawable.default_cover);
		if (mMusicList.get(position).getSmallIconUrl() != null) {
			ImageLoader imageLoader = RequestImageManager.getImageLoader();
			// 网络图片地址处理
			holder.v2_img_playlist.setImageUrl(mMusicList.get(position)
					.getSmallIconUrl().replace("\\", ""), imageLoader);
		}
		holder.v2_tv_name_music.setText((position + 1) + "."
				+ mMusicList.get(position).getStoryName());
		holder.v2_tv_duration_music.setText(mMusicList.get(position)
				.getStoryTime());
		// Both branches set typeface and icon visibility so a recycled row does not keep the
		// previous item's playing style.
		if (mMusicList.get(position).isPlaying()) {
			holder.v2_tv_name_music.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.v2_img_play_ing.setVisibility(View.VISIBLE);
		} else {
			holder.v2_tv_name_music.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			holder.v2_img_play_ing.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public final class ViewHolder {
		public NetworkImageView v2_img_playlist;
		public ImageView v2_img_play_ing;
		public TextView v2_tv_name_music;
		public TextView v2_tv_duration_music;
	}
}
