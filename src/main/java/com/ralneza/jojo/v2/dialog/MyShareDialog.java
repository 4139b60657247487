/*
 * Shows a bottom-anchored, full-width share menu with three items, a cancel button and a title
 * line. The title can be set before or after the dialog is shown: it is kept in a field and
 * applied in onCreate, or written straight to the view once that exists. Each tap dismisses the
 * dialog and then calls the listener registered for the tapped view.
 */
package com.ralneza.jojo.v2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovel.jojotoy.R;

public class MyShareDialog extends Dialog implements android.view.View.OnClickListener{
	private View v2_view_item_1,v2_view_item_2,v2_view_item_3;
	private Button v2_btn_cancel;
	private TextView v2_tv_story_name;
	private Context mContext;
	/**
	 * Keeps the title so a value set before onCreate can be applied when the views are created.
	 */
	private String title;
	
	private View.OnClickListener cancelClickListener;
	private View.OnClickListener item_1_ClickListener;
	private View.OnClickListener item_2_ClickListener;
	private View.OnClickListener item_3_ClickListener;
	
	public MyShareDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		mContext = context;
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_dialog_share);
		
		View root = findViewById(R.id.root);
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Stretches the root to the full screen width so the bottom-anchored dialog spans the
        // screen.
        root.setLayoutParams(new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT));
		v2_tv_story_name = (TextView)findViewById(R.id.v2_tv_story_name);
		
		v2_view_item_1 = findViewById(R.id.v2_view_item_1);
		v2_view_item_2 = findViewById(R.id.v2_view_item_2);
		v2_view_item_3 = findViewById(R.id.v2_view_item_3);
		
		v2_view_item_1.setOnClickListener(this);
		v2_view_item_2.setOnClickListener(this);
		v2_view_item_3.setOnClickListener(this);
		
		v2_btn_cancel = (Button)findViewById(R.id.v2_btn_cancel);
		// Applies a title stored by setDialogTitle before the first show; when none was set, the
		// layout's own text stays.
		if(title!=null){
			v2_tv_story_name.setText(title);
		}
		
		v2_btn_cancel.setOnClickListener(this);
	}
	
	public void setOnCancelClickListener(View.OnClickListener cancelListener){
		this.cancelClickListener = cancelListener;
	}
	
	public void setItem_1_ClickListener(View.OnClickListener item_1_ClickListener) {
		this.item_1_ClickListener = item_1_ClickListener;
	}
	public void setItem_2_ClickListener(View.OnClickListener item_2_ClickListener) {
		this.item_2_ClickListener = item_2_ClickListener;
	}
	public void setItem_3_ClickListener(View.OnClickListener item_3_ClickListener) {
		this.item_3_ClickListener = item_3_ClickListener;
	}
	
	/**
	 * Stores the title and also updates the view when onCreate has already run; before that the
	 * view is null and only the field is set.
	 */
	public void setDialogTitle(String title){
		this.title = title;
		if(v2_tv_story_name!=null){
			v2_tv_story_name.setText(title);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Each item dismisses the dialog and then calls its matching listener when one is set, so
		// a caller can open another screen without closing this one itself.
		switch (v.getId()) {
		case R.id.v2_view_item_1:
			dismiss();
			if(item_1_ClickListener!=null){
				item_1_ClickListener.onClick(v);
			}
			break;
			
		case R.id.v2_view_item_2:
			dismiss();
			if(item_2_ClickListener!=null){
				item_2_ClickListener.onClick(v);
			}
			
			break;
			
		case R.id.v2_view_item_3:
			dismiss();
			if(item_3_ClickListener!=null){
				item_3_ClickListener.onClick(v);
			}
			break;
			
		case R.id.v2_btn_cancel:
			dismiss();
			if(cancelClickListener!=null){
				cancelClickListener.onClick(v);
			}
			break;

		default:
			break;
		}
		

	}

}
