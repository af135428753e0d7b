package com.mivalio.ui.drive.widgets;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * Draws a bitmap into a rounded rectangle (or an oval) with an optional border, for
 * RoundedTransformation. The scale type is kept but the bitmap is drawn at its own size.
 */
class RoundedDrawable {
    private final Bitmap bitmap;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float cornerRadius;
    private float borderWidth;
    private ColorStateList borderColor = ColorStateList.valueOf(0xFF000000);
    private boolean oval;

    private RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    static RoundedDrawable fromBitmap(Bitmap bitmap) {
        return new RoundedDrawable(bitmap);
    }

    RoundedDrawable setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    RoundedDrawable setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    RoundedDrawable setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    RoundedDrawable setBorderColor(ColorStateList borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    RoundedDrawable setOval(boolean oval) {
        this.oval = oval;
        return this;
    }

    Bitmap toBitmap() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        RectF bounds = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        if (oval) {
            canvas.drawOval(bounds, paint);
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
        if (borderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor.getDefaultColor());
            RectF border = new RectF(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2);
            if (oval) {
                canvas.drawOval(border, borderPaint);
            } else {
                canvas.drawRoundRect(border, cornerRadius, cornerRadius, borderPaint);
            }
        }
        return output;
    }
}
