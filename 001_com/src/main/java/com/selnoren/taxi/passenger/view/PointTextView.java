package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that shows it is still loading: while polling, one to three points follow the text and
 * change every POINT_INTERVAL ms. stopPolling puts the text back without points; setText while
 * polling changes the text that the points follow.
 */
public class PointTextView extends TextView implements Runnable {

    private static final long POINT_INTERVAL = 500L;

    private static final int MAX_POINTS = 3;

    private CharSequence plainText;

    private int points;

    private boolean polling;

    private boolean settingPoints;

    public PointTextView(Context context) {
        super(context);
    }

    public PointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PointTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startPolling() {
        if (!polling) {
            polling = true;
            points = 0;
            postDelayed(this, POINT_INTERVAL);
        }
    }

    public void stopPolling() {
        if (polling) {
            polling = false;
            removeCallbacks(this);
            setText(plainText);
        }
    }

    @Override
    public void run() {
        points = points % MAX_POINTS + 1;
        StringBuilder text = new StringBuilder(plainText == null ? "" : plainText);
        for (int i = 0; i < points; i++) {
            text.append('.');
        }
        settingPoints = true;
        setText(text);
        settingPoints = false;
        postDelayed(this, POINT_INTERVAL);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!settingPoints) {
            plainText = text;
        }
        super.setText(text, type);
    }
}
