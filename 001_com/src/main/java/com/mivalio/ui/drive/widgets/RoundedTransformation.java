/*
 * A Picasso transformation that redraws a bitmap with the corner radius, border, oval and
 * scale-type settings held in a RoundedTransformationBuilder, which must be assigned to builder
 * before use.
 */
package com.mivalio.ui.drive.widgets;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

class RoundedTransformation implements Transformation {
    RoundedTransformationBuilder builder;

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = RoundedDrawable.fromBitmap(source).setScaleType(
                builder.scaleType).setCornerRadius(builder.cornerRadius)
                .setBorderWidth(builder.borderWidth).setBorderColor(builder.borderColor)
                .setOval(builder.oval).toBitmap();

        // The source is recycled only when a different bitmap was produced, so the returned bitmap
        // is never recycled here.
        if (!source.equals(output)) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // The key combines the settings so that Picasso caches the results separately for each
        // configuration.
        return "r:" + builder.cornerRadius + "b:" + builder.borderWidth
                + "c:" + builder.borderColor + "o:" + builder.oval;
    }
}
