package com.mivalio.bridge.socialshare.domain;

import android.text.TextUtils;

import com.mivalio.bridge.util.GZipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：	对文本进行压缩、编码和混淆
 */
public class CTManager {

	/**
	 * 先对内容执行gzip压缩，然后采用Base64编码
	 * Returns null for null or empty input, and also when compression throws.
	 */
	public byte[] compressAndEncode(String src) {
		byte[] dst = null;
		if(!TextUtils.isEmpty(src)) {
			try {
				byte[] content = GZipUtils.compress(src.getBytes());
				if(content != null) {
					dst = android.util.Base64.encode(content, android.util.Base64.NO_WRAP);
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
	 */
	public byte[] mixBytes(byte[] bytes) {
		if(bytes != null) {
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


}
