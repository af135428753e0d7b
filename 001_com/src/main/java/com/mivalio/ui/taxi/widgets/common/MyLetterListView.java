/*
 * Draws a vertical column of index strings and turns vertical touch positions into index
 * selections. Each entry is centred horizontally, and its baseline lies alphaDeltaY further down
 * than the one before. While touched, the view fills its pressed background colour and highlights
 * the entry under the finger. Each time the entry changes, the listener gets its string. Lifting
 * clears the highlight and the background.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 快速索引条，比如按字母排序的列表，用于快速跳转至相应的位置
 */
public class MyLetterListView extends View {
    /**
     * Default list of 27 entries, replaceable through setIndexArray.
     */
    String[] indexArray = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no entry is highlighted.
     */
    int selectedIndex = -1;
    OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    Paint paint = new Paint();
    boolean showBg = false;
    /**
     * Text colour of the entries, opaque black by default.
     */
    private int alphaColor = 0xFF000000;
    /**
     * Filled only while a touch is in progress; the view's own background is left alone.
     */
    private int backgroundColor = 0x40000000;
    /**
     * Row spacing in pixels; with the default 0 every baseline is at y 0.
     */
    private int alphaDeltaY;

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLetterListView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBg) {
            canvas.drawColor(backgroundColor);
        }

        int width = getWidth();
        int deltaY = alphaDeltaY;
        for (int i = 0; i < indexArray.length; i++) {
            // The paint is reset after each entry, so every attribute is set again here; otherwise
            // the highlight colour and fake bold would carry over to later entries.
            paint.setColor(alphaColor);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(21);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // Half the width minus half the text width centres the entry; width / 2 is integer
            // division.
            float xPos = width / 2 - paint.measureText(indexArray[i]) / 2;
            // The baseline of entry i is at spacing times (i + 1), so a spacing of 30 puts entry 2
            // at y 90.
            float yPos = deltaY * i + deltaY;
            canvas.drawText(indexArray[i], xPos, yPos, paint);
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps y linearly over the full height, so it lines up with the drawn rows only when
        // spacing times the entry count equals the height. With height 540, 27 entries and y 100,
        // it gives (int)(100 / 540 * 27) = 5, which is "E".
        final int newIndex = (int) (y / getHeight() * indexArray.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The background is shown even with no listener; the highlight changes only when a
                // listener is set.
                showBg = true;
                if (oldIndex != newIndex && listener != null) {
                    // Rows below the last entry are not reported.
                    if (newIndex >= 0 && newIndex < indexArray.length) {
                        listener.onLetterChanged(indexArray[newIndex]);
                        selectedIndex = newIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldIndex != newIndex && listener != null) {
                    if (newIndex >= 0 && newIndex < indexArray.length) {
                        listener.onLetterChanged(indexArray[newIndex]);
                        selectedIndex = newIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                showBg = false;
                selectedIndex = -1;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true without calling super consumes the whole gesture, so the default dispatch
        // that would call onTouchEvent never happens.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * A null array is ignored; there is no redraw here and the highlight index is not reset.
     */
    public void setIndexArray(String[] array) {
        if (array != null)
            indexArray = array;
    }

    public void setAlphaColor(int alphaColor) {
        this.alphaColor = alphaColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setAlphaDeltaY(int delta) {
        alphaDeltaY = delta;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        onTouchingLetterChangedListener = l;
    }

    public interface OnTouchingLetterChangedListener {
        public void onLetterChanged(String s);
    }

}
