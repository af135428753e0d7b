/*
 * Builds, stores and captures the bitmaps used for sharing. The capture methods take a snapshot of
 * a window or a view through its drawing cache and return copies that do not depend on that cache.
 * addWatermark and stackBitmaps draw their inputs into new ARGB_4444 bitmaps. A staged bitmap must
 * be set, copied and then recycled, in that order.
 */
package com.normelor.platform.share.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.ViewUtils;

import java.io.File;

import unnamed.SaveBitmapTask;

/**
 * 分享图片管理类
 */
public class ShareBitmapUtil {
	/** 分享图片的图片名 */
	private static final String SHARE_MAP_FILE_NAME = "sharemap.png";

	/** 分享抽奖结果的图片名 */
	private static final String LOTTERY_SHARE_FILE_NAME = "sharelottery.png";
	
	/** 支付宝图片名 */
	private static final String ALIPAY_FILE_NAME = "alipay.png";

	/** 手动分享的图片 */
	private static Bitmap sharedBitmap;

	/**
	 * 深复制指定bitmap, 属性只保留宽和高, 其余属性使用初始值
	 */
	public static Bitmap copyBitmap(Bitmap bmp) {
		// Returns null for null input. Otherwise it returns a new ARGB_4444 bitmap, so each colour
		// channel drops to 4 bits whatever the source config was.
		Bitmap dest = null;
		if (bmp != null) {
			dest = Bitmap
					.createBitmap(bmp.getWidth(), bmp.getHeight(), Config.ARGB_4444);
			Canvas canvas = new Canvas(dest);
			canvas.drawBitmap(bmp, 0, 0, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return dest;
	}

	/**
	 * 手动分享的图片的存储
	 */
	public static void saveMapBitmap(Bitmap bmp) {
		// Passes true as the task's recycle flag, while saveLotteryBitmap passes false.
		saveBitmap(Utils.imageDir + File.separator + SHARE_MAP_FILE_NAME, bmp,
				true);
	}

	/**
	 * 手动分享的图片的读取
	 * 
	 * @see #saveMapBitmap(Bitmap)
	 */
	public static Bitmap loadMapBitmap() {
		return loadBitmap(Utils.imageDir + File.separator + SHARE_MAP_FILE_NAME);
	}

	/**
	 * 手动暂存 SharedBitmap<br>
	 * 此方法必须与 {@link #copySharedBitmap()} {@link #recycleSharedBitmap()} 配套使用
	 */
	public static void setSharedBitmap(Bitmap bmp) {
		// Stores the reference, not a copy, so bmp must stay unrecycled while it is staged.
		sharedBitmap = bmp;
	}

	/**
	 * 拷贝手动暂存的 SharedBitmap
	 * 
	 * @see #setSharedBitmap(Bitmap)
	 */
	public static Bitmap copySharedBitmap() {
		// Each call returns a new bitmap owned by the caller, and it stays valid after
		// recycleSharedBitmap. Returns null when nothing is staged.
		return sharedBitmap != null ? copyBitmap(sharedBitmap) : null;
	}

	/**
	 * 回收手动暂存的 SharedBitmap
	 * 
	 * @see #setSharedBitmap(Bitmap)
	 */
	public static void recycleSharedBitmap() {
		if (sharedBitmap != null) {
			sharedBitmap.recycle();
			sharedBitmap = null;
		}
	}

	/**
	 * 抽奖结果分享的图片的存储
	 */
	public static void saveLotteryBitmap(Bitmap bmp) {
		saveBitmap(Utils.imageDir + File.separator + LOTTERY_SHARE_FILE_NAME,
				bmp, false);
	}

	/**
	 * 抽奖结果分享的图片的读取
	 * 
	 * @see #saveLotteryBitmap(Bitmap)
	 */
	public static Bitmap loadLotteryBitmap() {
		return loadBitmap(Utils.imageDir + File.separator
				+ LOTTERY_SHARE_FILE_NAME);
	}

	private static void saveBitmap(String path, Bitmap bmp, boolean recycle) {

		new SaveBitmapTask(path, bmp, recycle).execute();
	}

	private static Bitmap loadBitmap(String path) {
		Bitmap ret = null;
		File file = new File(path);
		// A missing file gives null without any decode attempt. decodeFile also returns null for
		// data it cannot read, and any exception is printed and gives null.
		if (file.exists()) {
			try {
				ret = BitmapFactory.decodeFile(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	private static Bitmap makeWatermarkStrip(int width) {
		Bitmap water = BitmapFactory.decodeResource(App.getInstance()
				.getResources(), R.drawable.pic_watermark);
		Bitmap stripBmp = BitmapFactory.decodeResource(App.getInstance()
				.getResources(), R.drawable.share_pic_bg);
		int dp12 = ViewUtils.dpToPx(App.getInstance(), 12.0F);
		int margin = 0;
		int marginTop = dp12;
		int marginBottom = dp12;
		// Centres the watermark across the strip, and sets the left edge to 0 when the watermark
		// is wider than the strip. Example: width 720 and a 300-pixel watermark give 210.
		int waterLeft = (width - water.getWidth()) / 2;
		margin = waterLeft < 0 ? 0 : waterLeft;
		int height = water.getHeight();
		// The strip is the watermark height plus 12 dp above and below it. Example: if 12 dp is 24
		// px and the watermark is 60 px, the strip is 108 px high.
		height += marginTop + marginBottom;

		// 平铺背景
		Bitmap tile = tileBitmap(width, height, stripBmp);

		// 创建最终的Strip Bitmap
		Bitmap strip = Bitmap.createBitmap(width, height, Config.ARGB_4444);
		Canvas stripCanvas = new Canvas(strip);
		float waterTop = marginTop;
		stripCanvas.drawBitmap(tile, 0, 0, null);

		stripCanvas.drawBitmap(water, margin, waterTop, null);

		stripCanvas.save(Canvas.ALL_SAVE_FLAG);
		stripCanvas.restore();
		// 释放背景图
		stripBmp.recycle();

		return strip;
	}

	private static Bitmap tileBitmap(int width, int height, Bitmap stripBmp) {
		// Integer division rounds down, so the loops run up to the count inclusive. That adds one
		// more column and row to cover the remainder, and anything past the edge is clipped.
		// Example: width 720 and a 100-pixel tile give 7, so 8 columns are drawn.
		int xCount = width / stripBmp.getWidth();
		int yCount = height / stripBmp.getHeight();

		Bitmap tile = Bitmap.createBitmap(width, height, Config.ARGB_4444);
		Canvas tileCanvas = new Canvas(tile);

		for (int x = 0; x <= xCount; x++) {
			for (int y = 0; y <= yCount; y++) {
				int left = x * stripBmp.getWidth();
				int top = y * stripBmp.getHeight();
				tileCanvas.drawBitmap(stripBmp, left, top, null);
			}
		}
		tileCanvas.save(Canvas.ALL_SAVE_FLAG);
		tileCanvas.restore();
		return tile;
	}

	public static Bitmap addWatermark(Bitmap base) {
		int width = base.getWidth();
		int height = base.getHeight();
		Bitmap water = makeWatermarkStrip(width);
		// The output keeps the base size, so the strip covers the bottom of the image. Example: a
		// 1280-pixel base and a 108-pixel strip put the strip at y = 1172.
		int bottom = base.getHeight() - water.getHeight();
		// 创建最终的Bitmap
		Bitmap org = Bitmap.createBitmap(width, height, Config.ARGB_4444);
		Canvas stripCanvas = new Canvas(org);
		stripCanvas.drawBitmap(base, 0, 0, null);
		stripCanvas.drawBitmap(water, 0, bottom, null);
		stripCanvas.save(Canvas.ALL_SAVE_FLAG);
		stripCanvas.restore();

		// Frees only the temporary strip. base is left as it was.
		water.recycle();
		return org;
	}

	public static Bitmap stackBitmaps(Bitmap base, Bitmap top, Bitmap low) {
		int width = base.getWidth();
		int height = base.getHeight();
		// The canvas height adds low's height to base's height but not top's. Example: base 1000,
		// top 100 and low 200 give a 1200-pixel canvas, with top drawn at y = 1000 and low at y =
		// 1095.
		int topHeight = top.getHeight();
		// 创建最终的Bitmap
		Bitmap org = Bitmap.createBitmap(width, height + low.getHeight(),
				Config.ARGB_4444);
		Canvas stripCanvas = new Canvas(org);
		stripCanvas.drawBitmap(base, 0, 0, null);
		stripCanvas.drawBitmap(top, 0, height, null);
		// 五像素重叠
		stripCanvas.drawBitmap(low, 0, height + topHeight - 5, null);
		stripCanvas.save(Canvas.ALL_SAVE_FLAG);
		stripCanvas.restore();

		return org;
	}

	public static Bitmap captureScreen(Activity act) {
		// 获取指定Activity的截屏
		View view = act.getWindow().getDecorView();
		// destroyDrawingCache below releases the cache bitmap, so both branches make a separate
		// bitmap before that call.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b = view.getDrawingCache();

		// 去除状态栏
		int statusHeight = Utils.getStatusBarHeight(act);
		// Crops only when the status bar height is positive and smaller than the capture. Example:
		// a 1920-pixel capture with a 72-pixel bar gives 1848 rows starting at y = 72.
		if (statusHeight > 0 && statusHeight < b.getHeight()) {
			b = Bitmap.createBitmap(b, 0, statusHeight, b.getWidth(),
					b.getHeight() - statusHeight);
		} else {
			b = b.copy(b.getConfig(), false);
		}
		view.destroyDrawingCache();
		return b;
	}
	
	/**
	 * 截屏
	 * 
	 * @param view
	 */
	public static Bitmap captureView(View view) {
		Bitmap bmp = null;
		if (view != null) {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap cache = view.getDrawingCache();
			// A view with no drawing cache gives null. Otherwise the copy is made before the cache
			// is destroyed.
			bmp = cache != null ? cache.copy(cache.getConfig(), false) : null;
			view.destroyDrawingCache();
		}
		return bmp;
	}
}
