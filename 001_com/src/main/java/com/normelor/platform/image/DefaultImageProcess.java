/*
 * ImageProcessable implementation that stores the stream unchanged through FileCache, either into
 * the given directory or into the default cache.
 */
package com.normelor.platform.image;

import java.io.InputStream;

public class DefaultImageProcess implements ImageProcessable {

	@Override
	public void process(String url, InputStream data, FileCache fc, String dir) {
		fc.writeStreamToFile(url, data, dir);		
	}

	@Override
	public void process(String url, InputStream data, FileCache fc) {
		fc.addStreamToCache(url, data);		
	}

}
