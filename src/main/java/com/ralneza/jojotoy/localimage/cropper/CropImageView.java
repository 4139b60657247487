/*
 * Frame state is lazy: setting an image, a size change, or either aspect-ratio setter only clears
 * frameValid and redraws. ensureFrame() then rebuilds the frame from imageRect() on the next draw,
 * touch or crop. A gesture starts with DOWN, which picks move or resize mode and records the last
 * point or a fixed anchor. Each MOVE then calls move() or resize(), both of which limit the result
 * to imageRect(). getCroppedImage() maps the view-space frame back through the inverse image
 * matrix into bitmap pixels.
 */
package com.ralneza.jojotoy.localimage.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image fitted in the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging a corner resizes it (keeping the aspect ratio when fixed); the frame always stays on
 * the image. getCroppedImage() returns the framed part of the bitmap at its own resolution.
 */
public class CropImageView extends ImageView {
	/**
	 * The smallest frame side, in view pixels (not scaled by density). resize() ignores any drag
	 * that would go below it.
	 */
	private static final float MIN_SIZE = 60;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	private final RectF frame = new RectF();
	private boolean frameValid;
	private boolean fixedAspectRatio;
	private float aspectRatio = 1f;
	/**
	 * lastX and lastY hold the previous touch point for move deltas. anchorX and anchorY hold the
	 * corner that stays fixed during a resize.
	 */
	private float lastX, lastY, anchorX, anchorY;
	private boolean moving, resizing;
	/**
	 * How close a touch must be to an edge to count as near it: 24dp in pixels, for example 72 at
	 * density 3.
	 */
	private float cornerTouch;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FIT_CENTER makes the image matrix scale the whole image into the view while keeping its
		// ratio. imageRect() and getCroppedImage() both depend on that matrix.
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(3);
		shadePaint.setColor(0x88000000);
		cornerTouch = 24 * getResources().getDisplayMetrics().density;
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
		resetFrame();
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		// Width over height; for example, 16 and 9 give about 1.78.
		aspectRatio = aspectRatioX / (float) aspectRatioY;
		resetFrame();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetFrame();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetFrame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetFrame();
	}

	private void resetFrame() {
		frameValid = false;
		invalidate();
	}

	/** Where the image is drawn, in view coordinates; empty without an image. */
	private RectF imageRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return new RectF();
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageMatrix().mapRect(r);
		// The image matrix maps into the padded content area, so the padding is added to turn the
		// result into view coordinates.
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	/** The largest frame of the ratio inside 80% of the image, centred. */
	private void ensureFrame() {
		if (frameValid) {
			return;
		}
		RectF img = imageRect();
		float w = img.width() * 0.8f, h = img.height() * 0.8f;
		if (fixedAspectRatio) {
			// Example: a 500x300 image rect with ratio 1 gives w=400 and h=240. Since 400/240 > 1,
			// w becomes 240, which makes a centred 240x240 frame.
			if (w / h > aspectRatio) {
				w = h * aspectRatio;
			} else {
				h = w / aspectRatio;
			}
		}
		frame.set(img.centerX() - w / 2, img.centerY() - h / 2, img.centerX() + w / 2, img.centerY() + h / 2);
		// Stays false while the image rect is empty, so the frame is rebuilt on each later call
		// and drawing and touches do nothing until an image is laid out.
		frameValid = !img.isEmpty();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ensureFrame();
		if (!frameValid) {
			return;
		}
		// Four bands shade everything outside the frame: full-width bands above and below it, then
		// left and right bands only between its top and bottom, so no area is darkened twice.
		canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ensureFrame();
		if (!frameValid) {
			return false;
		}
		float x = ev.getX(), y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A frame narrower than twice cornerTouch can be near both sides at once; the left and
			// top sides then take priority.
			boolean nearLeft = Math.abs(x - frame.left) < cornerTouch, nearRight = Math.abs(x - frame.right) < cornerTouch;
			boolean nearTop = Math.abs(y - frame.top) < cornerTouch, nearBottom = Math.abs(y - frame.bottom) < cornerTouch;
			// A corner needs nearness on both axes. Resizing is checked before moving, so a corner
			// touch inside the frame resizes.
			resizing = (nearLeft || nearRight) && (nearTop || nearBottom);
			if (resizing) {
				// The opposite corner stays where it is.
				anchorX = nearLeft ? frame.right : frame.left;
				anchorY = nearTop ? frame.bottom : frame.top;
			}
			moving = !resizing && frame.contains(x, y);
			lastX = x;
			lastY = y;
			// Returning false for a touch away from the frame leaves the gesture unclaimed, so
			// this view receives none of its later MOVE or UP events.
			return moving || resizing;
		case MotionEvent.ACTION_MOVE:
			if (moving) {
				move(x - lastX, y - lastY);
			} else if (resizing) {
				resize(x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moving = resizing = false;
			return true;
		}
		return false;
	}

	private void move(float dx, float dy) {
		RectF img = imageRect();
		// Limits the step so no edge passes the image. For example, frame.left=10 with img.left=0
		// and dx=-30 gives dx=-10.
		dx = Math.max(img.left - frame.left, Math.min(img.right - frame.right, dx));
		dy = Math.max(img.top - frame.top, Math.min(img.bottom - frame.bottom, dy));
		frame.offset(dx, dy);
	}

	private void resize(float x, float y) {
		RectF img = imageRect();
		// The side is chosen again from the anchor on every move, so dragging past the anchor
		// flips the frame to the other side of it.
		boolean right = x > anchorX, down = y > anchorY;
		// The size is the drag distance, but no more than the room between the anchor and the
		// image edge on that side.
		float w = Math.min(Math.abs(x - anchorX), right ? img.right - anchorX : anchorX - img.left);
		float h = Math.min(Math.abs(y - anchorY), down ? img.bottom - anchorY : anchorY - img.top);
		if (fixedAspectRatio) {
			// Shrinks whichever side is too long so both fit. For example, with ratio 2, w=300 and
			// h=100, w becomes 200 and h stays 100.
			w = Math.min(w, h * aspectRatio);
			h = w / aspectRatio;
		}
		// A frame that would be too small is rejected as a whole, so it keeps its last size
		// instead of being enlarged to the minimum.
		if (w < MIN_SIZE || h < MIN_SIZE) {
			return;
		}
		frame.set(right ? anchorX : anchorX - w, down ? anchorY : anchorY - h,
				right ? anchorX + w : anchorX, down ? anchorY + h : anchorY);
	}

	/** The part of the bitmap inside the frame, or null without a bitmap. */
	public Bitmap getCroppedImage() {
		Drawable d = getDrawable();
		if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
			return null;
		}
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		ensureFrame();
		RectF r = new RectF(frame);
		// Removes the padding that imageRect() added, so the inverse matrix gets content-area
		// coordinates.
		r.offset(-getPaddingLeft(), -getPaddingTop());
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		inverse.mapRect(r);
		// From drawable size to bitmap pixels (they differ when the bitmap's density is scaled).
		float sx = bitmap.getWidth() / (float) d.getIntrinsicWidth(), sy = bitmap.getHeight() / (float) d.getIntrinsicHeight();
		// For example, a bitmap 2000 px wide drawn as a drawable 1000 wide gives sx=2. The offset
		// is kept at 0 or more, and the size is capped to what is left of the bitmap.
		int left = Math.max(0, Math.round(r.left * sx)), top = Math.max(0, Math.round(r.top * sy));
		int width = Math.min(bitmap.getWidth() - left, Math.round(r.width() * sx));
		int height = Math.min(bitmap.getHeight() - top, Math.round(r.height() * sy));
		// A frame with no area after clamping returns the whole bitmap instead of a crop.
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}
}
