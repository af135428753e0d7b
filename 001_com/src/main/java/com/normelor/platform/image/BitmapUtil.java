/*
 * Static helpers that decode image files into Android bitmaps at a reduced size, and redraw
 * bitmaps with rounded corners or a blurred shadow. getBitmapFromFile reads the file into memory
 * and decodes only its bounds. calculateInSampleSize then rounds the raw factor from
 * computeSampleSize before the real decode. decodeBitmapFromPath instead doubles the factor until
 * the longer side fits. No state is shared.
 */
package com.normelor.platform.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.normelor.platform.PLog;

import java.io.File;
import java.io.FileInputStream;

public class BitmapUtil {
    /**
     * 通过文件获取出相应大小的bitmap
     *
     * @param file
     * @param width
     * @param height
     */
    public static Bitmap getBitmapFromFile(File file, int width, int height) {
        PLog.debug("BitmapUtil", " into--[getBitmapFromFile]" + "File:" + file + "," + "width:" + width + ","
                + "height:" + height);
        if (file == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            if (!file.exists()) {
                return null;
            }
            Options opts = new Options();
            byte[] data = readFileBytes(file);
            // Without a positive width and height the image is decoded at full size with default
            // options. A 200x100 request passes a 100 minimum side and a 20000-pixel budget.
            if (width > 0 && height > 0) {
                // This pass only fills outWidth and outHeight. The flag must be cleared before the
                // second decode, or that decode returns no bitmap.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);

                opts.inSampleSize = calculateInSampleSize(opts, Math.min(width, height), width * height);
                opts.inJustDecodeBounds = false;

                opts.inPreferredConfig = Config.RGB_565;
                opts.inInputShareable = true;
                opts.inPurgeable = true;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 读取文件内容到字节数组中
     * @param file
     */
    private static byte[] readFileBytes(File file) {
        FileInputStream fis = null;

        byte[] datas = null;

        try {
            // The array is sized from file.length() cast to int. Any exception yields null, and
            // the stream is closed either way.
            datas = new byte[(int) file.length()];

            fis = new FileInputStream(file);
            fis.read(datas);
        } catch (Exception e) {
            e.printStackTrace();
            datas = null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return datas;
    }

    /**
     * 计算 BitmapFactory.Options.inSampleSize 值
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     */
    public static int calculateInSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Factors up to 8 round up to a power of two, and larger ones round up to a multiple of 8.
        // So 5 becomes 8, and 10 becomes (10+7)/8*8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 计算 Options 的 sampleSize 值
     * @param options
     * @param minSideLength
     * @param maxNumOfPixels
     */
    private static int computeSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels.
        // upperBound is the largest that keeps both sides at least minSideLength, and -1 disables
        // either limit. For 1600x1200 with 100 and 20000 they are ceil(sqrt(96)) = 10 and min(16,
        // 12) = 12.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h
                / minSideLength));

        // With 400x300, 100 and 2000 the bounds are 8 and 3, so the pixel limit wins with 8.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // Otherwise the minimum-side limit decides unless it is disabled, so the 1600x1200 case
        // returns 12, which calculateInSampleSize rounds to 16.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Returns a copy with transparent corners of radius pixels on both axes. On any exception the
     * input bitmap is returned as is.
     */
    public static Bitmap toRoundedCorner(Bitmap bitmap, int pixels) {
        try {

            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setColor(0xff000000);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);

            // SRC_IN keeps source pixels only where the black rounded rectangle was drawn.
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);

            bitmap = output;
        } catch (Exception e) {
        }

        return bitmap;
    }

    public static Bitmap createBlurShadow(Bitmap src) {
        // An OUTER blur of radius 10 spreads only outside the shape. So extractAlpha returns a
        // mask larger than src and writes the mask's position relative to src into offset.
        BlurMaskFilter blurFilter = new BlurMaskFilter(10, Blur.OUTER);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);
        int offset[] = new int[2];
        // 产生了图片为原图的阴影mask
        Bitmap mask = src.extractAlpha(shadowPaint, offset);
        Bitmap shadow = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Config.ARGB_8888);
        Canvas c = new Canvas(shadow);
        Paint maskPaint = new Paint();
        maskPaint.setAlpha(100);

        c.drawBitmap(mask, 0, 0, maskPaint);
        // Drawing src at the negated offset places it inside the mask, leaving the shadow at alpha
        // 100 of 255 around it.
        c.drawBitmap(src, -offset[0], -offset[1], null);
        return shadow;
    }

    public static Bitmap decodeBitmapFromPath(String path, float maxSize) {
        BitmapFactory.Options option = null;
        Bitmap bitmap = null;
        try {
            option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);
            option.inJustDecodeBounds = false;
            int maxSide = Math.max(option.outWidth, option.outHeight);
            int sampleSize = 1;
            // Doubles the factor while the longer side, divided as an int, still exceeds maxSize.
            // For 3000x2000 with 1000 the sides are 3000, 1500 and 750, so the factor is 4. A
            // maxSize of 0 or less keeps 1.
            while (maxSize > 0 && maxSide / sampleSize > maxSize) {
                sampleSize <<= 1;
            }
            option.inSampleSize = sampleSize;
            option.inPreferredConfig = Config.RGB_565;
            option.inPurgeable = true;
            option.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(path, option);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
