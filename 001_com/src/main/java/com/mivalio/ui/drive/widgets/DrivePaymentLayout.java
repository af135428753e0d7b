/*
 * Lays out children like a RelativeLayout, but forces its height to the height of a left
 * background bitmap. It draws a middle bitmap tiled across its full width, aligned to its bottom
 * edge. Every constructor calls loadResources, which decodes the bitmaps once and stores their
 * sizes. onMeasure reads the stored height, and onDraw reads the middle bitmap's width and height.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;

public class DrivePaymentLayout extends RelativeLayout{
    /**
     * The middle bitmap's width is the step between tiles in onDraw and the divisor for the tile
     * count.
     */
    private int midWidth;

    private int leftWidth;
    private int leftHeight;

    private int rightWidth;
    private int rightHeight;

    private int lineWidth;
    private int lineHeight;

    private Paint paint;
    private Bitmap bgLeftBitmap;
    private Bitmap bgRightBitmap;
    private Bitmap bgMidBitmap;

    private Bitmap lineLeftBitmap;
    private Bitmap lineRightBitmap;

    public DrivePaymentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources(context);
    }

    public DrivePaymentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources(context);
    }

    public DrivePaymentLayout(Context context) {
        super(context);
        loadResources(context);
    }

    private void loadResources(Context context) {
        Resources resources = context.getResources();
        // Each bitmap is decoded once here, and its size is cached in the fields so measuring and
        // drawing need not query it again.
        bgLeftBitmap = BitmapFactory.decodeResource(resources, R.drawable.evaluation_bg_left);
        leftWidth = bgLeftBitmap.getWidth();
        leftHeight = bgLeftBitmap.getHeight();

        bgRightBitmap = BitmapFactory.decodeResource(resources,R.drawable.evaluation_bg_right);
        rightWidth = bgRightBitmap.getWidth();
        rightHeight = bgRightBitmap.getHeight();

        bgMidBitmap = BitmapFactory.decodeResource(resources,R.drawable.evaluation_bg_mid);
        midWidth = bgMidBitmap.getWidth();

        lineLeftBitmap = BitmapFactory.decodeResource(resources,R.drawable.evaluation_line_left);
        lineRightBitmap = BitmapFactory.decodeResource(resources,R.drawable.evaluation_line_right);

        lineWidth = lineLeftBitmap.getWidth();
        lineHeight = lineLeftBitmap.getHeight();

        paint = new Paint();


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height is always leftHeight, whatever size the parent offers; only the parent's
        // modes are kept.
        int height = leftHeight;
        int specModeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
        int specModeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,specModeWidth);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,specModeHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = 0;
        int height = getHeight();
        // Example: a width of 1000 with a midWidth of 300 gives index 3. The loop then draws 4
        // tiles at left 0, 300, 600 and 900, and the last tile runs past the right edge, so the
        // whole width is covered.
        int index = getWidth()/midWidth;
        // Places the tile's bottom on the view's bottom. A bitmap taller than the view gives a
        // negative top, which crops the tile from above.
        top = height - bgMidBitmap.getHeight();
        int left = 0;
        for(int i = 0; i <= index; i++){
            canvas.drawBitmap(bgMidBitmap,left,top,paint);
            left += midWidth;
        }
    }
}
