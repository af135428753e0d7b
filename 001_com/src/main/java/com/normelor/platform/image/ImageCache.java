/*
 * Two-level in-memory bitmap cache: an access-ordered map keeps strong references to at most six
 * bitmaps, and a static map of soft references receives whatever the first map evicts. get checks
 * the strong map under its lock, then falls back to the soft map and drops entries whose bitmap
 * has been collected. Because the soft map is static, every instance shares it. schedulePurge
 * re-arms one delayed task so it runs ten seconds after the most recent call.
 */
package com.normelor.platform.image;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ImageCacheCleaner;

public class ImageCache {
	private static final int maxEntries = 3 * 2;
    private static final int purgeDelay = 10 * 1000;
    
    @SuppressWarnings("unchecked")
	private final HashMap<String, Bitmap> lruCache  = 
    		new LinkedHashMap<String, Bitmap>(3, 0.75f, true) {
    	// LinkedHashMap calls this after each put, so when a seventh entry arrives the least
    	// recently used one moves to the soft map before it is removed.
    	protected boolean removeEldestEntry(Map.Entry eldest) { 
            if (size() > maxEntries) {
            	softCache.put((String)eldest.getKey(), new SoftReference((Bitmap)eldest.getValue()));
            	return true;
            }
            return false;
        }
    };
    
    static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(3);
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this cache.
     */
    private final Handler purgeHandler = new Handler();
    private final Runnable purgeTask = new ImageCacheCleaner(this);
    public void put(String url, Bitmap bitmap) {
    	if (bitmap != null) {
	        synchronized (lruCache) {
	            lruCache.put(url, bitmap);
	        }
    	}
    }
    
    public Bitmap get(final String url) {
        synchronized (lruCache) {
	        Bitmap bitmap = lruCache.get(url);
			if (bitmap != null) {
				//放在队尾
				lruCache.remove(url);
				lruCache.put(url, bitmap);
				return bitmap;
			}
        }
        // The soft map is a ConcurrentHashMap, so it is read here outside the lruCache lock.
        SoftReference<Bitmap> bitmapReference = softCache.get(url);
        Bitmap bitmap = null;
        if (bitmapReference != null) {
            if ((bitmap = bitmapReference.get()) == null) {
            	softCache.remove(url);
            } else {
            	return bitmap;
            }
        }
        return null;
    }
    
    public static void clearCache(ImageCache imageCache) {
        imageCache.clearAll();
    }
    private void clearAll() {
        lruCache.clear();
        softCache.clear();
    }
    
    public void schedulePurge() {
        // Removing before posting leaves at most one pending purge, and repeated calls keep
        // pushing it back.
        purgeHandler.removeCallbacks(purgeTask);
        purgeHandler.postDelayed(purgeTask, purgeDelay);
    }
}
