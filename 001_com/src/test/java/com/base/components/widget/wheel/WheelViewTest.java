package com.base.components.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The wheel picker: a drag turns it to another item, and its listeners hear of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    @Test
    public void dragTurnsTheWheelAndListenersFire() {
        final String[] items = {"a", "b", "c", "d", "e", "f", "g", "h"};
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new WheelAdapter() {
            public int getItemsCount() { return items.length; }
            public String getItem(int i) { return items[i]; }
            public int getMaximumLength() { return 1; }
        });
        final List<String> log = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView w, int from, int to) { log.add(from + ">" + to); }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) { log.add("start"); }
            public void onScrollingFinished(WheelView w) { log.add("finish"); }
        });
        wheel.setVisibleItems(5);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        int itemHeight = wheel.getMeasuredHeight() / 5;
        wheel.setCurrentItem(2);
        log.clear();

        // a slow drag up by two items and a little more
        long t = SystemClock.uptimeMillis();
        int y = wheel.getMeasuredHeight() / 2;
        int distance = 2 * itemHeight + itemHeight / 5;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 150, y - distance * i / 10, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 150, y - distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, wheel.getCurrentItem());
        assertEquals("start", log.get(0));
        assertTrue(log.toString(), log.contains("2>3") && log.contains("3>4"));
        assertEquals("finish", log.get(log.size() - 1));

        // an animated turn ends on the item asked for
        wheel.setCurrentItem(6, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(6, wheel.getCurrentItem());
        assertTrue(log.toString(), log.contains("5>6"));
        assertEquals("finish", log.get(log.size() - 1));
    }

    @Test
    public void aDragPastHalfAnItemFromTheFirstItemTurnsToTheSecond() {
        final String[] items = {"a", "b", "c", "d", "e"};
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new WheelAdapter() {
            public int getItemsCount() { return items.length; }
            public String getItem(int i) { return items[i]; }
            public int getMaximumLength() { return 1; }
        });
        wheel.setVisibleItems(5);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        int itemHeight = wheel.getMeasuredHeight() / 5;

        // a slow drag up by two thirds of an item from the first one
        long t = SystemClock.uptimeMillis();
        int y = wheel.getMeasuredHeight() / 2;
        int distance = itemHeight * 2 / 3;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 150, y - distance * i / 10, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 150, y - distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, wheel.getCurrentItem());
    }
}
