/*
 * Saves, loads and composes bitmaps used for sharing. The map and lottery images are written to
 * files under Utils.imageDir on a background task and decoded back from disk. The Alipay image is
 * kept only in a static field and handed out as copies. The compose methods draw several bitmaps
 * onto a new ARGB_4444 canvas: a screenshot or view capture, a tiled background strip with a
 * centered watermark, and a stacked title, user and map image.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享用bitmap的保存、读取与合成
 */
public class ShareBitmapUtil {

    // 支付宝库存的Bitmap
    private static Bitmap mAlipayShareBitmap;



    /**
     * Returns an ARGB_4444 copy of src, or null when src is null or already recycled, so callers
     * may recycle the copy without touching the source.
     */
    public static Bitmap cloneBitmap(Bitmap src) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap des = Bitmap.createBitmap(src.getWidth(), src.getHeight(),Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(des);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return des;
    }

    // 支付宝
    private static final String FILE_SHARE_ALIPAY_BITMAP = "alipay.png";

    /**
     * The write is asynchronous and recycles the bitmap afterwards, so the caller must not use it
     * after this call, and a getMapBitmap right away may find no file yet.
     */
    public static void saveMapBitmap(Bitmap bitmap) {
        saveShareBitmap(Utils.imageDir + File.separator + FILE_SHARE_MAP_BITMAP, bitmap, true);
    }

    /**
     * Decodes the saved map file; null if it does not exist yet or cannot be decoded.
     */
    public static Bitmap getMapBitmap() {
        return getShareBitmap(Utils.imageDir + File.separator + FILE_SHARE_MAP_BITMAP);
    }
    // 支付宝

    public static void saveAlipayBitmap(Bitmap bitmap) {
        // Held in memory only; the previous bitmap is simply replaced.
        mAlipayShareBitmap = bitmap;
    }


    /**
     * Hands out a clone, so recycling the returned bitmap leaves the stored one usable.
     */
    public static Bitmap getAlipayBitmap() {
        return mAlipayShareBitmap != null ? cloneBitmap(mAlipayShareBitmap) : null;
    }

    /**
     * Recycles and clears the stored bitmap; later getAlipayBitmap calls return null until a new
     * one is saved.
     */
    public static void recycleAlipayBitmap() {
        if (mAlipayShareBitmap != null) {
            mAlipayShareBitmap.recycle();
            mAlipayShareBitmap = null;
        }
    }

    //抽奖
    private static final String FILE_SHARE_LOTTERY_BITMAP = "sharelottery.png";

    /**
     * Unlike the map image, the bitmap is not recycled after writing, so the caller keeps
     * ownership.
     */
    public static void saveLotteryBitmap(Bitmap bitmap) {
        saveShareBitmap(Utils.imageDir + File.separator + FILE_SHARE_LOTTERY_BITMAP, bitmap, false);
    }

    public static Bitmap getLotteryBitmap() {
        return getShareBitmap(Utils.imageDir + File.separator + FILE_SHARE_LOTTERY_BITMAP);
    }

    // 地图
    private static final String FILE_SHARE_MAP_BITMAP = "sharemap.png";

