/*
 * Vertical strip of letters, each given an equal slice of the padded height, that reports the
 * letter under the finger. layoutEntries caches each letter's drawing position in its LetterEntry,
 * onDraw paints them with the normal or selected paint, and onTouchEvent maps the touch Y to a
 * slice, marks that entry selected and calls the OnLetterChangeListener. Letters, colors and text
 * size come from styled attributes at construction and can be changed later through setters, which
 * rebuild the paints, lay out again and redraw.
 */
package com.mivalio.ui.taxi.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivalio.bridge.util.ViewUtils;
import com.selnoren.taxi.passenger.R;

import java.util.ArrayList;
import java.util.List;

public class LetterListTouchView extends View {

    /**
     * Cached drawing state for one letter: x and y are the text origin from layoutEntries, and
     * selected picks the paint in onDraw.
     */
    static class LetterEntry {
        String text;
        int x;
        int y;
        boolean selected;
    }

    public interface OnLetterChangeListener {

        void onLetterChanged(String letter);
    }

    private List<LetterEntry> entries;
    private boolean centered;
    private int drawingColor;
    private int selectedColor;
    private int drawingSize;
    private int letterSpacing = 0;
    private Paint drawingPaint;
    private Paint selectedPaint;
    private OnLetterChangeListener listener;
    private Resources resources;

    public LetterListTouchView(Context context) {
        this(context, null);
    }

