/*
 * Shows a vertical wheel of text rows whose state is the adapter, currentItem, a cyclic flag and a
 * pixel drag offset. onTouchEvent adds the vertical drag to scrollOffset and calls setCurrentItem
 * each time the offset passes half a row, so changing listeners fire once per step. Scrolling
 * listeners hear the start on the first move and the finish on up or cancel. onDraw paints a
 * centre band, then the rows around currentItem shifted by scrollOffset, then the label to the
 * right of the centre text. With no adapter or an empty one, the view draws only the band and
 * takes no touches.
 */
package com.ralneza.jojo.v2.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ralneza.jojo.v2.fragment.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: five rows show, the middle row is the current item and carries the
 * label. Dragging moves the current item one row per item height; listeners hear every change and
 * the start and end of each drag.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	/**
	 * setCurrentItem stores only indexes within the adapter's count at that moment; setAdapter
	 * leaves this value as it is.
	 */
	private int currentItem;
	private String label;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	/**
	 * Row height in pixels, twice the 20 sp text size and fixed at construction. Example: 60 px
	 * text gives 120 px rows and a 600 px wheel.
	 */
	private final int itemHeight;
	private float lastY;
	/**
	 * Shift of the rows during a drag, kept within half a row either way and reset to 0 when the
	 * finger lifts.
	 */
	private float scrollOffset;
	/**
	 * True from the first move of a drag until up or cancel, so the start and finish calls each
	 * fire once per drag.
	 */
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		itemPaint.setTextSize(size);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(size);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setFakeBoldText(true);
		bandPaint.setColor(Color.rgb(0xE6, 0xF2, 0xFF));
		itemHeight = (int) (size * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. A change is reported
	 * to the changing listeners.
	 */
	public void setCurrentItem(int index) {
		// With no items, every index is ignored.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// The double modulo wraps negatives too: with 10 items, -1 gives ((-1 % 10) + 10) % 10
			// = 9 and 12 gives 2.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterating over a copy lets a listener add listeners during its callback without
			// breaking the loop.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Widths are counted in "0" characters: the longest item (at least 2), plus twice the
		// label length and 1 when there is a label, plus 2 for margin. Example: items 4 long and
		// label "kg" give 4 + 5 + 2 = 11 characters.
		int maxLen = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
		float charW = centerPaint.measureText("0");
		int w = (int) (charW * (maxLen + (label == null ? 0 : label.length() * 2 + 1)) + charW * 2);
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The band is drawn before the empty check, so an empty wheel still shows the centre row.
		canvas.drawRect(0, cy - itemHeight / 2f, getWidth(), cy + itemHeight / 2f, bandPaint);
		if (count == 0) {
			return;
		}
		// Offset from a row's centre to the baseline that centres its glyphs vertically; ascent is
		// negative.
		float baseline = -(itemPaint.ascent() + itemPaint.descent()) / 2;
		// Loops i from -3 to 3, one row past the five visible at each end, so a row sliding in
		// during a drag is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// The centre row (i == 0) uses the bold paint even while it is shifted by the drag.
			float y = cy + i * itemHeight + scrollOffset + baseline;
			canvas.drawText(text, cx, y, i == 0 ? centerPaint : itemPaint);
		}
		if (label != null) {
			String cur = adapter.getItem(currentItem);
			// The label's centre sits one space past the right edge of the centred current text
			// plus half the label's width, because the paint is centre-aligned.
			float x = cx + centerPaint.measureText(cur == null ? "" : cur) / 2 + centerPaint.measureText(" ")
					+ centerPaint.measureText(label) / 2;
			canvas.drawText(label, x, cy + baseline, centerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over a drag that started on the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings earlier items to the centre, dragging up later ones.
			while (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < count - 1)) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At the ends of a non-cyclic wheel the loops stop, so this clamp holds the rows at
			// half a row while the finger keeps moving.
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// currentItem was already updated during the moves, so lifting only drops the partial
			// offset to snap the rows back, and no change is reported here.
			scrollOffset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
