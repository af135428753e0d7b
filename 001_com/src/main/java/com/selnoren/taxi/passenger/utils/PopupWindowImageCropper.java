/*
 * Loads image files scaled down to fit a box derived from the screen width. The constructor fixes
 * that box once. cropFromPath and cropFile reject unusable input and then call decodeScaled, which
 * first reads only the image's dimensions and then decodes it with a power-of-two sample size.
 * Images are reduced by sampling only; no pixels are cut away, and the result can still be
 * somewhat larger than the box.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;

public class PopupWindowImageCropper {
    private final long maxWidth;
    private final long maxHeight;

    public PopupWindowImageCropper(double heightWidthRatio, double widthDivisor, Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Example: with widthPixels 1080 and widthDivisor 1.2, maxWidth is 900. A heightWidthRatio
        // of 1.5 then gives maxHeight = 900 / 1.5 = 600, so the ratio argument divides the width.
        this.maxWidth = Math.round((double) displayMetrics.widthPixels / widthDivisor);
        this.maxHeight = Math.round(this.maxWidth / heightWidthRatio);
    }

    public Bitmap cropFromPath(String path) {
        return TextUtils.isEmpty(path) ? null : this.cropFile(new File(path));
    }

    public Bitmap cropFile(File file) {
        // Returns null unless external storage reports "mounted" and the file is non-null and
        // exists. The storage check applies whatever directory the file is in.
        if (!"mounted".equals(Environment.getExternalStorageState()) ||
                file == null ||
                !file.exists()) {
            return null;
        }
        String filePath = file.getAbsolutePath();
        return TextUtils.isEmpty(filePath) ? null : decodeScaled(filePath, maxWidth, maxHeight);
    }

    /**
     * Picks the largest power of two that keeps both half-dimensions above the box. For a
     * 4000x3000 image and a 900x600 box, the half-sizes are 2000 and 1500. Sample 1 and sample 2
     * both stay above the box, but at 4 the height gives 375, which is not above 600, so the loop
     * stops with 4 and the decode comes out 1000x750. The loop needs both dimensions to exceed the
     * box, so it stops as soon as either one fits. When the bounds pass fails, the dimensions are
     * -1 and the result is 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options,
                                           long maxWidth, long maxHeight) {
        int inSampleSize = 1;
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        if (outHeight > maxHeight || outWidth > maxWidth) {
            int heightRate = outHeight / 2;
            int widthRate = outWidth / 2;

            while ((heightRate / inSampleSize) > maxHeight
                    && (widthRate / inSampleSize) > maxWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private static Bitmap decodeScaled(String path,
                                       long maxWidth, long maxHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The preferred config is set before the bounds pass and carries over to the real decode,
        // because the same Options object is reused.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options,
                maxWidth, maxHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded as an image.
        return BitmapFactory.decodeFile(path, options);
    }
}
