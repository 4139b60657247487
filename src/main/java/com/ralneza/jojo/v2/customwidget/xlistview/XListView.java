package com.ralneza.jojo.v2.customwidget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with an XListViewHeader as its first row. With pull-refresh enabled, dragging down at
 * the top stretches the header (ready once it is taller than HEADER_READY_HEIGHT) and it closes on
 * release.
 */
public class XListView extends ListView {
	/**
	 * Measured in pixels of visible header height, after the 1.8 damping.
	 */
	private static final int HEADER_READY_HEIGHT = 120;
	private XListViewHeader mHeaderView;
	private boolean mEnablePullRefresh = true;
	/**
	 * Stays -1 until the first ACTION_DOWN.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisiableHeight(0);
		}
	}

	/** The list has no load-more footer; there is nothing to show or hide. */
	public void setPullLoadEnable(boolean enable) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mEnablePullRefresh) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen Y, taken as the change since the previous event, not since the down.
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Stretching happens only at the top of the list. Once the header is open, upward
				// moves also pass here and shrink it.
				if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
					// The finger moves 1.8 px per pixel of header. Example: a 90 px drag adds 50
					// px.
					int height = (int) (mHeaderView.getVisiableHeight() + deltaY / 1.8f);
					mHeaderView.setVisiableHeight(height);
					mHeaderView.setState(height > HEADER_READY_HEIGHT ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
					// Keeps the list pinned to its first row. Returning true keeps the list itself
					// from scrolling during the stretch.
					setSelection(0);
					return true;
				}
				break;
			// Any other action, including UP and CANCEL, closes the header. Nothing here starts a
			// refresh.
			default:
				mHeaderView.setVisiableHeight(0);
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
