/*
 * Uploads one file as a multipart part after the form fields built by the parent request. The
 * parent's getBody calls buildFormBody, then writeExtraContent, then appends the closing boundary.
 * This subclass strips the trailing CRLF from the fields, so the CRLF that opens its file header
 * ends the last field instead. When the path is empty or names no existing file, only the fields
 * are sent.
 */
package com.mivalio.bridge.http.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class  KDHttpFileFormRequest<T> extends KDHttpFormRequest<T>{

	private String filePath;

	public KDHttpFileFormRequest(int requestCode, String url, String filePath, Object originBody, Context context,
			Class<T> responseType, Response.ErrorListener errorListener, Response.Listener<T> volleyListener) {
		super(requestCode, originBody, url, context, responseType, errorListener, volleyListener);
		this.filePath = filePath;
	}

	@Override
	protected void writeExtraContent(ByteArrayOutputStream outputStream) {
		// Header and bytes are written only for a non-empty path to an existing file; the parent's
		// empty hook still runs afterwards.
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if(file.exists()){
				writeFileHeader(outputStream);
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(file);
					byte buffer[] = new byte[1024];
					int len = 0;
					// Copies in 1024-byte chunks until read reports end of file. The output then
					// grows past the form length, so getBody keeps the CRLF that ends the file
					// bytes before the closing boundary.
					while((len = inputStream.read(buffer)) > 0){
						outputStream.write(buffer, 0, len);
					}
				} catch (FileNotFoundException e) {
					// Open or read failures are rethrown unchecked with the path attached; a
					// failed close is only printed.
					throw new RuntimeException("Cannot open upload file: " + filePath, e);
				} catch (IOException e) {
					throw new RuntimeException("Cannot read upload file: " + filePath, e);
				}finally {
					if(inputStream != null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		super .writeExtraContent(outputStream);
	}
	
	private void writeFileHeader(ByteArrayOutputStream outputStream) {
		if(!TextUtils.isEmpty(this.filePath)){
			StringBuilder fileMark = new StringBuilder();
			fileMark.append("\r\n");
			fileMark.append("--");
			fileMark.append("-----------------------------114975832116442893661388290519");
			fileMark.append("\r\n");
			// For "/sdcard/pic/a.jpg" the filename becomes "a.jpg"; a path without '/' is used
			// whole.
			String fileName = this.filePath;
			if (this.filePath != null) {
				int lastIndex = this.filePath.lastIndexOf('/');
				if(lastIndex != -1){
					fileName = this.filePath.substring(lastIndex + 1);
				}
			}
			fileMark.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"");
			fileMark.append("\r\n");
			fileMark.append("Content-Type: application/x-www-form-urlencoded");
			fileMark.append("\r\n");
			fileMark.append("\r\n");

			System.out.println("fileMark:" + fileMark.toString());
			try {
				outputStream.write(fileMark.toString().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected String buildFormBody() {
		String body = super.buildFormBody();
		// nothing to strip when no form fields were written
		if (!body.endsWith("\r\n")) {
			return body;
		}
		return body.substring(0, body.length() - "\r\n".length());
	}
}
