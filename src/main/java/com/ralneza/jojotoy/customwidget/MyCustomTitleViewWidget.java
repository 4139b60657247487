/*
 * A custom title bar view that inflates its layout into itself. It exposes a title, left and right
 * image buttons, and setters for background and text colors. The widget is the click handler for
 * both buttons and routes each click to the listener given in SetLeftButton or SetRightButton. A
 * button with no listener does nothing when clicked.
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

public class MyCustomTitleViewWidget extends FrameLayout implements View.OnClickListener{
	
	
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

	public MyCustomTitleViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout as the frame's child, which is why
		// the findViewById calls below can find its views.
		inflater.inflate(R.layout.mycustomtitlewidget, this);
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
	 * Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException for a
	 * string it cannot parse.
	 */
	public void setTitleBackGroundColor(String color){
		rootView.setBackgroundColor(Color.parseColor(color));
	}
	public void setTitleTextColor(String color){
		title.setTextColor(Color.parseColor(color));
	}

	/**
	 * Setting an icon also makes the button visible. Passing a null listener shows the button, but
	 * clicks then have no effect.
	 */
	public void SetRightButton(int resId, OnRightButtonClickListener listener) {
		rightbutton.setImageResource(resId);
		rightbutton.setVisibility(View.VISIBLE);
		this.mOnRightButtonClickListener = listener;
	}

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
