/*
 * Shows a bottom-anchored, full-width notice with a title and an OK button. The title is applied
 * in onCreate when set earlier, or straight to the view afterwards. OK dismisses the dialog and
 * then calls the registered listener.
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

public class MyShareTipsDialog extends Dialog implements android.view.View.OnClickListener{
	private Button v2_btn_ok;
	private Context mContext;
	private TextView v2_tv_story_name;
	private String title;
	
	private View.OnClickListener okClickListener;
	
	public MyShareTipsDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		mContext = context;
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_dialog_share_tips);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        
       int width = mContext.getResources().getDisplayMetrics().widthPixels;
       // Uses the display width so the dialog spans the screen along the bottom edge.
       root.setLayoutParams(new LinearLayout.LayoutParams(width,LayoutParams.WRAP_CONTENT));
       
        v2_btn_ok = (Button) findViewById(R.id.v2_btn_ok);
        v2_tv_story_name = (TextView)findViewById(R.id.v2_tv_story_name);
        
        // A title set before the first show is applied here; otherwise the layout's text stays.
        if(title!=null){
        	v2_tv_story_name.setText(title);
        }
        
        v2_btn_ok.setOnClickListener(this);
	}
	
	/**
	 * Before onCreate the view is null, so only the field is set.
	 */
	public void setDialogTitle(String title){
		this.title = title;
		if(v2_tv_story_name!=null){
			v2_tv_story_name.setText(title);
		}
	}
	
	public void setOnOkClickListener(View.OnClickListener okListener){
		this.okClickListener = okListener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_btn_ok:
			// Dismisses before calling the listener, and still dismisses when no listener was set.
			dismiss();
			
			if(okClickListener!=null){
				okClickListener.onClick(v);
			}
			
			break;

		default:
			break;
		}
	}

}
