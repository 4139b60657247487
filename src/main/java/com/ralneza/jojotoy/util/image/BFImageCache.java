/*
 * Singleton bitmap cache for Volley's ImageLoader. initilize(context) must run before getBitmap or
 * putBitmap, because the map and the folder are null until then. Both methods derive the key the
 * same way, so a URL requested at any size shares one entry. getBitmap looks in memory first and
 * then decodes the file for that key; putBitmap writes the map out to files once it holds 10
 * bitmaps, then empties it.
 */
package com.ralneza.jojotoy.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.ralneza.jojotoy.util.Log;
import com.ralneza.jojotoy.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Volley image cache keyed by the URL's MD5 (without Volley's "#W..#H..#S.." size prefix, so the
 * share helpers find a cover by its URL), with up to 10 bitmaps in memory and more spilled to
 * the app cache directory.
 */
public class BFImageCache implements ImageLoader.ImageCache {

    private static BFImageCache cache;
    private HashMap<String, Bitmap> memory;
    private String cacheDir;

    public static BFImageCache getInstance() {
        if (cache == null) {
            cache = new BFImageCache();
        }
        return cache;
    }

    public void initilize(Context context) {
        memory = new HashMap<String, Bitmap>();
        cacheDir = context.getCacheDir().toString() + File.separator;
    }

    public Bitmap getBitmap(String url) {
        try {
            String key = Utils.MD5(url.replaceFirst("^#W\\d+#H\\d+#S\\d+", ""));
            if (memory.containsKey(key)) {
                return memory.get(key);
            } else {
               File file = new File(cacheDir + key);
                if (file.exists()) {
                    // Disk hits are decoded as RGB_565, which drops alpha, and are not put back in
                    // memory, so each disk hit decodes the file again.
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    return BitmapFactory.decodeStream(new FileInputStream(file), null, opt);
                }
            }

        } catch (Exception e) {
            Log.d(e.getMessage());
        }
        return null;
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (memory.size() == 10) {
            Iterator<String> it =  memory.keySet().iterator();
            while (it.hasNext()){
            	try {
                    String key = it.next();
                    Bitmap temp = memory.get(key);
                    File file = new File(cacheDir + key);
                    if (!file.exists()) {
                        FileOutputStream os = new FileOutputStream(file, false);
                        // JPEG at quality 100, so any transparency is lost when the bitmap is read
                        // back.
                        temp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        os.flush();
                        os.close();
                    } else {
                        break;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    // A failed write skips only that entry, which is still dropped by the clear
                    // below.
                    continue;
                }               
            }
            // After the spill the map starts empty, so the cleared bitmaps can only be reached
            // through any file written for them.
            memory.clear();
        }
        memory.put(Utils.MD5(url.replaceFirst("^#W\\d+#H\\d+#S\\d+", "")), bitmap);
    }
}
