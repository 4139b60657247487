package com.ralneza.jojotoy.localimage.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovel.jojotoy.R;

import java.util.List;

/**
 * Rows of image folders: the folder's first image, its name and its image count. A null list
 * shows no rows.
 */
public class LocalImageListAdapter extends BaseAdapter {
	private final List<LocalImageBean> list;
	private final ListView listView;
	private final LayoutInflater inflater;

	public LocalImageListAdapter(Context context, List<LocalImageBean> list, ListView listView) {
		this.list = list;
		this.listView = listView;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = inflater.inflate(R.layout.widgets_localimage_list_item, parent, false);
		}
		LocalImageBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.widgets_tv_folder)).setText(bean.getFolderName());
		((TextView) convertView.findViewById(R.id.widgets_tv_count)).setText("(" + bean.getImageCounts() + ")");
		LocalImageLoader.getInstance().showThumbnail((ImageView) convertView.findViewById(R.id.widgets_img_thumb),
				bean.getTopImagePath(), listView);
		return convertView;
	}
}
