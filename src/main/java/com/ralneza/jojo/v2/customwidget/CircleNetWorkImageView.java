/*
 * Clips the image to the largest circle centred in the view, and rebuilds the path on each draw so
 * it follows size changes.
 */
package com.ralneza.jojo.v2.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView drawn inside the largest circle that fits its bounds.
 */
public class CircleNetWorkImageView extends NetworkImageView {
	private final Path clip = new Path();

	public CircleNetWorkImageView(Context context) {
		super(context);
	}

	public CircleNetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// The radius is half the shorter side: a 100 × 60 view gets a 30 px circle centred at (50,
		// 30).
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore limit the clip to this view's drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
