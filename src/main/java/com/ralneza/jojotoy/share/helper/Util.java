package com.ralneza.jojotoy.share.helper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Share helpers' bitmap encoding.
 */
public class Util {

	/** PNG bytes of bmp, recycling it after when needRecycle. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
