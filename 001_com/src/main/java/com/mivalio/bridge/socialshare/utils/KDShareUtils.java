/*
 * Static helpers for the share code: text and timestamp strings, a check for an installed package,
 * reading a whole file or stream into bytes, and writing a bitmap out as a PNG file. readFileBytes
 * opens the stream and hands it to readStreamBytes. Both return null instead of throwing when the
 * read fails, and readStreamBytes also returns null when the stream is empty.
 */
package com.mivalio.bridge.socialshare.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class KDShareUtils {
	public static String removeSpaces(String input) {
		if( input != null ) {
			// Only the plain space character is removed, so "a b\tc" becomes "ab\tc"; a null input
			// comes back as null.
			return input.replace(" ", "");
		}
		
		return input;
	}
	
	public static String currentTimeString() {
		return String.valueOf(System.currentTimeMillis());
	}
	
    public static boolean isPackageInstalled(Context context, String packageName){
    	if(TextUtils.isEmpty(packageName)){
    		return false;
    	}

    	PackageManager pm = context.getPackageManager();
    	// The whole installed-package list is scanned with flags 0 and compared by exact name; an
    	// empty or null name returns false before PackageManager is used.
    	List<PackageInfo> packageList = pm.getInstalledPackages(0);

    	boolean result = false;
    	for (PackageInfo info : packageList) {
    		if(packageName.equals(info.packageName)){
    			result = true;
    			break;
    		}
    	}

    	return result;
    }

	public static byte[] readFileBytes(File file) {
		byte[] data = null;
		
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			// readStreamBytes closes this stream; a missing file leaves data null.
			data = readStreamBytes(fileInputStream);
		} catch (FileNotFoundException e) {
		}
		
		return data;
	}

	public static byte[] readStreamBytes(InputStream input) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    BufferedInputStream bis = new BufferedInputStream(input);
	    byte[] buffer = new byte[1024];
	    int length = -1;
	    byte[] data = null;
	    try {
	        // The stream is read in 1024-byte chunks; data is set only after the loop ends, so an
	        // IOException during the read leaves it null.
	        while ((length = bis.read(buffer)) != -1) {  
	            baos.write(buffer, 0, length);
	        }  
	        data = baos.toByteArray(); 
	        // an empty stream yields null
	        if (data.length != 0) {
	            
	        } else {
	            data = null;
	        }
	        
	        baos.close();
	        bis.close();
	    } catch (IOException e) {
	    } finally {
            // These closes cover the path where reading threw; on the normal path both streams
            // were already closed above, and closing them again has no effect.
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
            }
	    }
	    return data;
	}
	
	public static String saveBitmapToFile(String fileName, Bitmap bitmap) {
		File file = new File(fileName);
		// Any old file at this path is deleted first; if creating the file fails, the error is
		// only logged, and the FileOutputStream below decides whether the write goes ahead.
		file.delete();
		
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (output == null) {
			// An empty string, not null, means the file could not be opened.
			return "";
		}
		
		// PNG is lossless, so the quality value 50 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, output);
		if( output != null ) {
			try {
				output.flush();
			} catch (IOException e) {
			}
		}
		if( output != null ) {
			try {
				output.close();
			} catch (IOException e) {
			}
		}
		return file.getAbsolutePath();
	}
}
