/*
 * Shows the image file named by the "path" extra full screen and lets the user drag it with one
 * finger or pinch-zoom it with two. onCreate decodes the bitmap, scales it down to fit the display
 * and centres it, all in imageMatrix. Each touch rebuilds imageMatrix from savedMatrix, the matrix
 * at the start of the gesture, plus the current offset or scale, applies it, and then limitZoom
 * clamps and re-centres it. touchMode is 0 when idle, 1 while dragging and 2 while pinching.
 */
package com.selnoren.taxi.passenger.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    ImageView imageView;
    Bitmap bitmap;
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    int touchMode = 0;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDistance = 1f;

    float minScale;
    DisplayMetrics metrics;

    /**
     * Distance between the first two pointers, so it needs two fingers down. Example: offsets of 3
     * and 4 give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Reads the scale from the matrix and clamps it only while pinching. Below minScale the matrix
     * is reset to that plain scale, and centring then puts back a translation. Above 4x it falls
     * back to the matrix at the start of the pinch. For an image smaller than the screen, minScale
     * is above 1, so pinching below it snaps back to the fit size.
     */
    private void limitZoom() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        if (touchMode == 2) {
            // 缩小
            if (values[Matrix.MSCALE_X] < minScale) {
                imageMatrix.setScale(minScale, minScale);
            }
            // 放大
            if (values[Matrix.MSCALE_X] > 4f) {
                imageMatrix.set(savedMatrix);
            }
        }

        // Re-centres after every event, drags included.
        centerImage();
    }

    /**
     * Average of the two pointers, used as the pivot for pinch scaling.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Example: a 720x1280 screen and a 1440x1920 bitmap give scales 0.5 and 0.667. minScale is
     * 0.5, so the image is shown at 720x960. A bitmap that already fits is not scaled up, but
     * minScale is still stored.
     */
    private void fitBitmapToScreen() {
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        float scaleX = screenWidth / bitmapWidth;
        float scaleY = screenHeight / bitmapHeight;
        minScale = Math.min(scaleX, scaleY);

        if (minScale < 1.0) {
            imageMatrix.postScale(minScale, minScale);
        }
    }

    private void centerImage() {
        translateToCenter(true, true);
    }

    /**
     * Maps the bitmap bounds through a copy of the matrix to find the on-screen rectangle, then
     * handles each axis. If the image is smaller than the screen it is centred; if it is larger,
     * an edge that leaves a gap is pulled back to the border. Example: width 600 at left 50 on a
     * 720 screen gives deltaX = 60 - 50 = 10.
     */
    protected void translateToCenter(boolean horizontal, boolean vertical) {
        Matrix tempMatrix = new Matrix();
        tempMatrix.set(imageMatrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        tempMatrix.mapRect(rect);
        float heightRemaining = rect.height();
        float widthRemaining = rect.width();
        float deltaX = 0f;
        float deltaY = 0f;

        if (vertical) {
            int screenHeight = metrics.heightPixels;
            if (heightRemaining < screenHeight) {
                deltaY = (screenHeight - heightRemaining) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = imageView.getHeight() - rect.bottom;
            }
        }

        if (horizontal) {
            int width = metrics.widthPixels;
            if (widthRemaining < width) {
                deltaX = (width - widthRemaining) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }

        // One translation applies both axis corrections.
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so any click closes the viewer.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imgPath = getIntent().getStringExtra("path");
        setContentView(R.layout.image_view);
        Button titleBack = (Button) findViewById(R.id.title_left_btn1);
        titleBack.setOnClickListener(this);
        titleBack.setVisibility(View.VISIBLE);
        imageView = (ImageView) findViewById(R.id.imag);
        bitmap = BitmapFactory.decodeFile(imgPath);
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(this);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        fitBitmapToScreen();
        centerImage();
        imageView.setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking out the pointer index lets events from the second finger match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Later moves are measured from this matrix and start point, not step by step.
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the fingers are more than 10 px apart, so the divisor
                // used in later moves is over 10.
                oldDistance = spacing(event);
                if (spacing(event) > 10f) {
                    savedMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = 2;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    // Resetting to the saved matrix first means the total offset is applied once
                    // and does not pile up between moves.
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (touchMode == 2) {
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Example: fingers 200 px apart at the start and 300 now give a scale of
                        // 1.5 around the midpoint.
                        float scale = newDistance / oldDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        imageView.setImageMatrix(imageMatrix);
        limitZoom();

        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true; // indicate event was handled
    }
}