    public LetterListTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterListTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resources = context.getResources();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LetterListTouchView, defStyle, 0);
        // Attributes are read by index: 0 letters, 1 normal color, 2 selected color, 3 text size
        // with a 10px default, 4 centered, 5 extra spacing.
        centered = typedArray.getBoolean(4, false);
        drawingColor = typedArray.getColor(1, resources
                        .getColor(android.R.color.black));
        selectedColor = typedArray.getColor(2, resources
                        .getColor(android.R.color.black));
        drawingSize = typedArray.getDimensionPixelSize(3, 10);
        letterSpacing = typedArray.getDimensionPixelSize(5, 0);
        CharSequence[] letters = typedArray.getTextArray(0);
        typedArray.recycle();
        // Must run with init true, because the paints that layoutEntries measures with are only
        // created on the next lines; positions are computed once onSizeChanged reports a real
        // size.
        setLettersInternal(letters, true);

        updateDrawingPaint(true);
        updateSelectedPaint(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (entries == null || entries.isEmpty()) {
            // The touch is still consumed when there are no letters.
            return true;
        }
        int actionMasked = MotionEventCompat.getActionMasked(event);
        if (actionMasked == MotionEvent.ACTION_MOVE
                || actionMasked == MotionEvent.ACTION_DOWN) {
            int itemCount = entries.size();
            int paddingTop = getPaddingTop();
            int actionIndex = MotionEventCompat.getActionIndex(event);

            int height = getHeight() - paddingTop - getPaddingBottom();
            // Each letter owns interval pixels; example: 260px of content and 26 letters give 10,
            // so a touch at Y 57 with no top padding selects index 5, the sixth letter.
            int interval = height / itemCount;

            float currentY = MotionEventCompat.getY(event, actionIndex);
            int location = Math.round(currentY);
            int diff = location - paddingTop;
            int selectedIndex = diff / interval;
            // Touches above or below the strip are clamped to the first or last letter.
            if (selectedIndex >= itemCount) {
                selectedIndex = itemCount - 1;
            }
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }

            CharSequence letter = "";
            for (int i = 0; i < itemCount; i++) {
                LetterEntry entry = entries.get(i);
                // Exactly one entry stays selected, and it is not cleared when the finger lifts.
                entry.selected = false;
                if (selectedIndex == i) {
                    entry.selected = true;
                    letter = entry.text;
                }
            }
            invalidate();

            if (listener != null) {
                // Fires on every down and move event, even if the letter did not change.
                listener.onLetterChanged(letter.toString());
            }
        }
        // Always consumes the event so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // unless centered, positions are only computed on the first layout
        if (!centered && (oldw != 0 || oldh != 0)) {
            return;
        }
        layoutEntries(w, h);
    }

    /**
     * Places each letter in its slot; runs on the first layout and again when the letters or
     * the font size change.
     */
    private void layoutEntries(int w, int h) {
        if (entries == null || entries.isEmpty()) {
            return;
        }

        int xStart = getPaddingLeft();
        int yStart = getPaddingTop();

        int itemCount = entries.size();
        int drawableWidth = w - xStart - getPaddingRight();
        int drawableHeight = h - yStart - getPaddingBottom();
        int interval = drawableHeight / itemCount;
        for (int i = 0; i < itemCount; i++) {
            LetterEntry entry = entries.get(i);
            Paint.FontMetrics metrics = drawingPaint.getFontMetrics();
            int textWidth = (int) drawingPaint.measureText(entry.text);
            // ascent is negative, so this is the height above the baseline minus the descent, used
            // to put the text's visual middle on the slot center.
            int textHeight = (int) Math.abs(metrics.descent + metrics.ascent);
            entry.x = drawableWidth / 2 + xStart - textWidth / 2;
            // Baseline is the slot center plus half the text height; example: interval 10, index
            // 2, no padding and textHeight 8 give 20 + 5 + 4 = 29.
            entry.y = i * interval + interval / 2 + yStart + textHeight / 2;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        int itemCount = entries.size();
        for (int i = 0; i < itemCount; i++) {
            LetterEntry entry = entries.get(i);
            Paint toUse = drawingPaint;
            if (entry.selected) {
                toUse = selectedPaint;
            }
            int y = entry.y;
            // Spacing is applied only while drawing and grows with the index, so with spacing 2
            // the 26th letter is drawn 50px below its laid-out slot; touch slices do not include
            // it.
            int offset = i * letterSpacing;
            canvas.drawText(entry.text, entry.x, y + offset, toUse);
        }
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    public void setLetterDrawingColorByValue(int color) {
        drawingColor = color;
        updateDrawingPaint(false);
    }

    public void setLetterDrawingColorById(int id) {
        drawingColor = resources.getColor(id);
        updateDrawingPaint(false);
    }

    public int getLetterDrawingColor() {
        return drawingColor;
    }

    public void setLetterSelectedColorByValue(int color) {
        selectedColor = color;
        updateSelectedPaint(false);
    }

    public void setLetterSelectedColorById(int id) {
        selectedColor = resources.getColor(id);
        updateSelectedPaint(false);
    }

    public int getLetterSelectedColor() {
        return selectedColor;
    }

    public void setLetterDrawingSizeInPixel(int pxSize) {
        drawingSize = pxSize;
        refreshPaints();
    }

    public void setLetterDrawingSizeInDp(int dpSize) {
        drawingSize = ViewUtils.dip2px(getContext(), dpSize);
        refreshPaints();
    }

    public void setLetterDrawingSize(int id) {
        drawingSize = resources.getDimensionPixelSize(id);
        refreshPaints();
    }

    public int getLetterDrawingSize() {
        return drawingSize;
    }

    public void setLetters(CharSequence[] letters) {
        setLettersInternal(letters, false);
    }

    public void setLetters(int letterArrayId) {
        setLettersInternal(resources.getTextArray(letterArrayId), false);
    }

    public CharSequence[] getLetters() {
        // Returns a fresh array of the texts, or null if no letters were ever set.
        if (entries != null) {
            CharSequence[] letters = new CharSequence[entries.size()];
            for (int i = 0; i < letters.length; i++) {
                letters[i] = entries.get(i).text;
            }
            return letters;
        }
        return null;
    }

    private void setLettersInternal(CharSequence[] letters, boolean init) {
        // A null or empty array is ignored and the previous letters stay.
        if (letters == null || letters.length <= 0) {
            return;
        }
        int size = letters.length;
        if (entries == null) {
            entries = new ArrayList<LetterEntry>();
        }
        entries.clear();
        for (int i = 0; i < size; i++) {
            LetterEntry entry = new LetterEntry();
            entry.text = letters[i].toString();
            entry.selected = false;
            entries.add(entry);
        }
        // After construction the current size is used right away; selection is reset because every
        // entry is new.
        if (!init) {
            layoutEntries(getWidth(), getHeight());
            invalidate();
        }

    }

    private void updateDrawingPaint(boolean init) {
        if (drawingPaint == null) {
            drawingPaint = new Paint();
        }
        // reset clears earlier settings before color, anti-aliasing, monospace typeface and size
        // are reapplied; the selected paint differs only in color.
        drawingPaint.reset();
        drawingPaint.setColor(drawingColor);
        drawingPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        drawingPaint.setTypeface(Typeface.MONOSPACE);
        drawingPaint.setTextSize(drawingSize);

        if (!init) {
            invalidate();
        }
    }

    private void updateSelectedPaint(boolean init) {
        if (selectedPaint == null) {
            selectedPaint = new Paint();
        }
        selectedPaint.reset();
        selectedPaint.setColor(selectedColor);
        selectedPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTypeface(Typeface.MONOSPACE);
        selectedPaint.setTextSize(drawingSize);
        if (!init) {
            invalidate();
        }
    }

    private void refreshPaints() {
        updateDrawingPaint(false);
        updateSelectedPaint(false);
        // Text width depends on size, so positions are recomputed; the earlier invalidate only
        // schedules a redraw, which then sees the new positions.
        layoutEntries(getWidth(), getHeight());
    }
}
