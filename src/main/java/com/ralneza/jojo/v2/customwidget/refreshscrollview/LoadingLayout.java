/*
 * Builds a horizontal row of an arrow image and a column of two text lines, and switches the main
 * line's text and the arrow's visibility by pull stage. PullToRefreshBase creates one copy for the
 * top and one for the bottom and calls setState as a drag goes on. The label setters only store
 * text, which shows on the next setState call.
 */
package com.ralneza.jojo.v2.customwidget.refreshscrollview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovel.jojotoy.R;

/**
 * Header or footer of a PullToRefreshBase: an arrow image and a label that follows the pull stage,
 * with an optional second line for the last update.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {
	/**
	 * Stage codes for setState; any value other than PULL or RELEASE is shown as refreshing.
	 */
	static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	private final ImageView image;
	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel, releaseLabel, refreshingLabel;

	LoadingLayout(Context context, boolean start) {
		super(context);
		setGravity(Gravity.CENTER);
		image = new ImageView(context);
		image.setImageResource(R.drawable.widgets_ptr_arrow);
		// The bottom copy turns the same arrow by 180 degrees so it points the other way.
		image.setRotation(start ? 0 : 180);
		addView(image);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		// Raw pixels, not dp: a 20 px gap between arrow and text.
		texts.setPadding(20, 0, 0, 0);
		label = new TextView(context);
		label.setTextColor(getResources().getColor(R.color.widgets_text));
		subLabel = new TextView(context);
		subLabel.setVisibility(GONE);
		texts.addView(label);
		texts.addView(subLabel);
		addView(texts);
		pullLabel = context.getString(start ? R.string.widgets_ptr_pull : R.string.widgets_ptr_pull_up);
		releaseLabel = context.getString(R.string.widgets_ptr_release);
		refreshingLabel = context.getString(R.string.widgets_ptr_refreshing);
		// Starts in the pull stage so the label has text before the first drag.
		setState(PULL);
	}

	void setState(int state) {
		label.setText(state == PULL ? pullLabel : state == RELEASE ? releaseLabel : refreshingLabel);
		// INVISIBLE rather than GONE keeps the arrow's space, so the text does not shift while
		// refreshing.
		image.setVisibility(state == REFRESHING ? INVISIBLE : VISIBLE);
	}

	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setTextTypeface(Typeface tf) {
		label.setTypeface(tf);
	}

	public void setLoadingDrawable(Drawable imageDrawable) {
		image.setImageDrawable(imageDrawable);
	}

	public void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		// Passing null hides the second line and takes back its space.
		subLabel.setVisibility(text == null ? GONE : VISIBLE);
	}
}
