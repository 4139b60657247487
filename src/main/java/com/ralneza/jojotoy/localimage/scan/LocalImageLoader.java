package com.ralneza.jojotoy.localimage.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.brinovel.jojotoy.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files scaled down towards a size, in the background, and keeps them in a
 * memory cache keyed by the given path. A path may end in BIG_SUFFIX: that marks a separate,
 * larger cache entry of the same file and is not part of the file name.
 */
public class LocalImageLoader {
	public static final String BIG_SUFFIX = "xbig";
	private static final Point THUMB_SIZE = new Point(160, 160);
	private static final LocalImageLoader INSTANCE = new LocalImageLoader();
	private final ExecutorService pool = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	public static LocalImageLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the cached bitmap for path, or null and decodes the file in the background; the
	 * callback then gets the bitmap and path on the main thread (not called if the file can't be
	 * decoded).
	 */
	public Bitmap loadBigImage(final String path, final Point maxSize, final NativeImageCallBack callBack) {
		Bitmap cached = cache.get(path);
		if (cached != null) {
			return cached;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				String file = path.endsWith(BIG_SUFFIX) ? path.substring(0, path.length() - BIG_SUFFIX.length()) : path;
				final Bitmap bitmap = decode(file, maxSize);
				if (bitmap == null) {
					return;
				}
				cache.put(path, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.onImageLoader(bitmap, path);
						}
					}
				});
			}
		});
		return null;
	}

	/**
	 * Shows the thumbnail of path in image (a placeholder until it is loaded). The image is tagged
	 * with the path, so a late result reaches the view that still shows that path in parent.
	 */
	void showThumbnail(ImageView image, String path, final View parent) {
		image.setTag(path);
		Bitmap bitmap = loadBigImage(path, THUMB_SIZE, new NativeImageCallBack() {
			@Override
			public void onImageLoader(Bitmap bitmap, String path) {
				View view = parent.findViewWithTag(path);
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bitmap);
				}
			}
		});
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.widgets_image_loading);
		}
	}

	/** Halves the size while the result stays at least maxSize in both directions. */
	private static Bitmap decode(String file, Point maxSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		int sample = 1;
		if (maxSize != null && maxSize.x > 0 && maxSize.y > 0) {
			while (opts.outWidth / (sample * 2) >= maxSize.x && opts.outHeight / (sample * 2) >= maxSize.y) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file, opts);
	}
}
