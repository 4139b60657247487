/*
 * Stacks a header, a scrollable view made by the subclass and a footer, with negative padding
 * keeping header and footer just outside the bounds. A touch is taken from the child only after a
 * vertical move passes the touch slop toward an edge the mode allows and the subclass reports
 * ready. The whole layout then scrolls at half the finger's travel. Released past the header
 * height, it holds open and calls one listener until onRefreshComplete scrolls back.
 */
package com.ralneza.jojo.v2.customwidget.refreshscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinovel.jojotoy.R;

/**
 * Wraps a scrollable view T between a hidden header and footer. Pulling down at the top (or up at
 * the end) reveals them; released past their height, the view stays open and the refresh listener
 * is called until onRefreshComplete(). Children declared in XML go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private Mode mode = Mode.PULL_FROM_START;
	private T refreshableView;
	private final LoadingLayout header, footer;
	private final int headerHeight;
	private final int touchSlop;
	private float startY;
	/**
	 * dragging is true from a recognised pull until release, fromStart records which edge, and
	 * refreshing blocks new pulls until onRefreshComplete.
	 */
	private boolean dragging, fromStart, refreshing;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = getResources().getDimensionPixelSize(R.dimen.widgets_ptr_header_height);
		header = new LoadingLayout(context, true);
		footer = new LoadingLayout(context, false);
		// Called from this constructor, so an implementation runs before its own subclass's fields
		// are initialised and must not rely on them.
		T view = createRefreshableView(context);
		// super.addView is needed because this class's addView sends children into
		// refreshableView, which is still null here and would make it throw.
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		refreshableView = view;
		// Header and footer sit just outside the visible area; pulling scrolls them in.
		setPadding(0, -headerHeight, 0, -headerHeight);
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		// Changing the mode also closes any open header or footer and clears a running refresh.
		onRefreshComplete();
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener2 = listener;
	}

	/** Closes the header or footer after a refresh. */
	public void onRefreshComplete() {
		refreshing = false;
		dragging = false;
		scrollTo(0, 0);
		header.setState(LoadingLayout.PULL);
		footer.setState(LoadingLayout.PULL);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(refreshableView instanceof ViewGroup)) {
			throw new UnsupportedOperationException("the refreshable view takes no children");
		}
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - startY;
			// Direction is decided once per gesture: with a slop of 30 px, a move of +40 px starts
			// a header pull only if the top is ready, −40 px a footer pull only if the end is
			// ready; otherwise dragging stays false and the child keeps the events.
			if (!dragging && Math.abs(dy) > touchSlop) {
				if (dy > 0 && mode.canPullStart() && isReadyForPullStart()) {
					dragging = true;
					fromStart = true;
				} else if (dy < 0 && mode.canPullEnd() && isReadyForPullEnd()) {
					dragging = true;
					fromStart = false;
				}
			}
			break;
		}
		// Returning true takes the rest of the gesture from the child, so onTouchEvent receives
		// the following moves.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger at half speed.
			int scroll = (int) ((startY - ev.getY()) / 2);
			// Clamping keeps a header pull from scrolling the footer into view when the finger
			// comes back past startY, and the reverse for a footer pull.
			scroll = fromStart ? Math.min(0, scroll) : Math.max(0, scroll);
			scrollTo(0, scroll);
			(fromStart ? header : footer).setState(Math.abs(scroll) >= headerHeight ? LoadingLayout.RELEASE : LoadingLayout.PULL);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (Math.abs(getScrollY()) >= headerHeight) {
				startRefresh();
			} else {
				scrollTo(0, 0);
			}
			return true;
		}
		return true;
	}

	private void startRefresh() {
		refreshing = true;
		// Holds the layout at exactly one header height, however far it was pulled.
		scrollTo(0, fromStart ? -headerHeight : headerHeight);
		(fromStart ? header : footer).setState(LoadingLayout.REFRESHING);
		// Only one listener is called: OnRefreshListener wins when both are set, and nothing is
		// called when neither is.
		if (listener != null) {
			listener.onRefresh(this);
		} else if (listener2 != null) {
			if (fromStart) {
				listener2.onPullDownToRefresh(this);
			} else {
				listener2.onPullUpToRefresh(this);
			}
		}
	}
}
