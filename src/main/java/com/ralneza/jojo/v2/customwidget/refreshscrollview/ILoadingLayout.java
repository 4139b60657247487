/*
 * Sets the labels, typeface, drawable and last-updated text for a refresh loading layout, covering
 * its pull, release and refreshing states.
 */
package com.ralneza.jojo.v2.customwidget.refreshscrollview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	public void setLoadingDrawable(Drawable imageDrawable);

	public void setLastUpdatedLabel(CharSequence label);
}
