/*
 * Runnable that makes the given view clickable when run, letting that change be posted for later.
 */
package unnamed;

import android.view.View;

/**
 * 设置view为可点击Runnable
 *
 */
public class ViewClickableSetter implements Runnable {

    private final View view;

    public ViewClickableSetter(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setClickable(true);
    }

}
