/*
 * Paints a decorative strip along the bottom edge of a LinearLayout: a left cap bitmap, a row of
 * repeated middle tiles, and a right cap flush with the right edge, plus a red circle at fixed
 * coordinates. Every constructor decodes the three bitmaps once and caches their sizes. onDraw
 * recomputes the tile count from the current width on each pass.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;

public class LaceBoardLinerLayout extends LinearLayout {

    private Bitmap leftBg;
    private Bitmap rightBg;
    private Bitmap midBg;

    private int leftBgWidth;
    private int leftBgHeight;

    private int rightBgWidth;
    private int rightBgHeight;

    private int midBgWidth;

    private int middleCount;

    /**
     * The circle position and radius are fixed pixel values and do not scale with density or view
     * size.
     */
    private float circleX = 40, circleY = 50, circleRadius = 15;
    private Paint paint;

    public LaceBoardLinerLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps(context);
    }

    public LaceBoardLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initBitmaps(context);
    }

    public LaceBoardLinerLayout(Context context) {
        super(context);
        initBitmaps(context);
    }

    /**
     * The widths and heights of the caps are cached here; the middle tile's height is read from
     * the bitmap in onDraw.
     */
    private void initBitmaps(Context context) {
        Resources res = context.getResources();
        leftBg = BitmapFactory.decodeResource(res,
                R.drawable.evaluation_bg_left);
        leftBgWidth = leftBg.getWidth();
        leftBgHeight = leftBg.getHeight();

        rightBg = BitmapFactory.decodeResource(res, R.drawable.evaluation_bg_right);
        rightBgWidth = rightBg.getWidth();
        rightBgHeight = rightBg.getHeight();

        midBg = BitmapFactory.decodeResource(res, R.drawable.evaluation_bg_mid);
        midBgWidth = midBg.getWidth();

        paint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each piece is bottom-aligned by subtracting its own height from the view height.
        int m_mesureHeight = getHeight();
        paint.setAlpha(0xff);
        paint.setColor(Color.RED);
        canvas.drawCircle(circleX, circleY, circleRadius, paint);
        canvas.drawBitmap(leftBg, 0,
                m_mesureHeight - leftBgHeight, paint);
        int m_totalWidth = getWidth();

        // Width 300, caps 20 each, tile 25: (300 - 40) / 25 + 1 = 11. The loop bound is exclusive,
        // so 11 tiles are drawn.
        middleCount = (m_totalWidth - leftBgWidth - rightBgWidth) / midBgWidth
                + 1;
        // The tiles start immediately to the right of the left cap and advance by one tile width
        // each.
        int m_left = leftBgWidth;
        int m_top = m_mesureHeight - midBg.getHeight();
        for (int m_middle = 0; m_middle < middleCount; m_middle++) {
            canvas.drawBitmap(midBg, m_left, m_top, paint);
            m_left += midBgWidth;
        }
        // The right cap is aligned to the right edge and covers any tile overhang.
        canvas.drawBitmap(rightBg, m_totalWidth - rightBgWidth, m_mesureHeight - rightBgHeight, paint);

    }

}
