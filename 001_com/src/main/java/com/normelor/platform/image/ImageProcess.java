/*
 * Decodes a downloaded stream, makes a thumbnail at the configured size, rounds its corners, and
 * adds a blur shadow through BitmapUtil. It then stores the result in the file cache under the
 * URL. The four-argument form ignores subPathName and delegates.
 */
package com.normelor.platform.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.utils.common.ThumbnailUtils;

import java.io.InputStream;

public class ImageProcess implements ImageProcessable{
   private static final  String  TAG = ImageProcess.class.getName();
   private int quality = 23;
   private int width;
   private int height;

   public ImageProcess(){}

   /**
    * roundPixels is stored in quality, which is passed as toRoundedCorner's second argument.
    */
   public ImageProcess(int roundPixels, int width, int height){
       this.quality = roundPixels;

       this.width = width;
       this.height = height;
   }
   
	@Override
	public void process(String url, InputStream inputStream, FileCache fileCache) {
		Bitmap bitmap = null;
		Bitmap bm = null;
		Bitmap tp = null;

		try{
			tp = BitmapFactory.decodeStream(inputStream);
			bm = ThumbnailUtils.createThumbnail(tp, width, height, 2);

			bitmap = BitmapUtil.toRoundedCorner(bm, quality);

			bm = BitmapUtil.createBlurShadow(bitmap);

		}catch (OutOfMemoryError e){
			PLog.error(TAG, "图片尺寸太大，使用原始图片", e);
			if(bm == null){
				bm = tp;
			}
		}
		
		fileCache.addBitmapToCache(url, bm);
	}

	@Override
	public void process(String url, InputStream in, FileCache fileCache, String subPathName) {
		process(url,in,fileCache);
	}

}
