package com.ralneza.jojo.v2.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Outer ViewPager of the story screen. A nested pager (the banner) keeps its own drags, as
 * ViewPager already asks children that can scroll horizontally before turning the page.
 */
public class ParentViewPager extends ViewPager {

	/**
	 * Adds nothing to ViewPager. The nested pager's drags are left to ViewPager's own canScroll
	 * check.
	 */
	public ParentViewPager(Context context) {
		super(context);
	}

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
