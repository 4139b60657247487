package com.ralneza.jojo.control.widget.simple;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralneza.jojotoy.util.Log;
import com.brinovel.jojotoy.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter with one checkbox per name. It keeps each position's checked state as "1" or "0" in
 * mSelectedList, separate from the recycled row views. getView seeds a missing position from
 * initSelected and keeps the map updated from checkbox changes. The map overload of
 * notifyDataSetChanged overwrites stored states and redraws. getDateStr joins positions 6 and 0–5
 * into a seven-character string.
 */
public class JojoAlarmDateSelectAdapter extends BaseAdapter{
	private Context mcontext;
	private List<String> mNameList;
	/**
	 * Keyed by list position. It is the only record of selections, because row views are reused.
	 */
	private Map<Integer, String> mSelectedList = new HashMap<Integer, String>();
	private String str;
	
	private Map<Integer, Integer> initSelected;

	public final class ViewHolder {
		public CheckBox check_box;

	}

	public JojoAlarmDateSelectAdapter(Context context,
			List<String> list_name) {
		mcontext = context;
		mNameList = list_name;
	}

	@Override
	public int getCount() {
		return mNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.gridview_date_select_item, null);
			holder.check_box = (CheckBox) convertView
					.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position with no stored state takes its initial value; later binds keep the stored
		// state.
		if (!mSelectedList.containsKey(position)) {
			// With no initSelected map the position starts as "0".
			mSelectedList.put(position, initSelected != null && initSelected.get(position) == 1 ? "1" : "0");
		}
		Log.i(position + "=================position");
		holder.check_box.setText(mNameList.get(position));
		// The listener is replaced before setChecked below, so checking a reused row fires only
		// this position's listener, not one bound to the row's earlier position.
		holder.check_box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mSelectedList.put(position, "1");
						} else {
							mSelectedList.put(position, "0");
							}
					}
				});
		// 设置按钮选中状态
		holder.check_box.setChecked("1".equals(mSelectedList.get(position)));
		
		return convertView;
	}

	/**
	 * Position 6 comes first, followed by 0–5. If only positions 0 and 6 are checked, the result
	 * is "1100000".
	 */
	public String getDateStr() {
		str = "";
		str += mSelectedList.get(6);
		str += mSelectedList.get(0);
		str += mSelectedList.get(1);
		str += mSelectedList.get(2);
		str += mSelectedList.get(3);
		str += mSelectedList.get(4);
		str += mSelectedList.get(5);
		Log.i(str + "=====================alarm===ssssssss str");
		return str;
	}

	public Map<Integer, String> getSelectDates() {
		// Returns the adapter's own map, so changes made by a caller alter the adapter's state.
		return mSelectedList;
	}
	
	
	// 刷新选中状态
	public void notifyDataSetChanged(Map<Integer, Integer> init_selected){
	    // Kept for seeding positions that have no stored state yet. Positions in the given map are
	    // overwritten, while others keep their current state.
	    this.initSelected = init_selected;
	    if (init_selected != null) {
	        for (Map.Entry<Integer, Integer> e : init_selected.entrySet()) {
	            mSelectedList.put(e.getKey(), e.getValue() == 1 ? "1" : "0");
	        }
	    }
	    super.notifyDataSetChanged();
	}
	
}
