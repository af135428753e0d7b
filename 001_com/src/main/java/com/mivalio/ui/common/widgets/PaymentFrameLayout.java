/*
 * Draws a tiled bitmap frame behind a RelativeLayout's children. loadBitmaps decodes five
 * drawables once and caches their sizes. onMeasure trims the width to a whole number of middle
 * tiles and counts how many side rows fit in the height, and onDraw lays the tiles out from those
 * counts. The load methods are protected, so a subclass can supply other bitmaps.
 */
package com.mivalio.ui.common.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;

public class PaymentFrameLayout extends RelativeLayout {

    private Bitmap leftBgBitmap;
    private Bitmap rightLineBitmap;
    private Bitmap midBgBitmap;
    private Bitmap leftLineBitmap;
    private Bitmap rightBgBitmap;

    private int leftBgWidth;
    private int rightLineWidth;
    private int midBgWidth;
    private int leftLineWidth;

    private int leftBgHeight;
    private int rightLineHeight;
    private int leftLineHeight;

    /**
     * Both counts are set in onMeasure and read in onDraw, so drawing follows the last measure
     * pass.
     */
    private int midRepeatCount;
    private int lineRowCount;

    private Paint paint;

    public PaymentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBitmaps(context);
    }

    public PaymentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadBitmaps(context);
    }

    public PaymentFrameLayout(Context context) {
        super(context);

        loadBitmaps(context);
    }

    /**
     * Widths and heights are read right after decoding, so each loader must return a non-null
     * bitmap.
     */
    private void loadBitmaps(Context ctx) {
        final Resources res = ctx.getResources();

        leftBgBitmap = loadLeftBg(res);
        leftBgWidth = leftBgBitmap.getWidth();
        leftBgHeight = leftBgBitmap.getHeight();

        rightLineBitmap = loadRightLine(res);
        rightLineWidth = rightLineBitmap.getWidth();
        rightLineHeight = rightLineBitmap.getHeight();

        midBgBitmap = loadMidBg(res);
        midBgWidth = midBgBitmap.getWidth();

        leftLineBitmap = loadLeftLine(res);
        rightBgBitmap = loadRightBg(res);

        leftLineWidth = leftLineBitmap.getWidth();
        leftLineHeight = leftLineBitmap.getHeight();

        paint = new Paint();
        // A layout has no drawing of its own by default, so onDraw would be skipped without this.
        setWillNotDraw(false);
    }

    protected Bitmap loadLeftBg(final Resources res) {
        return BitmapFactory.decodeResource(res, R.drawable.taxi_evaluation_bg_left);
    }

    protected Bitmap loadRightLine(final Resources res) {
        return BitmapFactory.decodeResource(res, R.drawable.taxi_evaluation_line_right);
    }

    protected Bitmap loadMidBg(final Resources res) {
        return BitmapFactory.decodeResource(res, R.drawable.taxi_evaluation_bg_mid);
    }

    protected Bitmap loadLeftLine(final Resources res) {
        return BitmapFactory.decodeResource(res, R.drawable.taxi_evaluation_line_left);
    }

    protected Bitmap loadRightBg(final Resources res) {
        return BitmapFactory.decodeResource(res, R.drawable.taxi_evaluation_bg_right);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // Fits whole middle tiles between the left background and the right line. With wSize 720,
        // left 20, right 20 and tile 30: (720 - 40) / 30 = 22 tiles, so the width passed to the
        // parent class becomes 20 + 660 + 20 = 700, dropping the 20 px remainder.
        int midRepeatCount = (wSize - leftBgWidth - rightLineWidth) / midBgWidth;
        int contentWidth = leftBgWidth + midRepeatCount * midBgWidth + rightLineWidth;

        this.midRepeatCount = midRepeatCount;
        // Integer division: a height of 500 with 40 px rows gives 12 side rows.
        this.lineRowCount = hSize / leftLineHeight;

        // The mode is kept and only the size changes, so an EXACTLY spec now demands the trimmed
        // width.
        final int widthMeasureSpecModified = MeasureSpec.makeMeasureSpec(contentWidth, wMode);
        final int heightMeasureSpecModified = MeasureSpec.makeMeasureSpec(hSize, hMode);
        super.onMeasure(widthMeasureSpecModified, heightMeasureSpecModified);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int h = getHeight();

        // The bottom strip is aligned to the bottom edge: the left piece, then tiles from x =
        // leftBgWidth; after the loop, x marks where the right line goes.
        canvas.drawBitmap(leftBgBitmap, 0f, h - leftBgHeight, paint);

        int x = leftBgWidth;
        int y = h - midBgBitmap.getHeight();
        for (int i = 0; i < midRepeatCount; i++) {
            canvas.drawBitmap(midBgBitmap, x, y, paint);
            x += midBgWidth;
        }

        // Each row draws a left line at x 0 and a right background inset from the right edge by
        // the left line's width, starting at h - leftBgHeight and moving up by leftLineHeight per
        // row.
        int rightLineXOffset = getWidth() - leftLineWidth;

        int yOffset = h - leftBgHeight;
        for (int i = 0; i < lineRowCount; i++) {
            canvas.drawBitmap(leftLineBitmap, 0f, yOffset, paint);
            canvas.drawBitmap(rightBgBitmap, rightLineXOffset, yOffset, paint);
            yOffset -= leftLineHeight;
        }

        canvas.drawBitmap(rightLineBitmap, x, h - rightLineHeight, paint);

    }
}
