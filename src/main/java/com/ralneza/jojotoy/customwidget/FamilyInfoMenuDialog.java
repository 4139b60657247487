/*
 * Shows a two-entry menu dialog pinned to the bottom of the screen. Each entry closes the dialog
 * and then passes the click to a listener the caller registered. Listeners can be set before or
 * after showing, because onClick reads the fields at click time. A null listener makes that entry
 * only close the dialog.
 */
package com.ralneza.jojotoy.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brinovel.jojotoy.R;

public class FamilyInfoMenuDialog extends Dialog implements android.view.View.OnClickListener {

	private DisplayMetrics displayMetrics;
	
	private TextView tx_share;
	private TextView tx_store;
	
	private View.OnClickListener share;
	private View.OnClickListener store;

	public FamilyInfoMenuDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);

		displayMetrics = context.getResources().getDisplayMetrics();

		// The gravity is set in the constructor, so the dialog already sits at the bottom the
		// first time it is shown.
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_familyinfo_menu);

		tx_store = (TextView) findViewById(R.id.tx_store);
		tx_share = (TextView) findViewById(R.id.tx_share);
		tx_store.setOnClickListener(this);
		tx_share.setOnClickListener(this);
	}

	/**
	 * Returning true consumes every key press, Back included, so Dialog's default key handling
	 * never cancels this menu.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	public void setStoreListener(View.OnClickListener listener) {
		this.store = listener;
	}

	public void setShareListener(View.OnClickListener listener) {
		this.share = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tx_store:
			// The dialog is dismissed before the listener runs, so anything the listener opens
			// does not appear under this menu.
			dismiss();
			if (store != null)
				store.onClick(v);
			break;
		case R.id.tx_share:
			dismiss();
			if (share != null)
				share.onClick(v);
			break;
		default:
			break;
		}
	}
}
