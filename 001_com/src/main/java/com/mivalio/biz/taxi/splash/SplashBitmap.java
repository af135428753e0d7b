/*
 * Carries one splash image together with the ImageView scale type it should be shown with; both
 * values are fixed at construction and only read back.
 */
package com.mivalio.biz.taxi.splash;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * SplashBitmap
 * 封装启动图相关的资料
 */
public class SplashBitmap {

    private ImageView.ScaleType scaleType;

    private Bitmap bitmap;

    public SplashBitmap(ImageView.ScaleType scaleType, Bitmap bitmap) {
        this.scaleType = scaleType;
        this.bitmap = bitmap;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
