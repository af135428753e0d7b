/*
 * Posts a status text with an image to the Weibo upload endpoint as a multipart form. The
 * constructor saves the bitmap as a uniquely named PNG under the app's image storage.
 * performRequest builds the body from the status, the token and that file's bytes, then reads the
 * reply. It reports failure on any exception, on a non-200 status or on a JSON reply with an
 * "error" key, and success otherwise. The temporary image file is deleted after each attempt,
 * whatever the result.
 */
package com.mivalio.bridge.socialshare.weiboopenapi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.socialshare.utils.KDShareUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class KDSinaWeiboOpenAPITextImageHttpTask extends KDBaseSinaWeiboOpenAPIHttpTask {
	
	private File imageFile;
	public KDSinaWeiboOpenAPITextImageHttpTask(String status,
			String accessToken, Bitmap bitmap, Handler handler) {
		super(status, accessToken, handler);
		
		// create bitmap file
		imageFile = createImageFile(bitmap);
	}
	
	private File createImageFile(Bitmap bitmap) {
		LocalStorageManager localStorageManager = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
		// The random UUID keeps repeated shares from writing to the same file. If saving fails,
		// the path is an empty string and the later read of the file fails.
		String fileName = localStorageManager.getImageRootPath() + localStorageManager.getFileSeparator() + UUID.randomUUID().toString() + "_share_weibo_bitmap.png";
		return new File(KDShareUtils.saveBitmapToFile(fileName, bitmap));
	}

	@Override
	public void performRequest() {
		Bundle parameters = new Bundle();
		// Both values are Strings, so each one goes through the String branch of the multipart
		// builder.
		parameters.putString("status", status);
		parameters.putString("access_token", accessToken);

		try {
			// readResponse disconnects in every case; for a non-200 status it returns "", and
			// parsing that as JSON throws, which leads to the failure branch.
			String resultString = readResponse(buildMultipartRequest(parameters));
			JSONObject jsonResultObject = new JSONObject(resultString);
			if (jsonResultObject.has("error")) {
				notifyFailure();
			} else {
				notifySuccess();
			}
		} catch (Exception e) {
			notifyFailure();
		} finally {
			// This runs after success and failure alike, so each bitmap file lasts for only one
			// attempt.
			imageFile.delete();
		}
	}
	
	/*
    * 从 URL 获取 HTTP 请求
    */
    private HttpURLConnection buildMultipartRequest(Bundle bundle) throws Exception {

        // 远程主机路径
        URL url;
        HttpURLConnection conn = null;
        // 上传接口地址
        String ACTION_URL = "https://upload.api.weibo.com/2/statuses/upload.json";
        
        try {
            // 分界线，可以是随机字符串
            String BOUNDARY = "-----------------------------114975832116442893661388290519";
            url = new URL(ACTION_URL);

            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("POST");

            // Connecting may take up to 30 * 1000 = 30000 ms (30 s); reading may take up to 60 s.
            conn.setConnectTimeout(30 * 1000);
            // 读取超时
            conn.setReadTimeout(60 * 1000);
            // 设置是否向httpURLConnection输出 
            conn.setDoOutput(true);

            conn.setRequestProperty("connection", "keep-alive");
            // The boundary declared in this header must match the delimiters written into the body
            // below.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setRequestProperty("Accept", "*/*");

            String start_boundary = "--" + BOUNDARY;
            // The closing delimiter has "--" on both sides of the boundary and ends with CRLF.
            String end_boundary = "--" + BOUNDARY + "--\r\n";
            String enterChar = "\r\n";
            StringBuffer bodyValue = new StringBuffer();
            
            if(bundle != null) {
                Set<String> keys = bundle.keySet();
                
                for(String key : keys) {
                    
                    // Each field part is the delimiter line, a Content-Disposition header, a blank
                    // line, the value, and a CRLF before the next part.
                    bodyValue.append(start_boundary + enterChar);
                    bodyValue.append("Content-Disposition: form-data; name=\""+ key + "\"" + enterChar + enterChar);
    
                    // Only String, Double, Integer and Long values are written; a value of any
                    // other type leaves its part empty.
                    if(bundle.get(key) instanceof String) {
                        bodyValue.append(bundle.getString(key));
                        
                    } else if(bundle.get(key) instanceof Double) {
                        bodyValue.append(bundle.getDouble(key));
                        
                    }else if(bundle.get(key) instanceof Integer) {
                        bodyValue.append(bundle.getInt(key));
                        
                    } else if(bundle.get(key) instanceof Long) {
                        bodyValue.append(bundle.getLong(key));
                    }
                    
                    bodyValue.append(enterChar);
                }
            }
            
            StringBuilder sbFilename = new StringBuilder(); 
            sbFilename.append("Content-Disposition: form-data; name=\"pic\";");
            sbFilename.append(" filename=\"share_weibo_bitmap.png\"" + enterChar);
            String filenameSettings = sbFilename.toString();
            // endData puts a CRLF after the file bytes and then the closing delimiter.
            byte[] endData = (enterChar + end_boundary).getBytes();
            byte[] body = bodyValue.toString().getBytes();
            
            OutputStream outStream = conn.getOutputStream();
            try {
                outStream.write(body);
                // The file part is always named "pic" with a fixed filename, whatever the
                // temporary file is really called.
                outStream.write((start_boundary + enterChar 
                              + filenameSettings 
                              + "Content-Type: application/x-www-form-urlencoded" + enterChar + enterChar).getBytes());
                // If the file cannot be read, readFileBytes returns null and write throws; the
                // outer catch then disconnects and rethrows.
                outStream.write(KDShareUtils.readFileBytes(imageFile));
                outStream.write(endData);
                outStream.flush();
            } finally {
                // Closing the output stream ends the request body; the reply is read later from
                // the same connection.
                outStream.close();
            }
            
            return conn;
        } catch (Exception e) {
            // On any failure the connection is dropped before the exception goes back to
            // performRequest.
            if (conn != null) {
                conn.disconnect();
            }
            throw e;
        }
    }
    
    private String readResponse(HttpURLConnection urlConnection) throws IOException {
        InputStream inStream = null;
        String response = "";
        try {
            // Only a 200 reply has its body read; any other code leaves the response as "".
            if(urlConnection.getResponseCode() == 200){
                inStream = urlConnection.getInputStream();
                response = readStream(inStream);
            }
        } finally {
            urlConnection.disconnect();
        }
        return response;
    }
    
    private String readStream(InputStream inputStream) throws IOException {
        String line = "";
        StringBuilder total = new StringBuilder();
        
        // readLine strips line breaks, so the lines are joined with nothing between them; JSON
        // parsing does not depend on them.
        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream), 1000);
        line = rd.readLine();
        
        while (line != null) {
            total.append(line);
            line = rd.readLine();
        }

        inputStream.close();
        return total.toString();
    }
}
