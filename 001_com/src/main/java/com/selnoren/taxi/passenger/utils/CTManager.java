/*
 * Prepares text for upload by gzip-compressing it and Base64-encoding the result. It also offers a
 * byte-mixing step and starts an upload task for a list of CT pairs. The handler is built in an
 * instance initializer with this manager and, like the encoder, is exposed through a static
 * method.
 */
package com.selnoren.taxi.passenger.utils;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.CTMessageHandler;
import unnamed.PayloadUploadTask;

/**
 * 功能说明：	对文本进行压缩、编码和混淆，并上传
 *
 */
public class CTManager {
	private Handler handler;
	
	{
		handler = new CTMessageHandler(this);
	}

	public static Handler getHandler(CTManager manager) {
		return manager.handler;
	}
	
	public static byte[] encodeText(CTManager manager, String src) {
		return manager.compressAndEncode(src);
	}

	/**
	 * 
	 * 功能说明：	先对内容执行gzip压缩，然后采用Base64编码
	 * 				
	 *
	 * @param src
	 * @return
	 */
	private byte[] compressAndEncode(String src) {
		byte[] dst = null;
		// Returns null for null or empty text, when compression yields null, or when any exception
		// is thrown, so callers must check for null.
		if(!TextUtils.isEmpty(src)) { 
			try {
				// getBytes() uses the platform default charset, so the compressed bytes depend on
				// it.
				byte[] content = GZipUtils.compress(src.getBytes());
				if(content != null) {
					dst = Base64.encode(content).getBytes();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dst;
	}
	
	/**
	 * 首字节加1，其后与前一个原始字节不同的字节与之异或，
	 * 并在每个与首字节相同的字节后插入'='
	 * @param bytes
	 * @return
	 */
	public byte[] mixBytes(byte[] bytes) {
		// Changes the given array in place before copying it. The first byte is incremented. Each
		// later byte is compared with the byte before it, using the incremented value at position
		// 1 and original values after that; it is XORed with that byte when they differ and kept
		// when equal. For example, {5, 5, 7} becomes {6, 3, 2}, since 6^5=3 and 5^7=2. Then '=' is
		// inserted after every byte equal to the new first byte, which always includes the first
		// itself, giving {6, '=', 3, 2}.
		if(bytes != null) {
			//encode
			bytes[0]++;
			byte pre = bytes[0];
			for (int i = 1; i < bytes.length; i++) {
				if(pre == bytes[i]) {
					pre = bytes[i];
				} else {
					byte temp = bytes[i];
					bytes[i] = (byte) (pre^bytes[i]);
					pre = temp;
				}
			}
			List<Byte> dst = new ArrayList<Byte>();
			for (int i = 0; i < bytes.length; i++) {
				dst.add(bytes[i]);
				if(bytes[0] == bytes[i]) {
					//equal concat '='
					dst.add((byte) '=');
				}
			}
			bytes = new byte[dst.size()];
			for (int i = 0; i < dst.size(); i++) {
				bytes[i] = dst.get(i);
			}
		}
		return bytes;
	}
	
	public void uploadTexts(List<CT> params) {
		// The upload runs in a PayloadUploadTask constructed with this manager, and execute() is
		// called with no arguments.
		PayloadUploadTask task = new PayloadUploadTask(this, params);
		task.execute();
	}
	
}
