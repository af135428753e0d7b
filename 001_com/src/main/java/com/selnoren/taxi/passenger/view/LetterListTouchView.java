/*
 * Draws a vertical column of letters, each centered in an equal-height slot, and turns touches on
 * it into one selected letter that is drawn with a second paint and reported to a listener. Each
 * letter is a LetterEntry whose baseline is computed in onSizeChanged from the drawing paint's
 * text bounds and then reused by onDraw. Both paints share the font size, so a size change
 * rebuilds them before positions are recomputed. Touch, layout and drawing do nothing while no
 * letters are set.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnoren.taxi.passenger.R;

import java.util.ArrayList;
import java.util.List;

public class LetterListTouchView extends View {

    private Resources mResources;

    /**
     * Attributes are read by index: 0 letters, 1 drawing color, 2 selected color, 3 font size in
     * pixels (default 10), 4 resize flag; both colors default to black. The font size is read
     * before the paints are built because each paint takes it. Letters load in init mode, so no
     * position pass or redraw is forced before the view has a size.
     */
    public LetterListTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mResources = context.getResources();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterListTouchView, defStyle, 0);

        mResizeFlag = a.getBoolean(4, false);
        mLetterDrawingColor = a.getColor(1,
                mResources.getColor(android.R.color.black));
        mLetterSelectedColor = a.getColor(2,
                mResources.getColor(android.R.color.black));
        mLetterFontSize = a.getDimensionPixelSize(3, 10);

        CharSequence[] letters = a.getTextArray(0);
        a.recycle();

        onLettersChanged(letters, true);

        onLetterDrawingColorChanged(true);
        onLetterSelectedColorChanged(true);
    }

    public LetterListTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterListTouchView(Context context) {
        this(context, null);
    }

    /**
     * Only DOWN and MOVE choose a letter; other actions are consumed with no effect, and consuming
     * DOWN keeps the following MOVE events coming. The slot is the offset below the top padding
     * divided by the integer slot height, clamped to the list. Example without padding: 300 px and
     * 26 letters give 11 px slots, so y = 150 selects index 13, and y = 295 gives 26, which is
     * clamped to 25. The listener is called on every such event, even if the letter is unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters == null || mLetters.isEmpty()) {
            return true;
        }
        final int action = MotionEventCompat.getActionMasked(event);
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_DOWN) {
            return true;
        }

        int letters = mLetters.size();

        int top = getPaddingTop();
        int pointerIndex = MotionEventCompat.getActionIndex(event);
        int letterH = (getHeight() - top - getPaddingBottom()) / letters;
        int letterPosition = (Math.round(MotionEventCompat.getY(event, pointerIndex)) - top) / letterH;
        if (letterPosition >= letters) {
            letterPosition = letters - 1;
        }
        if (letterPosition < 0) {
            letterPosition = 0;
        }

        CharSequence selectedLetter = "";

        LetterEntry entry;
        // Clearing every flag while setting the matched one leaves exactly one entry selected.
        for (int i = 0; i < letters; i++) {
            entry = mLetters.get(i);
            entry.selected = false;
            if (letterPosition == i) {
                entry.selected = true;
                selectedLetter = entry.letter;
            }
        }

        invalidate();

        if (mLetterChangeListener != null) {
            mLetterChangeListener.onLetterChanged(selectedLetter.toString());
        }

        return true;
    }

    /**
     * Positions are recomputed on every resize when the resize flag is set, otherwise only when
     * the old size is 0 × 0, which internal callers pass to force a pass. Each letter is centered
     * in the content width, with its baseline at the middle of its slot plus half the text height.
     * Example: content width 40, slot height 11 and an 8 × 8 letter at index 0 give x = 20 − 4 =
     * 16 and y = 5 + 0 + 4 = 9.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mLetters == null || mLetters.isEmpty()) {
            return;
        }

        if ((mResizeFlag) || (!mResizeFlag && (oldw == 0 && oldh == 0))) {
            int pl = getPaddingLeft();
            int pt = getPaddingTop();
            int letters = mLetters.size();

            int cW = w - pl - getPaddingRight();
            int cH = (h - pt - getPaddingBottom());
            int letterH = cH / letters;

            LetterEntry entry;
            Rect bounds = new Rect();
            for (int i = 0; i < letters; i++) {
                entry = mLetters.get(i);
                // Coordinates are computed only here, which setting letters or a font size runs
                // again.
                mLetterDrawingPaint.getTextBounds(entry.letter, 0, entry.letter.length(), bounds);
                entry.x = pl + cW / 2 - bounds.width() / 2;
                entry.y = pt + letterH / 2 + letterH * i + bounds.height() / 2;
            }
        }
    }

    /**
     * Entries that have not had a position pass yet are drawn at x = y = 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mLetters == null || mLetters.isEmpty()) {
            return;
        }

        int letters = mLetters.size();
        Paint paint;

        LetterEntry entry;
        for (int i = 0; i < letters; i++) {
            entry = mLetters.get(i);
            paint = mLetterDrawingPaint;
            if (entry.selected) {
                paint = mLetterSelectedPaint;
            }
            canvas.drawText(entry.letter, entry.x, entry.y, paint);
        }
    }

    public void setOnLetterChangeListener(OnLetterChangeListener mLetterChangeListener) {
        this.mLetterChangeListener = mLetterChangeListener;
    }

    private List<LetterEntry> mLetters;

    public void setLetterDrawingColorByValue(int color) {
        mLetterDrawingColor = color;
        onLetterDrawingColorChanged(false);
    }

    public void setLetterDrawingColorById(int resId) {
        mLetterDrawingColor = mResources.getColor(resId);
        onLetterDrawingColorChanged(false);
    }

    public int getLetterDrawingColor() {
        return mLetterDrawingColor;
    }

    public void setLetterSelectedColorByValue(int color) {
        mLetterSelectedColor = color;
        onLetterSelectedColorChanged(false);
    }

    public void setLetterSelectedColorById(int resId) {
        mLetterSelectedColor = mResources.getColor(resId);
        onLetterSelectedColorChanged(false);
    }

    public int getLetterSelectedColor() {
        return mLetterSelectedColor;
    }

    public void setLetterDrawingSizeInPixel(int fontSizePx) {
        mLetterFontSize = fontSizePx;
        onLetterTextSizeChanged();
    }

    /**
     * Scales by the display density and rounds: 12 dp at density 1.5 gives 18 px.
     */
    public void setLetterDrawingSizeInDp(int fontSizeDp) {
        mLetterFontSize = Math.round(fontSizeDp * mResources.getDisplayMetrics().density);
        onLetterTextSizeChanged();
    }

    public void setLetterDrawingSize(int resId) {
        mLetterFontSize = mResources.getDimensionPixelSize(resId);
        onLetterTextSizeChanged();
    }

    public int getLetterDrawingSize() {
        return mLetterFontSize;
    }

    public void setLetters(CharSequence[] letters) {
        onLettersChanged(letters, false);
    }

    public void setLetters(int resId) {
        CharSequence[] letters = mResources.getTextArray(resId);
        onLettersChanged(letters, false);
    }

    /**
     * Builds a new array from the entries on each call; the result is null only when no letters
     * have ever been accepted.
     */
    public CharSequence[] getLetters() {
        if (mLetters == null) {
            return null;
        }
        CharSequence[] letters = new CharSequence[mLetters.size()];
        for (int i = 0; i < letters.length; i++) {
            letters[i] = mLetters.get(i).letter;
        }
        return letters;
    }

    /**
     * A null or empty array is ignored and the previous letters stay. Otherwise the list is
     * refilled in order with unselected entries holding each letter's toString(), so any earlier
     * selection is lost. Outside the constructor a position pass runs with the current size; if
     * that size is still zero, the first real onSizeChanged also sees an old size of 0 × 0 and
     * recomputes.
     */
    private void onLettersChanged(CharSequence[] letters, boolean isInit) {
        if (letters != null && letters.length > 0) {
            int length = letters.length;

            if (mLetters == null) {
                mLetters = new ArrayList<LetterEntry>();
            }

            mLetters.clear();

            LetterEntry entry;
            for (int i = 0; i < length; i++) {
                entry = new LetterEntry();

                entry.letter = letters[i].toString();
                entry.selected = false;

                mLetters.add(entry);
            }

            // 非初始化时重绘
            if (!isInit) {
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
            }
        }
    }

    private Paint mLetterDrawingPaint;

    private int mLetterDrawingColor;
    private int mLetterFontSize;

    /**
     * The paint is created on first use; reset() clears earlier settings so it holds only what
     * follows, and setFlags leaves anti-aliasing as its only flag.
     */
    private void onLetterDrawingColorChanged(boolean isInit) {

        if (mLetterDrawingPaint == null) {
            mLetterDrawingPaint = new Paint();
        }

        mLetterDrawingPaint.reset();
        mLetterDrawingPaint.setColor(mLetterDrawingColor); // 绘制颜色
        mLetterDrawingPaint.setFlags(Paint.ANTI_ALIAS_FLAG); // 是否抗锯齿
        mLetterDrawingPaint.setTypeface(Typeface.MONOSPACE); // 绘制字体
        mLetterDrawingPaint.setTextSize(mLetterFontSize); // 绘制字号

        // 非初始化时重绘
        if (!isInit) {
            invalidate();
        }
    }

    private Paint mLetterSelectedPaint;

    private int mLetterSelectedColor;

    private void onLetterSelectedColorChanged(boolean isInit) {

        if (mLetterSelectedPaint == null) {
            mLetterSelectedPaint = new Paint();
        }

        mLetterSelectedPaint.reset();
        mLetterSelectedPaint.setColor(mLetterSelectedColor); // 绘制颜色
        mLetterSelectedPaint.setFlags(Paint.ANTI_ALIAS_FLAG); // 是否抗锯齿
        mLetterSelectedPaint.setTypeface(Typeface.MONOSPACE); // 绘制字体
        mLetterSelectedPaint.setTextSize(mLetterFontSize); // 绘制字号

        // 非初始化时重绘
        if (!isInit) {
            invalidate();
        }
    }

    /**
     * Positions are recomputed because text bounds, and so each letter's offset, depend on the
     * font size.
     */
    private void onLetterTextSizeChanged() {
        onLetterDrawingColorChanged(false);
        onLetterSelectedColorChanged(false);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    private OnLetterChangeListener mLetterChangeListener;

    private boolean mResizeFlag;

    public static interface OnLetterChangeListener {
        public void onLetterChanged(String letter);
    }

    static class LetterEntry {
        int x;
        int y;
        String letter;
        boolean selected;
    }

}
