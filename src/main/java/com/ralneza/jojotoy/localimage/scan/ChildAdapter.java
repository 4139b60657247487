package com.ralneza.jojotoy.localimage.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinovel.jojotoy.R;

import java.util.List;

/**
 * Grid of image thumbnails of one folder; getItem returns the image's path.
 */
public class ChildAdapter extends BaseAdapter {
	private final List<String> list;
	private final GridView gridView;
	private final LayoutInflater inflater;

	public ChildAdapter(Context context, List<String> list, GridView gridView) {
		this.list = list;
		this.gridView = gridView;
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
			convertView = inflater.inflate(R.layout.widgets_localimage_grid_item, parent, false);
		}
		LocalImageLoader.getInstance().showThumbnail((ImageView) convertView, list.get(position), gridView);
		return convertView;
	}
}
