/*
 * Provides static image helpers: JPEG compression down toward a size limit, file decoding with
 * downsampling to a requested size or to a fixed 640 floor, and exact rescaling with a Matrix.
 * Decoding first reads only the bounds, then picks a sample size, then decodes again. The methods
 * return null, or a null byte array, on invalid input or failure instead of throwing.
 */
package com.mivalio.biz.drive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.mivalio.bridge.log.PLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 图片压缩工具类
 */
public class ImageUtils {

	/**
	 * Target size in KB for compressToMaxSize. The field is package-visible and not final, so
	 * other code in this package can change it.
	 */
	static double maxSizeKb = 32.0;

    public static byte[] compressToMaxSize(final Bitmap bitmap) {
        byte[] compressBytes = null;
        ByteArrayOutputStream out = null;
        try {
            int quality = 100;
            out = new ByteArrayOutputStream();
            // This first pass at quality 100 only measures the size. If it already fits in 32 KB,
            // the loop is skipped and these bytes are returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            double kbSize = out.toByteArray().length / 1024.0;
            PLog.logDebug("ImageUtils","input image size:"+kbSize+"KB");
            // Each pass compresses at the current quality, then lowers it by 10: 100, 90, …, 0. If
            // quality 0 is still too large, the loop stops and the quality-0 result is returned.
            while (kbSize > maxSizeKb && quality >= 0) {
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                kbSize = out.toByteArray().length / 1024.0;
                quality -= 10;
            }
            // After the loop, the stream holds the last compressed attempt, whether or not it
            // reached the limit.
            compressBytes = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                    out = null;
                }
            } catch (Exception e2) {
            }
        }
        return compressBytes;
    }

    /**
     * 按照屏幕分辨率获取适合的图片
     * 
     * @param pathName
     * @param reqWidth
     * @param reqHeight
     * @param bitmapConfig
     * @return
     */
    public static Bitmap decodeSampledBitmap(final String pathName, final int reqWidth, final int reqHeight,
            final Bitmap.Config bitmapConfig) {
        Bitmap scaledBitmap = null;
        // Returns null without touching the file when the path is empty or either requested
        // dimension is not positive.
        if (!TextUtils.isEmpty(pathName) && reqWidth > 0 && reqHeight > 0) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode fills only outWidth and outHeight, without allocating pixels.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(pathName, options);

                final int originalWidth = options.outWidth;
                final int originalHeight = options.outHeight;

                options.inPreferredConfig = bitmapConfig;
                options.inPurgeable = true;
                options.inJustDecodeBounds = false;

                // Downsampling happens only when both sides exceed the request. The ratio comes
                // from the shorter side: 4000×3000 with a 1000×1000 request uses 3000/1000, which
                // gives 3.
                if (originalWidth > reqWidth && originalHeight > reqHeight) {
                    int sampleSize;
                    if (originalHeight > originalWidth) {
                        sampleSize = Math.round((float) originalWidth / (float) reqWidth);
                    } else {
                        sampleSize = Math.round((float) originalHeight / (float) reqHeight);
                    }
                    options.inSampleSize = sampleSize;
                }

                scaledBitmap = BitmapFactory.decodeFile(pathName, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scaledBitmap;
    }

    /**
     * 缩放bitmap
     * @param bitmap
     * @param width
     * @param hight
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int hight) {
        int mwidth = bitmap.getWidth();
        int mhight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The scale factors are independent, so the aspect ratio can change. For example, 200×100
        // scaled to 100×100 uses factors 0.5 and 1.0.
        float scalewidth = ((float) width / mwidth);
        float scaleheight = ((float) hight / mhight);
        matrix.postScale(scalewidth, scaleheight);
        // Returns a new bitmap and leaves the source bitmap unrecycled.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, mwidth, mhight, matrix, true);
        return bitmap;
    }
    
    /**
     * 采样压缩图片
     * @param file
     * @return
     */
    public static Bitmap decodeSampledFile(File file) {
    	if (file != null && file.exists()) {
    		BitmapFactory.Options opt = null;
    		Bitmap bitmap = null;
    		int inSampleSize = 1;
    		int requestWidth = 640;
    		int requestHeight = 640;
    		try {
    			opt = new BitmapFactory.Options();
    			opt.inJustDecodeBounds = true;
    			FileInputStream boundsIn = new FileInputStream(file);
    			try {
    				BitmapFactory.decodeStream(boundsIn, null, opt);
    			} finally {
    				boundsIn.close();
    			}
    			int outWidth = opt.outWidth;
    			int outHeight = opt.outHeight;
    			// Keeps halving while both halved sides stay at least 640. For example, 3000×2000
    			// halves once to 1500×1000, then stops because 500 < 640, so the sample size is 2.
    			// Images already under 1280 on a side decode at full size.
    			while (true) {
    				if (outWidth / 2 < requestWidth || outHeight / 2 < requestHeight) {
    					break;
    				}
    				outWidth /= 2;
    				outHeight /= 2;
    				inSampleSize *= 2;
    			}
    			// New options reset inJustDecodeBounds to false. A second stream is opened because
    			// the first was consumed by the bounds decode.
    			opt = new BitmapFactory.Options();
    			opt.inSampleSize = inSampleSize;
    			FileInputStream decodeIn = new FileInputStream(file);
    			try {
    				bitmap = BitmapFactory.decodeStream(decodeIn, null, opt);
    			} finally {
    				decodeIn.close();
    			}

    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		// Null here means the decode failed or an exception was logged.
    		return bitmap;
    	} else {
    		PLog.logDebug("ImageUtils","file is null or not exist");
    	}
    	
    	return null;
    }
}
