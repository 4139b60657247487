/*
 * Shows a bottom-anchored dialog with a title, up to three optional action rows and a cancel
 * button. The caller sets the title, each row's label and image, the enabled flags and the click
 * callbacks through setters before the dialog is first shown. onCreate then reads those fields
 * once to fill the layout. A row whose label is null or empty is hidden and gets no click handler.
 * Every click dismisses the dialog first and then passes the clicked view to the matching
 * callback, if one was set.
 */
package com.ralneza.jojo.v2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovel.jojotoy.R;

public class StoryMoreOperationDialog extends Dialog implements OnClickListener {

	/**
	 * Used only to read the screen width when the layout is built.
	 */
	private Context mContext;
	
	private String title;
	/**
	 * Row labels; a null or empty label hides its row in onCreate.
	 */
	private String str_item_1,str_item_2,str_item_3;
	/**
	 * Drawable resource ids for the row icons, applied only to rows whose label is non-empty.
	 */
	private int img_item_1,img_item_2,img_item_3;
	
	/**
	 * Whole row containers, whose visibility is switched per row.
	 */
	private View v2_view_item_1,v2_view_item_2,v2_view_item_3;
	/**
	 * Tappable part of each row; it receives both the click handler and the enabled flag.
	 */
	private View v2_view_item_1_btn,v2_view_item_2_btn,v2_view_item_3_btn;
	private ImageView v2_view_item_1_img,v2_view_item_2_img,v2_view_item_3_img;
	private TextView v2_view_item_1_tv,v2_view_item_2_tv,v2_view_item_3_tv;
	private TextView v2_tv_story_name;
	private Button v2_btn_cancel;
	/**
	 * All three flags default to true and are applied in onCreate, including to rows that are
	 * hidden.
	 */
	private boolean is_item_1_enable = true;
	private boolean is_item_2_enable = true;
	private boolean is_item_3_enable = true;
	
	/**
	 * Each callback runs after the dialog is dismissed; any of them may be null.
	 */
	private View.OnClickListener cancelClickListener,
			item_1_ClickListener,item_2_ClickListener,item_3_ClickListener;
	
