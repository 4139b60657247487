/*
 * Shows mixed search results, each a BaseInfoModel, in recycled rows with a cover, title, type
 * label and optional duration. The type string alone picks the label; only "story" results show a
 * duration, which requires that item to be a NewStoryItem.
 */
package com.ralneza.jojo.v2.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.ralneza.jojotoy.wad.model.newversion.BaseInfoModel;
import com.ralneza.jojotoy.wad.model.newversion.NewStoryItem;
import com.brinovel.jojotoy.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 点播
 * 搜索完毕后 展示内容
 */
public class V2MusicSearchResultListAdapter extends BaseAdapter {

	private Context mcontext;
    private List<BaseInfoModel> dataset;
	/**
	 * Keeps the caller's list itself, so getCount and getView see later changes to it.
	 */
	public V2MusicSearchResultListAdapter(Context context, List<BaseInfoModel> music_list) {
		mcontext = context;
        dataset=music_list;
	}

	@Override
	public int getCount() {
		return dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and view lookup run only for a new row; recycled rows reuse the holder from
		// their tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.v2_list_item_story_search_result, null);
			holder.v2_img = (NetworkImageView) convertView.findViewById(R.id.v2_img);
			holder.v2_tv_tips = (TextView) convertView.findViewById(R.id.v2_tv_tips);
			holder.v2_tv_name = (TextView) convertView.findViewById(R.id.v2_tv_name);
			holder.v2_tv_time = (TextView) convertView.findViewById(R.id.v2_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader imageLoader = RequestImageManager.getImageLoader();
		// Placeholders are set before the URL so they show while loading or on error; the URL is
		// passed on unchanged.
		holder.v2_img.setDefaultImageResId(R.drawable.default_cover);
		holder.v2_img.setErrorImageResId(R.drawable.default_cover);
		holder.v2_img.setImageUrl(dataset.get(position).getIcon_img(), imageLoader);
		holder.v2_tv_name.setText(dataset.get(position).getTitle());
		// The time view is hidden first and shown only for stories, so a recycled story row leaves
		// no stale duration on another result.
		holder.v2_tv_time.setVisibility(View.GONE);
		// The type must be non-null; matching is case-sensitive, and any value not listed gets the
		// fallback label.
		String type=dataset.get(position).getType();
		if(type.equals("story")){  //故事
			holder.v2_tv_tips.setText("故事");
			holder.v2_tv_time.setVisibility(View.VISIBLE);
			// A "story" item is cast to NewStoryItem, so any other class carrying that type throws
			// ClassCastException.
			String time= formatDurTime(((NewStoryItem)dataset.get(position)).getStory_resource_time_span());
			holder.v2_tv_time.setText(time);
		}else if(type.equals("classified")) {  //分类
			holder.v2_tv_tips.setText("分类");
		}else if(type.equals("emcee")) {     //主播
			holder.v2_tv_tips.setText("主播");
		}else if(type.equals("serialize")) {
			holder.v2_tv_tips.setText("连载");
		}else if(type.equals("theme")){
			holder.v2_tv_tips.setText("主题");
		}else{
			holder.v2_tv_tips.setText("其他");
		}
		return convertView;
	}


	/**
	 * Drops the fraction and prints zero-padded H:M:S: "59.9" gives "00:00:59", and "3600" gives
	 * "01:00:00".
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
	public class ViewHolder {

		private NetworkImageView v2_img;
		private TextView v2_tv_tips;
		private TextView v2_tv_name;
		private TextView v2_tv_time;
	}

}
