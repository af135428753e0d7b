/*
 * Holds the rounding settings that RoundedTransformation reads directly through package-private
 * fields; the defaults give no rounding, no border, a black border colour and fit-center scaling.
 */
package com.mivalio.ui.drive.widgets;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public final class RoundedTransformationBuilder {
    float cornerRadius = 0;
    boolean oval = false;
    float borderWidth = 0;
    ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    /**
     * The metrics come from the system resources, not from an app Context.
     */
    private final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
}
