/*
 * Supplies PullToRefreshBase with a plain ScrollView and judges its edges from the scroll offset.
 */
package com.ralneza.jojo.v2.customwidget.refreshscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; the XML child becomes the ScrollView's child.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		// Example: a 1500 px child in a 1000 px ScrollView is at the end once scrollY reaches 500;
		// with no child it counts as at the end.
		return child == null || sv.getScrollY() >= child.getHeight() - sv.getHeight();
	}
}
