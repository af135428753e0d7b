/*
 * Static helpers for the HTTP layer: one gets a file's byte count, the other streams a file into a
 * connection's output stream for upload.
 */
package com.normelor.platform;

import com.normelor.platform.http.PlatformHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;

public class FileUtil {
	private static final String TAG = FileUtil.class.getName();
	/**
	 * Returns available() from a freshly opened stream, which for a local file is its byte count;
	 * if opening or reading fails, the error is logged and 0 is returned.
	 */
	public static long getFileSize(File f) {
		long size = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			size = fis.available();
		} catch (FileNotFoundException e) {
			PLog.debug(TAG, "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			PLog.debug(TAG, "get fileSize error");
			e.printStackTrace();
		} finally {
			// Close the stream
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					PLog.debug(TAG, "close connection error");
					e.printStackTrace();
				}
			}
		}
		return size;
	}
	
	/**
	 * Copies the file in 50 KB chunks until read returns -1, then flushes. Only the file stream is
	 * closed, so the connection's output stream stays open for the caller.
	 */
	static public void writeFileToConnection(
			HttpURLConnection conn, File file, PlatformHandler handler) throws Exception {

		FileInputStream fin = new FileInputStream(file);
		try {
		DataInputStream fis = new DataInputStream(fin);
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		byte[] buffer = new byte[50 * 1024];

		int len = 0;
		while ((len = fis.read(buffer)) != -1) {
			dos.write(buffer, 0, len);
		}
		dos.flush();
		} finally {
			fin.close();
		}
	}
}
