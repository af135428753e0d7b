/*
 * Once the target view has been laid out, this listener fits a splash bitmap to the view's
 * measured size and hands the result to a clip listener as a SplashBitmap. The package-private
 * fields view, listener, manager and sourceBitmap must all be set before the listener is
 * registered on the view's ViewTreeObserver. It scales only when the bitmap is shorter than the
 * view in exactly one dimension. It passes every result on with CENTER_CROP.
 */
package com.mivalio.biz.taxi.splash;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

class SplashLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    View view;
    SplashManager.SplashBitmapClipListener listener;
    com.mivalio.biz.taxi.splash.SplashManager manager;
    Bitmap sourceBitmap;

    @Override
    public void onGlobalLayout() {
        // Unregisters first so the fitting runs once, even though later layout passes fire again.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        Bitmap result = null;
        SplashBitmap splashBitmap;
        int destH = view.getMeasuredHeight();
        int destW = view.getMeasuredWidth();
        int bmpH = sourceBitmap.getHeight();
        int bmpW = sourceBitmap.getWidth();

        // Smaller in both dimensions, or at least as large in both: the source is passed on
        // unscaled.
        if (bmpH < destH && bmpW < destW) {
            splashBitmap = new SplashBitmap(ImageView.ScaleType.CENTER_CROP, sourceBitmap);
        } else if (bmpH < destH && bmpW >= destW) {
            // Scales up to the view height and keeps the aspect ratio; e.g. view 1080x1920 and
            // bitmap 1200x1600 give targetW = (1920/1600)*1200 = 1440, so the bitmap becomes
            // 1440x1920.
            int targetW = (int) (((float) destH / bmpH) * bmpW);
            result = manager.scaleBitmap(sourceBitmap, targetW, destH);
            splashBitmap = new SplashBitmap(ImageView.ScaleType.CENTER_CROP, result);
        } else if (bmpW < destW && bmpH >= destH) {
            // Mirror case: scales to the view width, e.g. view 1080x1920 and bitmap 900x2000 give
            // targetH = (1080/900)*2000 = 2400.
            int targetH = (int) (((float) destW / bmpW) * bmpH);
            result = manager.scaleBitmap(sourceBitmap, destW, targetH);
            splashBitmap = new SplashBitmap(ImageView.ScaleType.CENTER_CROP, result);
        } else {
            splashBitmap = new SplashBitmap(ImageView.ScaleType.CENTER_CROP, sourceBitmap);
        }

        listener.onSplashBitmapClipped(splashBitmap);
    }
}
