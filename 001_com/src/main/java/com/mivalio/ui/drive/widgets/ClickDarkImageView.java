/*
 * Image view that sizes itself to the screen width less a margin while keeping the bitmap's
 * proportions, and dims itself while touched. setImageBitmap records the height-to-width ratio
 * that onMeasure later uses, and onTouchEvent sets the pressed flag that draw reads to paint a
 * translucent overlay.
 */
package com.mivalio.ui.drive.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mivalio.bridge.util.ViewUtils;

public class ClickDarkImageView extends ImageView
{
    private boolean pressed = false;
    private Paint darkPaint = new Paint();

    private float aspectRatio = 0f;

    public ClickDarkImageView(Context context)
    {
        super(context);
    }

    public ClickDarkImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ClickDarkImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        // A null bitmap keeps the previous ratio; the ratio stays 0 until a bitmap is set, and
        // while it is 0 the default measurement is kept.
        if (bm != null)
            aspectRatio = (float)bm.getHeight() / (float)bm.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio != 0f)
        {
            // The context must be an Activity or the cast throws. Example: if the display is 1080
            // px and 10 dp is 30 px, width is 1080 - 60 = 1020; a 600x300 bitmap gives ratio 0.5
            // and height 510. The parent's measure specs are ignored in this branch.
            final int width = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth()
                - ViewUtils.dipToPx(getContext(), 10f) * 2;
            final int height = (int)(width * aspectRatio);
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        if (pressed)
        {
            // Paint's default colour is black, so the overlay is black at alpha 0x33 out of 255;
            // reset afterwards returns the paint to its defaults.
            darkPaint.setAlpha(0x33);
            canvas.drawRect(0f, 0f, getWidth(), getHeight(), darkPaint);
            darkPaint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            pressed = true;
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP
            || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            pressed = false;
            invalidate();
        }
        // Later events of the gesture, including ACTION_UP, arrive only if this returns true for
        // the down, which View does when the view is clickable.
        return super.onTouchEvent(event);
    }
}
