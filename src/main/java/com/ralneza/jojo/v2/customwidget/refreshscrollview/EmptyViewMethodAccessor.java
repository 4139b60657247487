/*
 * Lets other code set a view's empty view through either of two methods.
 */
package com.ralneza.jojo.v2.customwidget.refreshscrollview;

import android.view.View;

/**
 * @hide
 */
public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);
}
