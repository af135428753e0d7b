package com.selnoren.taxi.passenger.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 把可序列化的对象存成 Base64 文本(不换行), 以及读回.
 */
public class Base64 {

	public static String encodeObject(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		try {
			out.writeObject(object);
		} finally {
			out.close();
		}
		return android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP);
	}

	/** 文本不是 Base64 时抛出 IOException; 类由本应用的类加载器解析 */
	public static Object decodeToObject(String encoded) throws IOException, ClassNotFoundException {
		byte[] data;
		try {
			data = android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
		ObjectInputStream in = new ClassLoaderObjectInputStream(new ByteArrayInputStream(data),
				Base64.class.getClassLoader());
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
