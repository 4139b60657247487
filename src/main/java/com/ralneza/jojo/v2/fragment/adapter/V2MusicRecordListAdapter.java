/*
 * Shows RecordItem entries that mix section headers and record rows, told apart by whether the
 * item has a time. getView ignores convertView and inflates a fresh view on every call; the two
 * kinds use different layouts. Record rows show a time of day parsed from the saved file name, a
 * duration and a size both derived from the time value, a playing marker, and a share button that
 * passes the item to the registered listener.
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

import com.android.volley.toolbox.NetworkImageView;
import com.ralneza.jojotoy.wad.model.RecordItem;
import com.brinovel.jojotoy.R;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class V2MusicRecordListAdapter extends BaseAdapter {

	private Context mcontext;
	private List<RecordItem> mRecordList;
	private onOperationButtonClickListener operationClickListener;
	/**
	 * Shared by every getView call and replaced on each one, so it only ever refers to the holder
	 * of the row built last.
	 */
	ViewHolder holder = null;

	public V2MusicRecordListAdapter(Context context, List<RecordItem> music_list) {
		mcontext = context;
		mRecordList = music_list;
	}

	@Override
	public int getCount() {
		return mRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecordItem item = mRecordList.get(position);
		holder = null;
		// items without a time are section headers
		if (item.getTime() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.list_record_header_item, null);
			holder.tv_selection_name = (TextView) convertView
					.findViewById(R.id.tv_selection_name);
			holder.tv_selection_name.setText(item.getSavename());
		} else {
			// Record rows reuse the story-list layout, with the listened tip and downloaded icon
			// hidden.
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
			holder.v2_img_tips_listened = (ImageView) convertView
					.findViewById(R.id.v2_img_tips_listened);
			convertView.setTag(holder);
			holder.v2_img_tips_listened.setVisibility(View.GONE);
			holder.v2_tv_already_download.setVisibility(View.INVISIBLE);
			holder.v2_tv_name_music.setText(formatName(mRecordList.get(position)
					.getSavename()));
			// Size is time times 18 divided by 1024, shown with two decimals: a time of "120"
			// gives 2160 / 1024 = 2.109..., displayed as "2.11MB". The time must parse as a number
			// or Double.valueOf throws NumberFormatException.
			double size = Double
					.valueOf(mRecordList.get(position).getTime()) * 18 / 1024;
			java.text.DecimalFormat myformat = new java.text.DecimalFormat(
					"0.00");
			String size_m = myformat.format(size);
			holder.v2_tv_duration_music.setText(formatDurTime(mRecordList.get(
					position).getTime()));
			holder.v2_tv_count_listened.setText(size_m + "MB");
			if (item.isPlaying()) {
				holder.v2_tv_name_music.setTypeface(Typeface
						.defaultFromStyle(Typeface.BOLD));
				holder.v2_img_play_ing.setVisibility(View.VISIBLE);
			} else {
				holder.v2_tv_name_music.setTypeface(Typeface
						.defaultFromStyle(Typeface.NORMAL));
				holder.v2_img_play_ing.setVisibility(View.INVISIBLE);
			}
			// Only the last row shows the bottom separator; this can be a record row only, since
			// headers skip this branch.
			if (position == mRecordList.size() - 1) {
				holder.view_last_sp.setVisibility(View.VISIBLE);
			} else {
				holder.view_last_sp.setVisibility(View.GONE);
			}
			// The listener field is read at click time, so one set later still applies; the
			// captured item is this row's record.
			holder.v2_btn_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (operationClickListener != null) {
						operationClickListener.onOperationClick(item);
					}
				}
			});
			holder.v2_img_music.setErrorImageResId(R.drawable.default_cover);
			holder.v2_img_music.setDefaultImageResId(R.drawable.default_cover);
		}
		return convertView;
	}

	// Extracts the UTC timestamp embedded in the file name and shows it as local time (UTC+8)
	private String formatName(String name) {

		// Characters 22 to 35 of the name must be a yyyyMMddHHmmss stamp; "+0000" is appended so
		// it parses as UTC, then it is reformatted in GMT+08:00. Only the time is returned, hour
		// without leading zero and fields joined by full-width colons, so UTC 16:30:05 becomes
		// "0：30：05".
		SimpleDateFormat beijing = new SimpleDateFormat("yyyyMMddHHmmss");
		beijing.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String s1 = beijing.format(new SimpleDateFormat("yyyyMMddHHmmssZ").parse(name.substring(22, 36) + "+0000", new ParsePosition(0)));
		String year = s1.substring(0, 4);
		String year_month = s1.substring(4, 6);
		String year_month_day = s1.substring(6, 8);
		String hour = s1.substring(8, 10);
		int hour_int = Integer.valueOf(hour);
		String minute = s1.substring(10, 12);
		String second = s1.substring(12, 14);
		String date_type2 = new StringBuilder(String.valueOf(hour_int))
				.append("：").append(minute).append("：").append(second)
				.toString();

		return date_type2;
	}

	/**
	 * Same truncating seconds-to-H:M:S conversion: "125.7" gives "00:02:05".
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

	/**
	 * Serves both row kinds: header rows fill only tv_selection_name, record rows fill every other
	 * field.
	 */
	public final class ViewHolder {

		public NetworkImageView v2_img_music;
		private ImageView v2_img_play_ing;
		public TextView v2_tv_name_music;
		public TextView v2_tv_duration_music;
		private TextView v2_tv_count_listened;
		private View view_last_sp;
		private ImageButton v2_btn_share;
		private ImageView v2_tv_already_download;
		private ImageView v2_img_tips_listened;
		public TextView tv_selection_name;

	}

	/**
	 * Called with the record whose share button was tapped.
	 */
	public interface onOperationButtonClickListener {
		void onOperationClick(RecordItem recordItem);
	}

	public onOperationButtonClickListener getOperationClickListener() {
		return operationClickListener;
	}

	public void setOperationClickListener(
			onOperationButtonClickListener operationClickListener) {
		this.operationClickListener = operationClickListener;
	}

}
