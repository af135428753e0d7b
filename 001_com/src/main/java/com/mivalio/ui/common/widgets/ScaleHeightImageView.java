/*
 * Sizes an image view to the screen width less a 10 dp margin on each side, with a height that
 * keeps the last bitmap's aspect ratio.
 */
package com.mivalio.ui.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivalio.bridge.util.ViewUtils;

public class ScaleHeightImageView extends ImageView {

    private float scaleRatio = 0;

    public ScaleHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // A null bitmap keeps the previous ratio. A 400 x 200 bitmap gives 0.5.
        if (bm != null) {
            int bitmapHeight = bm.getHeight();
            int bitmapWidth = bm.getWidth();
            scaleRatio = (float) bitmapHeight / (float) bitmapWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A ratio of 0 means no bitmap has been set yet, so the default measure stands.
        // getContext() must be an Activity. For example, a 720 px screen with 10 dp as 20 px gives
        // width 680 and height 340.
        if (scaleRatio != 0) {
            int screenWidth = ((Activity) getContext()).getWindowManager()
                    .getDefaultDisplay().getWidth();

            int width = screenWidth - 2 * ViewUtils.dip2px(getContext(), 10.0F);
            int height = (int) (width * scaleRatio);

            setMeasuredDimension(width, height);
        }
    }

}
