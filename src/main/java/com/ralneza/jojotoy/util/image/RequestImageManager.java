package com.ralneza.jojotoy.util.image;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley image loader, cached by BFImageCache; init once from the Application.
 */
public class RequestImageManager {

	private static RequestQueue queue;
	private static ImageLoader imageLoader;

	public static void init(Context context) {
		BFImageCache.getInstance().initilize(context);
		queue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(queue, BFImageCache.getInstance());
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
}
