package com.selnoren.taxi.passenger.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.NinePatchDrawable;

import com.normelor.platform.PLog;
import com.normelor.platform.image.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 位图的缩放、保存、采样率与遮罩.
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	/** 采样率, 即 BitmapUtil.calculateInSampleSize */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		return BitmapUtil.calculateInSampleSize(options, minSideLength, maxNumOfPixels);
	}

	/** 存为 PNG, 返回文件路径; 失败返回 null */
	public static String saveBitmap(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			PLog.error(TAG, "saveBitmap " + path, e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** 按比例缩小到长边不超过 maxSide; 本来就不超过时原样返回 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longSide = Math.max(width, height);
		if (longSide <= maxSide || longSide == 0) {
			return bitmap;
		}
		float scale = (float) maxSide / longSide;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}

	/** 按比例缩放到宽 width */
	public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		if (bitmap == null || bitmap.getWidth() == 0 || width <= 0) {
			return bitmap;
		}
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 只留下遮罩(九宫格图)不透明处的图像, 如聊天气泡形状的图片 */
	public static Bitmap applyMask(Bitmap bitmap, NinePatchDrawable mask) {
		if (bitmap == null || mask == null) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		mask.setBounds(0, 0, width, height);
		mask.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return result;
	}
}
