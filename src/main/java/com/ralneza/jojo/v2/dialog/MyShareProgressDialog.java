/*
 * Shows a bottom-anchored, full-width progress dialog with a title, a tips line, a progress bar
 * and a percentage text. Title, tips and progress are kept in fields so values set before the
 * first show are applied in onCreate. setDialogTitle and setProgress also update their views live
 * once those exist. The cancel button does not dismiss the dialog; it only forwards the click to
 * the registered listener.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinovel.jojotoy.R;

public class MyShareProgressDialog extends Dialog implements android.view.View.OnClickListener{
	private Button v2_btn_cancel;
	private Context mContext;
	private ProgressBar progreddbar_share;
	private TextView tv_progress, v2_tv_story_name, tv_tips;
	/**
	 * The last value passed to setProgress, applied to the bar and the text in onCreate.
	 */
	private int progress;//表示进度条已经下载的进度
	private String title;
	private String str_tips;
	
	private View.OnClickListener cancelShareClickListener;
	
	public MyShareProgressDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		mContext = context;
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_dialog_share_progress);

		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		root.setLayoutParams(new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT));
		v2_btn_cancel = (Button) findViewById(R.id.v2_btn_cancel);

		progreddbar_share = (ProgressBar) findViewById(R.id.progreddbar_share);

		tv_progress = (TextView) findViewById(R.id.tv_progress);
		
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		v2_tv_story_name = (TextView)findViewById(R.id.v2_tv_story_name);
		
		// Tips replace the layout's text only when non-null and non-empty.
		if(str_tips!=null && (!str_tips.isEmpty())){
			tv_tips.setText(str_tips);
		}
		
		if(title!=null){
			v2_tv_story_name.setText(title);
		}
		
		progreddbar_share.setProgress(progress);
		// Shows the same integer with a percent sign, for example 40 becomes "40%".
		tv_progress.setText(progress +"%");

		v2_btn_cancel.setOnClickListener(this);
	}
	
	public void setDialogTitle(String title){
		this.title = title;
		if(v2_tv_story_name!=null){
			v2_tv_story_name.setText(title);
		}
	}
	
	public void setOnCancelClickListener(View.OnClickListener cancelListener){
		this.cancelShareClickListener = cancelListener;
	}
	
	/**
	 * Always stores the value and pushes it to the bar and the text when they exist, so calls
	 * before and after show both end up on screen.
	 */
	public void setProgress(int progress){
		this.progress = progress;
		if(progreddbar_share!=null){
			progreddbar_share.setProgress(progress);
		}
		
		if(tv_progress!=null){
			tv_progress.setText(progress + "%");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_btn_cancel:
			// No dismiss here: the dialog stays open until the listener or other code closes it.
			if(cancelShareClickListener!=null){
				cancelShareClickListener.onClick(v);
			}
			break;

		default:
			break;
		}
	}

	public String getStr_tips() {
		return str_tips;
	}

	/**
	 * Read only in onCreate, so a value set after the dialog is first created does not change the
	 * shown tips.
	 */
	public void setStr_tips(String str_tips) {
		this.str_tips = str_tips;
	}
}
