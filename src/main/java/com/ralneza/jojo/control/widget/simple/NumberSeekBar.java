/*
 * Draws a rounded bubble with the current progress number above a SeekBar's thumb, after the bar
 * itself is drawn. The bubble is 1.8 times the text size tall, and setMyPadding reserves that
 * height when it is called, so set the text size before setMyPadding. The offsets from
 * setImagePadding and setTextPadding are added at draw time to move the bubble and the number.
 */
package com.ralneza.jojo.control.widget.simple;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * SeekBar that shows its progress number in a bubble above the thumb. setMyPadding leaves room
 * for the bubble on top of the given padding.
 */
public class NumberSeekBar extends SeekBar {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixel offsets, all 0 until set.
	 */
	private int imageOffsetX, imageOffsetY, textOffsetX, textOffsetY;

	public NumberSeekBar(Context context) {
		super(context);
		init();
	}

	public NumberSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint.setTextAlign(Paint.Align.CENTER);
		bubblePaint.setColor(Color.rgb(0xFF, 0xE0, 0x82));
		// Sets the default size here because bubbleHeight, and so setMyPadding, depends on it.
		setTextSize(14);
	}

	/** Text size in sp. */
	public void setTextSize(int sp) {
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics()));
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setMyPadding(int left, int top, int right, int bottom) {
		// onDraw puts the bubble just above getPaddingTop(), so adding its height to the top
		// padding keeps it inside the view.
		setPadding(left, top + bubbleHeight(), right, bottom);
	}

	/** Offset of the bubble from its place above the thumb. */
	public void setImagePadding(int x, int y) {
		imageOffsetX = x;
		imageOffsetY = y;
		invalidate();
	}

	/** Offset of the number inside the bubble. */
	public void setTextPadding(int x, int y) {
		textOffsetX = x;
		textOffsetY = y;
		invalidate();
	}

	private int bubbleHeight() {
		// Example: text 42 px tall gives (int)(42 × 1.8) = 75 px.
		return (int) (textPaint.getTextSize() * 1.8f);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int track = getWidth() - getPaddingLeft() - getPaddingRight();
		// The bubble's centre follows progress along the padded track, and a max of 0 pins it at
		// the left padding. Example: a 300 px track, progress 25 of 100 and left padding 20 give x
		// = 95 before imageOffsetX.
		float x = getPaddingLeft() + (getMax() > 0 ? track * getProgress() / (float) getMax() : 0) + imageOffsetX;
		float h = bubbleHeight();
		// Sizing to the digits of the max plus half a height, and never narrower than 1.4 heights,
		// keeps the bubble's width fixed as progress changes.
		float w = Math.max(h * 1.4f, textPaint.measureText(String.valueOf(getMax())) + h / 2);
		float top = getPaddingTop() - h - 2 + imageOffsetY;
		canvas.drawRoundRect(new RectF(x - w / 2, top, x + w / 2, top + h), h / 4, h / 4, bubblePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Subtracting the midpoint of ascent (negative) and descent from the bubble's middle
		// centres the digits vertically.
		canvas.drawText(String.valueOf(getProgress()), x + textOffsetX,
				top + h / 2 - (fm.ascent + fm.descent) / 2 + textOffsetY, textPaint);
	}
}
