/*
 * Lets the user drag a floating view held by a LocationHelper. Each touch event moves the window
 * layout so the helper's text view is centred on the finger, and the window manager applies the
 * new position.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.utils.LocationHelper;

public class DragTouchListener implements View.OnTouchListener {
    final LocationHelper helper;

    public DragTouchListener(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        try {
            // x is the raw screen X minus half the measured width. y is the raw Y minus half the
            // measured height and a further 25 pixels.
            int border = LocationHelper.getTextView(helper).getMeasuredWidth() / 2;
            LocationHelper.getLayoutParams(helper).x = (int) event.getRawX() - border;
            border = LocationHelper.getTextView(helper).getMeasuredHeight() / 2;
            LocationHelper.getLayoutParams(helper).y = (int) event.getRawY() - border - 25;

            LocationHelper.getWindowManager(helper).updateViewLayout(LocationHelper.getLayout(helper),
                    LocationHelper.getLayoutParams(helper));
        } catch(Exception e) {
            PLog.debug("morning", String.valueOf(e.getMessage()));
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs. A failed update is only logged.
        return result;
    }
}
