/*
 * Tracks downloaded small and big images for each car type, keyed by product name, with one folder
 * per name under the app image directory. refreshImages creates each folder and takes file names
 * from the last segment of each URL. It starts a download when an image is missing or when its
 * stored path no longer ends with the new file name. The download listeners receive this manager,
 * the directory, the file name and the shared CarTypeImages entry. Observers sit in a SparseArray
 * keyed by hashCode behind soft references, and the static getObservers exposes that array.
 */
package com.selnoren.taxi.passenger.manager.specialcar.cache;

import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.Utils;
import com.mivalio.bridge.http.specialcar.response.Product;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.CarTypeSecondImageDownloadListener;
import unnamed.CarTypeFirstImageDownloadListener;

public class SpecialCarTypeImagesManager {
	private static SpecialCarTypeImagesManager instance;
	private ConcurrentHashMap<String, CarTypeImages> imagesByName;
	private String imageDir;// 图库目录
	private SparseArray<SoftReference<OnSpecialCarTypeImageObserver>> observers;

	public static SparseArray<SoftReference<OnSpecialCarTypeImageObserver>> getObservers(SpecialCarTypeImagesManager manager) {
		return manager.observers;
	}

	private SpecialCarTypeImagesManager() {
		imagesByName = new ConcurrentHashMap<String, CarTypeImages>();
		// imageDir stays null if storage was not mounted at construction; refreshImages checks the
		// mount state again on each call and sets it then.
		if (isStorageMounted()) {
			imageDir = Utils.imageDir;
		}
		observers = new SparseArray<SoftReference<OnSpecialCarTypeImageObserver>>();
	}

	private boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
	}

	/**
	 * Returns the text after the last separator, so ".../car/s.png" gives "s.png" and a trailing
	 * separator gives "". Returns null for an empty URL or when the only separator is at index 0
	 * or there is none.
	 */
	private String getFileName(String url) {
		String result = null;
		if (!TextUtils.isEmpty(url)) {
			int index = url.lastIndexOf(File.separator);
			if (index > 0 && index < url.length()) {
				result = url.substring(index + 1);
			}
		}
		return result;
	}

	private void downloadSmallImage(String url, String dir, String fileName, CarTypeImages images) {
		ImageDownloader.download(url, dir, new CarTypeSecondImageDownloadListener(this, dir, fileName, images));
	}

	private void downloadBigImage(String url, String dir, String fileName, CarTypeImages images) {
		ImageDownloader.download(url, dir, new CarTypeFirstImageDownloadListener(this, dir, fileName, images));
	}

	public static synchronized SpecialCarTypeImagesManager getInstance() {
		if (instance == null) {
			instance = new SpecialCarTypeImagesManager();
		}
		return instance;
	}

	/**
	 * Does nothing while storage is unmounted. Each product's folder is created before its URLs
	 * are checked, so products skipped for lacking a file name still get a folder.
	 */
	public void refreshImages(List<Product> list, int width, int height) {
		if (!isStorageMounted()) {
			return;
		}
		if (imageDir == null) {
			imageDir = Utils.imageDir;
		}
		if (list == null || list.isEmpty()) {
			return;
		}
		for (Product p : list) {
			// 车型：服务名称
			final String name = p.getName();

			final File file = new File(imageDir + File.separator + name);
			if (!file.exists()) {
				file.mkdir();
			}

			String smallUrl = p.getSmallPhoto();
			final String smallFileName = getFileName(smallUrl);
			String bigUrl = p.getBigPhoto();
			final String bigFileName = getFileName(bigUrl);
			if (TextUtils.isEmpty(smallFileName) || TextUtils.isEmpty(bigFileName)) {
				continue;
			}
			CarTypeImages images = imagesByName.get(name);
			if (images == null) {
				// 未下载过
				images = new CarTypeImages();
				// The entry goes into the map before the downloads start, so a later refresh finds
				// it and does not start a second full download.
				imagesByName.put(name, images);
				downloadSmallImage(smallUrl, file.getAbsolutePath(), smallFileName, images);
				downloadBigImage(bigUrl, file.getAbsolutePath(), bigFileName, images);
			} else {
				// 已经下载过，但服务端返回的地址看能已经变更
				if (TextUtils.isEmpty(images.bigImage)) {
					downloadBigImage(bigUrl, file.getAbsolutePath(), bigFileName, images);
				} else if (!images.bigImage.endsWith(bigFileName)) {
					downloadBigImage(bigUrl, file.getAbsolutePath(), bigFileName, images);
				}

				if (TextUtils.isEmpty(images.smallImage)) {
					downloadSmallImage(smallUrl, file.getAbsolutePath(), smallFileName, images);
				} else if (!images.smallImage.endsWith(smallFileName)) {
					downloadSmallImage(smallUrl, file.getAbsolutePath(), smallFileName, images);
				}
			}
		}

	}

	public CarTypeImages getImages(String name) {
		if (!TextUtils.isEmpty(name)) {
			return imagesByName.get(name);
		}
		return null;
	}

	public void addObserver(OnSpecialCarTypeImageObserver observer) {
		// Keyed by hashCode, so an observer with an equal hashCode replaces the earlier entry, and
		// removeObserver removes by the same key.
		observers.append(observer.hashCode(), new SoftReference<OnSpecialCarTypeImageObserver>(observer));
	}

	public void removeObserver(OnSpecialCarTypeImageObserver observer) {
		observers.remove(observer.hashCode());
	}

	/**
	 * An empty field means that image has not been recorded yet. refreshImages compares each one
	 * with endsWith against the file name taken from the current URL.
	 */
	public static class CarTypeImages {
		public String bigImage;
		public String smallImage;
	}

	public static interface OnSpecialCarTypeImageObserver {
		void onSpecialCarTypeImageChanged();
	}
}
