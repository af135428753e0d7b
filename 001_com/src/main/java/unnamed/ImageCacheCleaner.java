/*
 * Runnable wrapper: run() passes the ImageCache given at construction to the static
 * ImageCache.clearCache.
 */
package unnamed;

import com.normelor.platform.image.ImageCache;

/**
 * 清除缓存任务
 */
public class ImageCacheCleaner implements Runnable {

	final ImageCache cache;

	@Override
	public void run() {
		ImageCache.clearCache(cache);
	}

	public ImageCacheCleaner(ImageCache imagecache) {
		this.cache = imagecache;
	}

}
