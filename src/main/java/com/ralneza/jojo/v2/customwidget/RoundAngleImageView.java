package com.ralneza.jojo.v2.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose background and image are drawn with rounded corners (a quarter of the shorter
 * side, so a square view shows a rounded square).
 */
public class RoundAngleImageView extends ImageView {
	private final Path clip = new Path();

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		// Corner radius is a quarter of the shorter side: a 200x100 view gets 25px corners.
		float r = Math.min(getWidth(), getHeight()) / 4f;
		clip.reset();
		// Clipping in draw rather than onDraw means the background is rounded too.
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.draw(canvas);
		canvas.restore();
	}
}