	public StoryMoreOperationDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		this.mContext = context;
		// Anchors the window to the bottom of the screen; the dialog's window is already available
		// in the constructor.
		getWindow().setGravity(Gravity.BOTTOM);
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_story_dialog_more_operation);
		
		// Sets the root width to the full display width in pixels, e.g. 1080 on a 1080-px-wide
		// screen, so the panel spans the screen instead of wrapping its content.
		View root = (View)findViewById(R.id.root);
		@SuppressWarnings("deprecation")
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		root.setLayoutParams(new LinearLayout.LayoutParams(width
				, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		v2_tv_story_name = (TextView)findViewById(R.id.v2_tv_story_name);
		v2_view_item_1 = (View)findViewById(R.id.v2_view_item_1);
		v2_view_item_2 = (View)findViewById(R.id.v2_view_item_2);
		v2_view_item_3 = (View)findViewById(R.id.v2_view_item_3);
		v2_view_item_1_btn = (View)findViewById(R.id.v2_view_item_1_btn);
		v2_view_item_2_btn = (View)findViewById(R.id.v2_view_item_2_btn);
		v2_view_item_3_btn = (View)findViewById(R.id.v2_view_item_3_btn);
		v2_view_item_1_img = (ImageView)findViewById(R.id.v2_view_item_1_img);
		v2_view_item_2_img = (ImageView)findViewById(R.id.v2_view_item_2_img);
		v2_view_item_3_img = (ImageView)findViewById(R.id.v2_view_item_3_img);
		v2_view_item_1_tv = (TextView)findViewById(R.id.v2_view_item_1_tv);
		v2_view_item_2_tv = (TextView)findViewById(R.id.v2_view_item_2_tv);
		v2_view_item_3_tv = (TextView)findViewById(R.id.v2_view_item_3_tv);
		v2_btn_cancel = (Button)findViewById(R.id.v2_btn_cancel);
		
		// With a null title the text from the layout stays as it is.
		if(title != null){
			v2_tv_story_name.setText(title);
		}
		// INVISIBLE still reserves the row's space, so the other rows keep their positions when
		// one is hidden.
		if(str_item_1 != null && !str_item_1.equals("")){
			v2_view_item_1.setVisibility(View.VISIBLE);
			v2_view_item_1_tv.setText(str_item_1);
			v2_view_item_1_img.setImageResource(img_item_1);
			v2_view_item_1_btn.setOnClickListener(this);
		}else{
			v2_view_item_1.setVisibility(View.INVISIBLE);
		}
		if(str_item_2 != null && !str_item_2.equals("")){
			v2_view_item_2.setVisibility(View.VISIBLE);
			v2_view_item_2_tv.setText(str_item_2);
			v2_view_item_2_img.setImageResource(img_item_2);
			v2_view_item_2_btn.setOnClickListener(this);
		}else{
			v2_view_item_2.setVisibility(View.INVISIBLE);
		}
		if(str_item_3 != null && !str_item_3.equals("")){
			v2_view_item_3.setVisibility(View.VISIBLE);
			v2_view_item_3_tv.setText(str_item_3);
			v2_view_item_3_img.setImageResource(img_item_3);
			v2_view_item_3_btn.setOnClickListener(this);
		}else{
			v2_view_item_3.setVisibility(View.INVISIBLE);
		}
		// The enabled state is applied whether or not the row is visible.
		v2_view_item_1_btn.setEnabled(is_item_1_enable);
		v2_view_item_2_btn.setEnabled(is_item_2_enable);
		v2_view_item_3_btn.setEnabled(is_item_3_enable);
		// The cancel button is wired in every case, so the dialog can always be closed by a tap.
		v2_btn_cancel.setOnClickListener(this);
	}
	
	/**
	 * This setter and the ones below only store values; onCreate reads them once, so calls made
	 * after the dialog is first shown do not change what is displayed.
	 */
	public void setItem_1_enable(boolean isenable){
		this.is_item_1_enable = isenable;
	}
	
	public void setItem_2_enable(boolean isenable){
		this.is_item_2_enable = isenable;
	}
	
	public void setItem_3_enable(boolean isenable){
		this.is_item_3_enable = isenable;
	}
	
	/**
	 * 对话框标题
	 * @param title
	 */
	public void setDialogTitle(String title){
		this.title = title;
	}
	
	/**
	 * The image id is applied with setImageResource, so it must be a valid drawable id whenever
	 * the name is non-empty.
	 */
	public void setItem_1(String name, int img){
		this.img_item_1 = img;
		this.str_item_1 = name;
	}

	public void setItem_2(String name, int img){
		this.img_item_2 = img;
		this.str_item_2 = name;
	}

	public void setItem_3(String name, int img){
		this.img_item_3 = img;
		this.str_item_3 = name;
	}
	
	public void setOnCancelClickListener(View.OnClickListener cancelListener){
		this.cancelClickListener = cancelListener;
	}
	
	public void setItem_1_ClickListener(View.OnClickListener listener){
		this.item_1_ClickListener = listener;
	}
	
	public void setItem_2_ClickListener(View.OnClickListener listener){
		this.item_2_ClickListener = listener;
	}
	
	public void setItem_3_ClickListener(View.OnClickListener listener){
		this.item_3_ClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the four ids wired in onCreate reach a case; any other view is ignored.
		switch (v.getId()) {
		case R.id.v2_view_item_1_btn:
			// The dialog is dismissed before the callback runs, so the callback acts on a dialog
			// that is already closing.
			dismiss();
			if(item_1_ClickListener != null){
				item_1_ClickListener.onClick(v);
			}
			break;
			
		case R.id.v2_view_item_2_btn:
			dismiss();
			if(item_2_ClickListener != null){
				item_2_ClickListener.onClick(v);
			}
			break;

		case R.id.v2_view_item_3_btn:
			dismiss();
			if(item_3_ClickListener != null){
				item_3_ClickListener.onClick(v);
			}
			break;

		case R.id.v2_btn_cancel:
			dismiss();
			if(cancelClickListener != null){
				cancelClickListener.onClick(v);
			}
			break;

		default:
			break;
		}
		
	}
}
