/*
 * Shows a bottom-anchored, full-width menu with an ID item, a QR item and a cancel item. Tapping
 * any of them dismisses the dialog and then calls the listener registered for that item.
 */
package com.ralneza.jojo.v2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.brinovel.jojotoy.R;

public class FamilyJoinDialog extends Dialog implements android.view.View.OnClickListener{
	private View v2_tv_id,v2_tv_qr,v2_tv_cancel;
	private Context mContext;
	
	private View.OnClickListener cancelClickListener;
	private View.OnClickListener item_1_ClickListener;
	private View.OnClickListener item_2_ClickListener;
	
	
	public FamilyJoinDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		mContext = context;
		// Anchors the window to the bottom of the screen; the root is stretched to screen width in
		// onCreate.
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_family_dialog_join);
		
		View root = findViewById(R.id.root);
		
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		// Gives the root the full display width with wrap-content height.
		root.setLayoutParams(new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT));
		
		
		v2_tv_id = (View)findViewById(R.id.v2_tv_id);
		v2_tv_qr = findViewById(R.id.v2_tv_qr);
		v2_tv_cancel = (View)findViewById(R.id.v2_tv_cancel);
		
		v2_tv_qr.setOnClickListener(this);
		v2_tv_id.setOnClickListener(this);
		v2_tv_cancel.setOnClickListener(this);
	}
	
	/**
	 * Listeners are read only at click time, so they can be set before or after the dialog is
	 * shown.
	 */
	public void setOnCancelClickListener(View.OnClickListener cancelListener){
		this.cancelClickListener = cancelListener;
	}
	public void setItem_1_ClickListener(View.OnClickListener item_1_ClickListener) {
		this.item_1_ClickListener = item_1_ClickListener;
	}
	public void setItem_2_ClickListener(View.OnClickListener item_2_ClickListener) {
		this.item_2_ClickListener = item_2_ClickListener;
	}
	
	
	@Override
	public void onClick(View v) {
		// Each case dismisses first and then calls its listener; a null listener leaves just the
		// dismiss.
		switch (v.getId()) {
		case R.id.v2_tv_cancel:
			dismiss();
			if(cancelClickListener!=null){
				cancelClickListener.onClick(v);
			}
			break;
			
		// The v2_tv_id view triggers item_1_ClickListener.
		case R.id.v2_tv_id:
			dismiss();
			if(item_1_ClickListener!=null){
				item_1_ClickListener.onClick(v);
			}
			break;
			
		// The v2_tv_qr view triggers item_2_ClickListener.
		case R.id.v2_tv_qr:
			dismiss();
			if(item_2_ClickListener!=null){
				item_2_ClickListener.onClick(v);
			}
			
			break;
			
		
		default:
			break;
		}
	}

	

}
