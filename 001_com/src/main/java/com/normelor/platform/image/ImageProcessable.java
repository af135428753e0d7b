/*
 * Turns a downloaded image stream into a FileCache entry; ImageDownloader calls the four-argument
 * form.
 */
package com.normelor.platform.image;

import java.io.InputStream;

public interface ImageProcessable {
	/**
	 * 处理方法
	 */
    void process(String url, InputStream inputStream,  FileCache fileCache);

    void process(String url, InputStream inputStream,  FileCache fileCache, String subPathName);
}