    /**
     * Returns immediately; the PNG is written on an AsyncTask thread and any exception ends the
     * task silently.
     */
    private static void saveShareBitmap(final String filePath, final Bitmap bitmap, final boolean needRecycle) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                File captureFile = new File(filePath);
                captureFile.deleteOnExit();
                FileOutputStream fout = null;
                if (bitmap != null) {
                    try {
                        captureFile.createNewFile();
                        fout = new FileOutputStream(captureFile);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 70, fout);
                    } catch (Exception e) {
                        return null;
                    } finally {
                        if (fout != null) {
                            try {
                                fout.flush();
                            } catch (IOException e) {
                            }
                            try {
                                fout.close();
                            } catch (IOException e) {
                            }
                        }
                        // Runs in finally, so with needRecycle the bitmap is recycled whether or
                        // not the write succeeded.
                        if (needRecycle) {
                            bitmap.recycle();
                        }
                    }
                }
                return null;
            }
        }.execute();


    }

    /**
     * Returns null when the file is missing or decoding throws.
     */
    private static Bitmap getShareBitmap(String path) {
        File capturedFile = new File(path);
        Bitmap decodeFile = null;
        if (capturedFile.exists()) {
            try {
                decodeFile = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decodeFile;
    }

    /**
     * Builds a strip as wide as screenWidth and as tall as the watermark plus 16 dp above and
     * below, with the watermark drawn over a tiled background.
     */
    private static Bitmap composeWaterIcon(int screenWidth) {
        Bitmap water = BitmapFactory.decodeResource(App.getInstance().getResources(),
                R.drawable.pic_watermark);
        Bitmap iconBg = BitmapFactory.decodeResource(App.getInstance().getResources(),
                R.drawable.share_pic_bg);

        // 水印icon距离上下的间距
        int distance = ViewUtils.dp2px(App.getInstance(), 16);
        // Centers the watermark horizontally, e.g. screen 1080 and watermark 300 give x = 390; a
        // watermark wider than the screen is drawn from x = 0.
        int x = (screenWidth - water.getWidth()) / 2;

        if (x < 0) {
            x = 0;
        }

        int bgAndIconWidth = screenWidth;

        int bgAndIconHeight = water.getHeight() + 2 * distance;

        Bitmap repeaterBitmap = createWaterIconBgRepeater(bgAndIconWidth, bgAndIconHeight, iconBg);

        Bitmap desBitmap = Bitmap.createBitmap(bgAndIconWidth, bgAndIconHeight,Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(desBitmap);
        canvas.drawBitmap(repeaterBitmap, 0, 0, null);
        canvas.drawBitmap(water, x, distance, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        iconBg.recycle();



        return desBitmap;
    }

    /**
     * Fills a bgWidth by bgHeight bitmap with copies of iconBg laid edge to edge.
     */
    private static Bitmap createWaterIconBgRepeater(int bgWidth, int bgHeight, Bitmap iconBg) {
        int column = bgWidth / iconBg.getWidth();
        int row = bgHeight / iconBg.getHeight();

        Bitmap desBitmap = Bitmap.createBitmap(bgWidth, bgHeight,Bitmap.Config.ARGB_4444);// 建立一个空的BItMap
        // 初始化画布绘制的图像到icon上
        Canvas canvas = new Canvas(desBitmap);

        int i = 0, j = 0;
        // The loops run to column and row inclusive so a partial last tile covers the remainder,
        // e.g. width 1080 with 100 px tiles gives column 10 and 11 tiles, the last cut to 80 px.
        for (i = 0; i <= column; i++) {
            for (j = 0; j <= row; j++) {
                canvas.drawBitmap(iconBg, i * iconBg.getWidth(), j * iconBg.getHeight(), null);
            }
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        // 存储新合成的图片

        canvas.restore();

        return desBitmap;
    }

    /**
     * Result keeps the size of shareBitmap; the watermark strip is painted over its bottom rows
     * rather than added below them.
     */
    public static Bitmap composeShareBitmapWithWaterIcon(Bitmap shareBitmap) {
        int screenWidth = shareBitmap.getWidth();
        int screenHeight = shareBitmap.getHeight();

        Bitmap waterIcon = composeWaterIcon(screenWidth);
        // Top of the strip so that its bottom edge meets the bottom of the share bitmap.
        int waterIconTop = shareBitmap.getHeight() - waterIcon.getHeight();
        Bitmap desBitmap = Bitmap.createBitmap(screenWidth, screenHeight,Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(desBitmap);

        canvas.drawBitmap(shareBitmap, 0, 0, null);

        canvas.drawBitmap(waterIcon, 0, waterIconTop,  null);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        waterIcon.recycle();
        return desBitmap;
    }

    /**
     * Stacks title, user info and map vertically, using the title width as the output width.
     */
    public static Bitmap composeChatTitleAndDriverInfoAndMapBitmap(Bitmap title, Bitmap user,
                                                                   Bitmap map) {
        int width = title.getWidth();
        int userHeight = user.getHeight();
        int titleAndInfoHeight = title.getHeight() + userHeight;

        // Height counts only the map and title; the user strip's height is not added.
        Bitmap desBitmap = Bitmap.createBitmap(width, map.getHeight() + title.getHeight(),Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(desBitmap);

        canvas.drawBitmap(title, 0, 0,  null);
        canvas.drawBitmap(user, 0, title.getHeight(), null);

        // The map starts 5 px above the bottom of the user strip, so the two overlap slightly.
        canvas.drawBitmap(map, 0, titleAndInfoHeight - 5,  null);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return desBitmap;
    }

    // 截取当前activity的截屏
    public static Bitmap sheetScreen(Activity context) {
        View decorview = context.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        decorview.buildDrawingCache();
        Bitmap obmp = decorview.getDrawingCache(); // 当前窗口内容的截屏
        int statusBarHeight = Utils.getStatusBarHeight(context);
        Bitmap tmpBitmap = null;
        // Cuts the status bar off the top when its height is positive and smaller than the
        // capture; otherwise the whole capture is copied.
        if (statusBarHeight > 0 && statusBarHeight < obmp.getHeight()) {
            tmpBitmap = Bitmap.createBitmap(obmp, 0, statusBarHeight, obmp.getWidth(), obmp.getHeight()
                    - statusBarHeight);
        } else {
            tmpBitmap = obmp.copy(obmp.getConfig(), false);
        }
        // The drawing cache is destroyed only after cropping or copying, because the returned
        // bitmap must not depend on it.
        decorview.destroyDrawingCache();
        return tmpBitmap;
    }

    //创建具体view的截屏
    public static Bitmap sheetView(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // A copy is returned so the bitmap survives destroyDrawingCache; a null cache yields null.
        bitmap = bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : null;
        view.destroyDrawingCache();
        return bitmap;
    }

}
