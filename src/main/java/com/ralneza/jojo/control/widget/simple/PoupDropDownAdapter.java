package com.ralneza.jojo.control.widget.simple;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.brinovel.jojotoy.R;

import java.util.List;

/**
 * Drop-down list of plain strings, one text row each.
 */
public class PoupDropDownAdapter extends ArrayAdapter<String> {

	public PoupDropDownAdapter(Context context, List<String> items) {
		// The row layout's root must itself be a TextView, because no text view id is given to
		// ArrayAdapter.
		super(context, R.layout.widgets_dropdown_item, items);
	}
}
