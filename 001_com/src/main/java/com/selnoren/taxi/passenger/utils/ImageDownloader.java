/*
 * Starts image downloads through ImageDownloadTask or ConfigDownloadTask and reports each result
 * to an OnImageDownloadListener. It can also rescale a saved image file in place to the size of
 * one of several app icons. downloadAndClip connects the listener to the task's logResult
 * callback. clip picks the target size from a type code, resizes the image with scaleBitmap and
 * overwrites the file as a PNG.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ConfigDownloadTask;
import unnamed.ImageDownloadTask;

public class ImageDownloader {
	/**
	 * The URL is passed back in both callbacks, so one listener can serve several downloads.
	 */
	public static interface OnImageDownloadListener {
		void onImageDownloadOk(String imgUrl, File destImgFile);

		void onImageDownloadErr(String imgUrl);
	}

	public static void download(String imgUrl, String saveDirPath, OnImageDownloadListener listener) {
		new ImageDownloadTask(imgUrl, saveDirPath, listener).execute();
	}
	
	public static void downloadAndClip(final String imgUrl, String saveDirPath, final OnImageDownloadListener listener, int iconType){
            // The anonymous subclass runs the task's own logResult first. It then reports a null
            // file as onImageDownloadErr and any other file as onImageDownloadOk; with a null
            // listener the callbacks are skipped.
            new ConfigDownloadTask(imgUrl, saveDirPath, iconType) {
                @Override
                protected void logResult(File file) {
                    super.logResult(file);
                    if (null != listener) {
                        if (null == file) {
                            listener.onImageDownloadErr(imgUrl);
                        } else {
                            listener.onImageDownloadOk(imgUrl, file);
                        }
                    }
                }
            }.execute();
	}
	
	public static void downloadImageToDefault(String imgUrl, OnImageDownloadListener listener) {
		download(imgUrl, null, listener);
	}

	public static void download(String imgUrl, OnImageDownloadListener listener) {
		download(imgUrl, null, listener);
	}
	
	public static void clip(String filePath, int taxyType){
	    clipToIconSize(filePath, taxyType);
	}

	/**
	 * 将下载的图片按照图标大小对其进行裁剪覆盖
	 * @param filePath
	 */
	private static void clipToIconSize(String filePath,int taxyType) {
	    // Target sizes come from the intrinsic size of the icon drawable for the type. Type 0 and
	    // unknown types leave both sizes at 0, so the method returns before touching the file.
	    int clipSizeX = 0;			//需要裁剪的图片大小
	    int clipSizeY = 0;
	    Resources resources = App.getInstance().getResources();
	    
	    switch(taxyType){
	    case 0:
	    	
	    	break;
	    case 1:
	    	clipSizeX = resources.getDrawable(R.drawable.icon_car).getIntrinsicWidth();
		    clipSizeY = resources.getDrawable(R.drawable.icon_car).getIntrinsicHeight();
		    break;
	    case 2:
	    	clipSizeX = resources.getDrawable(R.drawable.icon_taxi_end).getIntrinsicWidth();
		    clipSizeY = resources.getDrawable(R.drawable.icon_taxi_end).getIntrinsicHeight();
		    break;
	    case 3:
	    	clipSizeX = resources.getDrawable(R.drawable.icon_car_business).getIntrinsicWidth();
		    clipSizeY = resources.getDrawable(R.drawable.icon_car_business).getIntrinsicHeight();
		    PLog.debug("dev_trace", "clip size width is ==" + clipSizeX + "===" + clipSizeY);
		    break;
	    case 4:
	    	clipSizeX = resources.getDrawable(R.drawable.wait_icon_car_business).getIntrinsicWidth();
		    clipSizeY = resources.getDrawable(R.drawable.wait_icon_car_business).getIntrinsicHeight();
		    break;
	    case 5:
	    	clipSizeX = resources.getDrawable(R.drawable.evaluate_pic_photo).getIntrinsicWidth();
		    clipSizeY = resources.getDrawable(R.drawable.evaluate_pic_photo).getIntrinsicHeight();
	      break;    
	    default:
	          break;    
	    }
	    
	    if(clipSizeX <= 0 || clipSizeY <= 0){
	    	return;
	    }
	    // A file that cannot be decoded as an image is left unchanged.
	    Bitmap bitmap = BitmapFactory.decodeFile(filePath);		//得到下载的图片，bitmap形式 
	    if(bitmap == null){
	    	return;
	    }
	    int bitmapHeight = bitmap.getHeight();				//得到 图片高度
	    int bitmapWidth =  bitmap.getWidth();				//得到图片宽度
	    PLog.debug("dev_trace","需要截取的原始图片的高宽为==" + bitmapWidth + "!!" + bitmapHeight);
	    Bitmap realBitmap = null; 
	    
	    // The three branches cover every combination, so realBitmap is always set. If both sides
	    // are smaller than the icon, or both are at least as large, the image is stretched to
	    // exactly the icon size, which can change its aspect ratio. If only one side is short,
	    // that side is scaled to the icon size and the other side uses the same factor: for a
	    // 40x40 icon and an 80x20 image the scale is 2 and the result is 160x40.
	    if((bitmapHeight < clipSizeY && bitmapWidth < clipSizeX) || (bitmapHeight >= clipSizeY && bitmapWidth >= clipSizeX)){//拉伸成需要的尺寸
	    	realBitmap = scaleBitmap(bitmap, clipSizeX, clipSizeY);
	    }else if(bitmapHeight < clipSizeY && bitmapWidth >= clipSizeX){//按照高度获取图片
	    	float scale = ((float) clipSizeY / (float)bitmapHeight);
	    	int newWidth = (int) ((float)bitmapWidth * scale);
	    	realBitmap = scaleBitmap(bitmap, newWidth, clipSizeY);
	    }else if(bitmapWidth < clipSizeX && bitmapHeight >= clipSizeY){
	    	float scale = ((float) clipSizeX / (float)bitmapWidth);
	    	int newHeight = (int) ((float)bitmapHeight * scale);
	    	realBitmap = scaleBitmap(bitmap, clipSizeX, newHeight);
	    }
	    File file = new File(filePath);
	    // The original is deleted first and the scaled image is written to the same path, always
	    // as PNG whatever the original format was.
	    if(file.exists()){
	    	boolean result = file.delete();
	    	PLog.debug("dev_trace", "原始文件删除成功/失败" + result);
	    }
	    FileOutputStream out = null;
	    try{
	    	out = new FileOutputStream(file);
	    	// PNG is lossless, so the quality value 50 does not change the output.
	    	realBitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
	    	out.flush();
	    	PLog.debug("dev_trace", "新文件保存成功");
	    }catch(FileNotFoundException e){
	    	e.printStackTrace();
	    }catch(IOException e){
	    	e.printStackTrace();
	    }finally{
	    	if(out != null){
	    		try{
	    			out.close();
	    		}catch(IOException e){
	    			e.printStackTrace();
	    		}
	    	}
	    }
	}
	
	/**
	 * 将原始图片拉伸／缩放到指定尺寸，作为替换的新的图片
	 */
	private static Bitmap scaleBitmap(Bitmap oldBitmap, int newWidth, int newHeight){
		int width = oldBitmap.getWidth();
		int height = oldBitmap.getHeight();
		
		// Width and height are scaled separately: going from 100x50 to 40x40 uses factors 0.4 and
		// 0.8. The filter flag smooths the result.
		float scaleWidth = ((float) newWidth / width);
		float scaleHeight = ((float) newHeight / height);
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(oldBitmap, 0, 0, width, height, matrix, true);
	}

}
