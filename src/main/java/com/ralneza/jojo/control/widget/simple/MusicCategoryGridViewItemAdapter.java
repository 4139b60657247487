/*
 * Adapts a list of BaseInfoModel entries to grid cells. A cell is inflated only when no recycled
 * view is passed in, and each call then fills the cell's network icon and title; the item id is
 * just the position.
 */
package com.ralneza.jojo.control.widget.simple;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojotoy.util.image.RequestImageManager;
import com.ralneza.jojotoy.wad.model.newversion.BaseInfoModel;
import com.brinovel.jojotoy.R;

import java.util.List;

/**
 * Grid cells of catalogue entries (themes, categories, serials): the entry's icon and title.
 * getItem returns the BaseInfoModel.
 */
public class MusicCategoryGridViewItemAdapter extends BaseAdapter {
	/**
	 * Kept as given, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private final List<BaseInfoModel> list;
	private final LayoutInflater inflater;

	public MusicCategoryGridViewItemAdapter(Context context, List<BaseInfoModel> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the grid's layout params without
			// adding the cell to the grid.
			convertView = inflater.inflate(R.layout.widgets_category_grid_item, parent, false);
		}
		// A recycled cell still holds the previous entry, so the icon and title below must be set
		// on every call.
		BaseInfoModel item = list.get(position);
		NetworkImageView icon = (NetworkImageView) convertView.findViewById(R.id.widgets_img_icon);
		// The default cover shows while the image loads and stays in place if the load fails.
		icon.setDefaultImageResId(R.drawable.default_cover);
		icon.setErrorImageResId(R.drawable.default_cover);
		icon.setImageUrl(item.getIcon_img(), RequestImageManager.getImageLoader());
		((TextView) convertView.findViewById(R.id.widgets_tv_title)).setText(item.getTitle());
		return convertView;
	}
}
