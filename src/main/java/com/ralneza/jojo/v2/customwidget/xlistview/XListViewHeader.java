/*
 * Header for a pull-to-refresh list whose visible height the caller sets directly. The inflated
 * container starts at height zero at the bottom of the header, so a larger height shows more of
 * it. setState records NORMAL, READY or REFRESHING, and on every change it shows the loading image
 * and starts its endless spin.
 */
package com.ralneza.jojo.v2.customwidget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinovel.jojotoy.R;

public class XListViewHeader extends LinearLayout {
	private LinearLayout mContainer;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	private int mState = STATE_NORMAL;
	private ImageView img_loading;
	private final int ROTATE_ANIM_DURATION = 180;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		img_loading = (ImageView) findViewById(R.id.img_loading);

		// Turns from 0 to 359 degrees about the image's centre at an even rate, 1500 ms a turn,
		// repeating forever.
		mRotateUpAnim = new RotateAnimation(0.0f, 359.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		mRotateUpAnim.setInterpolator(new LinearInterpolator());
		mRotateUpAnim.setDuration(1500);
		mRotateUpAnim.setRepeatCount(Animation.INFINITE);
		mRotateUpAnim.setFillAfter(true);
	}

	public void setState(int state) {
		// Setting the same state again returns early, so a running spin is not restarted.
		if (state == mState)
			return;

		if (state == STATE_REFRESHING) {
			img_loading.setVisibility(VISIBLE);
			img_loading.setAnimation(mRotateUpAnim);
			img_loading.startAnimation(mRotateUpAnim);
		} else {
			img_loading.setVisibility(VISIBLE);
			img_loading.setAnimation(mRotateUpAnim);
			img_loading.startAnimation(mRotateUpAnim);
		}

		switch (state) {
		case STATE_NORMAL:
			break;
		case STATE_READY:
			break;
		case STATE_REFRESHING:
			break;
		default:
		}

		mState = state;
	}

	public void setVisiableHeight(int height) {
		// A negative height such as -20 is clamped to 0.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reads the height from the last layout pass, which can lag behind a value just passed to
		// setVisiableHeight.
		return mContainer.getHeight();
	}
}
