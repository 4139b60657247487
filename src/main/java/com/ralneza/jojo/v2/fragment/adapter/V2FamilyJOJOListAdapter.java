/*
 * Binds a list of toy-family items to rows that show each toy's name and a status badge. getView
 * reuses rows through a ViewHolder stored as the row's tag. It then picks one of four badge texts
 * and backgrounds from two inputs: whether the item already has family info, and the iscreate mode
 * given at construction.
 */
package com.ralneza.jojo.v2.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralneza.jojo.v2.fragment.V2FamilyCreatFamilySelectJOJOFragment.ToyFamilyItem;
import com.brinovel.jojotoy.R;

import java.util.List;

public class V2FamilyJOJOListAdapter extends BaseAdapter {

	Context context;
	List<ToyFamilyItem> dataset;
	/**
	 * Mode flag chosen by the caller; the default of true is always replaced by the constructor
	 * argument.
	 */
	boolean iscreate=true;

	public V2FamilyJOJOListAdapter(Context context,
			List<ToyFamilyItem> dataset,boolean iscreate) {
		this.context = context;
		this.dataset = dataset;
		this.iscreate=iscreate;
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
		// A fresh row is inflated, and its two text views cached in a holder, only when
		// convertView is null. Otherwise the holder from the tag is reused, so every view below
		// must be set again for each position.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.v2_list_item_jojo_family, null);
			holder.v2_tem_jojo_name = (TextView) convertView
					.findViewById(R.id.v2_tem_jojo_name);
			holder.v2_tv_hasfamily = (TextView) convertView
					.findViewById(R.id.v2_tv_hasfamily);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ToyFamilyItem toy_family_item = dataset.get(position);
		// There are four outcomes. In create mode, a toy without family info reads "can create"
		// and one with info reads "can join". In the other mode they read "can add" and "already
		// in another family circle", the last with the unable background.
		if (toy_family_item.jojo_family_info == null) {
			if(iscreate){
				holder.v2_tv_hasfamily.setBackgroundResource(R.drawable.v2_family_pic_circlesetup);
				holder.v2_tv_hasfamily
				.setText("可建立");
			}else{
				holder.v2_tv_hasfamily.setBackgroundResource(R.drawable.v2_family_pic_circleexist);
				holder.v2_tv_hasfamily
				.setText("可添加");
			}
		} else {
			if(iscreate){
				holder.v2_tv_hasfamily.setBackgroundResource(R.drawable.v2_family_pic_circleexist);
				holder.v2_tv_hasfamily
				.setText("可加入");
			}else{
				holder.v2_tv_hasfamily.setBackgroundResource(R.drawable.v2_family_pic_unable);
				holder.v2_tv_hasfamily
				.setText("已在其他家庭圈中");
			}
		}
		holder.v2_tem_jojo_name.setText(toy_family_item.jojo_name);
		return convertView;
	}

	public final class ViewHolder {
		public TextView v2_tem_jojo_name;
		public TextView v2_tv_hasfamily;
	}

}
