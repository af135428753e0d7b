/*
 * Lazily created singleton that maps display paths to soft references of bitmaps. Entries can be
 * collected under memory pressure, so get returns null both for unknown paths and for reclaimed
 * bitmaps.
 */
package com.normelor.platform.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ThumbnailCache{

    public static ThumbnailCache instance;
    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    public static ThumbnailCache getInstance() {
    	// Creates the instance on the first call, without any locking.
    	if (instance == null)
    		instance = new ThumbnailCache();
        return instance;
    }

    public void put(String displayPath, Bitmap bitmap) {
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
        cache.put(displayPath, ref);
    }

    public Bitmap get(String displayPath) {
        SoftReference<Bitmap> ref = cache.get(displayPath);
        return ref != null ? ref.get() : null;
    }

    public void clear() {
        if (!cache.isEmpty())
            cache.clear();
    }

}
