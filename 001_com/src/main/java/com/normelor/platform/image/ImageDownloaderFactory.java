/*
 * Static factory that returns a new ImageDownloader, with its own ImageCache and FileCache, on
 * every call.
 */
package com.normelor.platform.image;

import android.content.Context;

public class ImageDownloaderFactory {
	private static ImageDownloader defaultDownloader;
	private static ImageDownloader namedDownloader;
	public static synchronized ImageDownloader create(Context context) {
		return new ImageDownloader(context);
	}
	
	/**
	 * This argument is passed as FileCache's cache name, not as the per-load subPathName.
	 */
	public static synchronized ImageDownloader create(Context context, String subPathName){
		return new ImageDownloader(context, subPathName);
	}
}
