/*
 * Posts a status text and an image to the Weibo upload endpoint as a multipart form. The bitmap is
 * saved to a file as soon as the task is built. execute, run later on the executor thread, opens
 * the connection, streams the form fields and the file bytes, reads the reply and reports success
 * or failure through the base class's Handler. The saved file is deleted once execute finishes,
 * whatever the outcome.
 */
package com.normelor.platform.share.api.weiboopenapi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.utils.BitmapUtils;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class KDSinaWeiboOpenAPITextImageHttpTask extends KDBaseSinaWeiboOpenAPIHttpTask {

	private static final String UPLOAD_URL = "https://upload.api.weibo.com/2/statuses/upload.json";

	private static final String PIC_FIELD = "pic";

	private static final String IMAGE_FILE_NAME = "share_weibo_bitmap.png";

	private File mBitmapFile;

	/**
	 * 构造函数
	 * 
	 * @param status
	 * @param accessToken
	 * @param bitmap
	 * @param handler
	 */
	public KDSinaWeiboOpenAPITextImageHttpTask(String status, String accessToken, Bitmap bitmap, Handler handler) {
		super(status, accessToken, handler);
		// The bitmap is written in the constructor on the calling thread, before the task is
		// queued. Each task uses its own file name, so queued shares keep their own image.
		mBitmapFile = saveBitmapToFile(bitmap);
	}

	/**
	 * 将需要分享的 Bitmap 存放到 SD 卡，SD 卡不可用时存放到缓存目录
	 * 
	 * @param bitmap
	 * @return
	 */
	private File saveBitmapToFile(Bitmap bitmap) {
		String filePath = null;
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
			// The random UUID prefix gives each task its own file, such as
			// <uuid>_share_weibo_bitmap.png; external storage is used only while it is mounted.
			filePath = Utils.imageDir + File.separator + UUID.randomUUID().toString() + "_" + IMAGE_FILE_NAME;
		} else {
			filePath = App.getInstance().getCacheDir().getAbsolutePath() + File.separator + UUID.randomUUID().toString() + "_" + IMAGE_FILE_NAME;
		}

		// The path returned by saveBitmap, not filePath, becomes the file that execute reads and
		// deletes.
		return new File(BitmapUtils.saveBitmap(filePath, bitmap));
	}

	@Override
	public void execute() {
		HttpURLConnection http = null;
		Bundle postParams = new Bundle();
		postParams.putString("status", status);
		postParams.putString("access_token", accessToken);
		try {
			http = openUploadConnection(postParams);
			String rlt = readResponse(http);
			// A non-200 reply leaves rlt empty, and new JSONObject("") throws, so that case lands
			// in the catch and reports failure too.
			if (new JSONObject(rlt).has("error")) {
				onFailure();
			} else {
				onSuccess();
			}
		} catch (Exception e) {
			onFailure();
		} finally {
			if (http != null) {
				// http is still null here when openUploadConnection threw, because that method
				// disconnects its own connection before rethrowing.
				http.disconnect();
			}
			mBitmapFile.delete();
		}
	}

	private HttpURLConnection openUploadConnection(Bundle postParams) throws Exception {
		URL url = new URL(UPLOAD_URL);
		String method = "POST";
		// The boundary is fixed, so the form stays well formed only while no field value or image
		// bytes contain it.
		String boundary = "-----------------------------114975832116442893661388290519";
		String endline = "\r\n";

		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setRequestMethod(method);
		http.setConnectTimeout(30000);
		http.setReadTimeout(60000);
		http.setDoOutput(true);

		http.setRequestProperty("connection", "keep-alive");
		http.setRequestProperty("Content-Type", "multipart/form-data; " + "boundary=" + boundary);
		http.setRequestProperty("Accept", "*/*");

		OutputStream out;

		StringBuffer params = new StringBuffer();
		String start_boundary = "--" + boundary;
		if (postParams != null) {
			// Each key becomes one form part: boundary line, Content-Disposition header, blank
			// line, value, CRLF. Only String, Double, Integer and Long values are written; any
			// other type yields a part with an empty body.
			for (String key : postParams.keySet()) {
				params.append(start_boundary + "\r\n");
				params.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");

				if (postParams.get(key) instanceof String) {
					String temp = postParams.getString(key);
					params.append(temp);
				} else if (postParams.get(key) instanceof Double) {
					Double temp = postParams.getDouble(key);
					params.append(temp);
				} else if (postParams.get(key) instanceof Integer) {
					int temp = postParams.getInt(key);
					params.append(temp);
				} else if (postParams.get(key) instanceof Long) {
					Long temp = postParams.getLong(key);
					params.append(temp);
				}

				params.append("\r\n");
			}
		}

		String file_name = IMAGE_FILE_NAME;
		// The part always carries the fixed name share_weibo_bitmap.png, not the UUID-prefixed
		// name on disk.
		String picstr = new String("Content-Disposition: form-data; name=\"" + PIC_FIELD + "\"; filename=\"" + file_name + "\"\r\n");

		String end_boundary = endline + start_boundary + "--" + endline;

		byte[] pic_before = (start_boundary + "\r\n" + picstr + "Content-Type: application/x-www-form-urlencoded" + "\r\n\r\n").getBytes();
		byte[] end_data = end_boundary.getBytes();
		byte[] params_bytes = params.toString().getBytes();
		byte[] pic = Utils.readFileBytes(mBitmapFile);

		// http 访问方式，流模式，发送post数据
		try {
			// Write order matters: form fields, image part header, image bytes, then the closing
			// boundary, whose leading CRLF ends the image part.
			out = http.getOutputStream();
			try {
				out.write(params_bytes);
				out.write(pic_before);
				out.write(pic);
				out.write(end_data);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// The caller never receives this connection when writing fails, so it is disconnected
			// here; the rethrow makes execute report failure.
			http.disconnect();
			throw e;
		}

		return http;
	}

	private String readResponse(HttpURLConnection http) throws IOException {
		String rlt = "";
		if (http.getResponseCode() == 200) {
			InputStream is = http.getInputStream();
			rlt = readStream(is);
		}
		return rlt;
	}

	private String readStream(InputStream is) throws IOException {
		String line = "";
		StringBuilder total = new StringBuilder();
		// readLine drops line breaks, so a reply spread over lines is joined without separators;
		// the platform default charset decodes it.
		BufferedReader rd = new BufferedReader(new InputStreamReader(is), 1000);
		while ((line = rd.readLine()) != null) {
			total.append(line);
		}
		is.close();
		return total.toString();
	}

}
