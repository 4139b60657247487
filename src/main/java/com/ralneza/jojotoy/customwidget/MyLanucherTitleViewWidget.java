/*
 * A title bar view with the same API as the other title widget, but built from its own launcher
 * layout. It inflates into itself, holds a title text and two image buttons, and forwards each
 * button click to the listener stored by SetLeftButton or SetRightButton.
 */
package com.ralneza.jojotoy.customwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinovel.jojotoy.R;

public class MyLanucherTitleViewWidget extends FrameLayout implements View.OnClickListener{
	
	
	private OnRightButtonClickListener mOnRightButtonClickListener;
	private OnLeftButtonClickListener mOnLeftButtonClickListener;
	private ImageButton leftbutton;
	private ImageButton rightbutton;
	private RelativeLayout rootView;

	public interface OnRightButtonClickListener{
		public void onClick(View v);
	}
	public interface OnLeftButtonClickListener{
		public void onClick(View v);
	}
	private TextView title;

	public MyLanucherTitleViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must contain views with the ids root, left_button, right_button and
		// title_text. Otherwise the casts and setOnClickListener calls below fail.
		inflater.inflate(R.layout.mycustomtitlewidget_lanucher, this);
		rootView =(RelativeLayout)findViewById(R.id.root);
		leftbutton = (ImageButton) findViewById(R.id.left_button);
		rightbutton = (ImageButton) findViewById(R.id.right_button);
		title = (TextView) findViewById(R.id.title_text);
		
		leftbutton.setOnClickListener(this);
		rightbutton.setOnClickListener(this);
	}
	
	public void setTitleBackGround(int resId){
		rootView.setBackgroundResource(resId);
	}
	
	/**
	 * The string goes through Color.parseColor, so "#FF0000" gives opaque red and an unparseable
	 * string throws IllegalArgumentException.
	 */
	public void setTitleBackGroundColor(String color){
		rootView.setBackgroundColor(Color.parseColor(color));
	}
	public void setTitleTextColor(String color){
		title.setTextColor(Color.parseColor(color));
	}

	public void SetRightButton(int resId, OnRightButtonClickListener listener) {
		rightbutton.setImageResource(resId);
		rightbutton.setVisibility(View.VISIBLE);
		this.mOnRightButtonClickListener = listener;
	}

	/**
	 * Each call replaces both the icon and the listener. The button then stays visible, since no
	 * method here hides it again.
	 */
	public void SetLeftButton(int resId, OnLeftButtonClickListener listener) {
		leftbutton.setImageResource(resId);
		leftbutton.setVisibility(View.VISIBLE);
		this.mOnLeftButtonClickListener = listener;
	}

	public void SetTitleText(String msg) {
		title.setText(msg);
		invalidate();
	}

	@Override
	public void onClick(View v) {
		// Clicks from any view other than the two buttons fall through the switch and do nothing.
		switch (v.getId()){
		
		case R.id.left_button:
			if(mOnLeftButtonClickListener!=null){
				mOnLeftButtonClickListener.onClick(v);
			}
			break;
		case R.id.right_button:
			if(mOnRightButtonClickListener!=null){
				mOnRightButtonClickListener.onClick(v);
			}
			break;
		}
	}
	
	
	
	
	
}
