/*
 * Runnable holding one PullToRefreshBase; each run calls its requestLayout, so the layout request
 * can be posted for later.
 */
package unnamed;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 请求Layout的Runnable
 */
public class PullToRefreshLayoutRunnable implements Runnable {

    final PullToRefreshBase base;

    public PullToRefreshLayoutRunnable(PullToRefreshBase base) {
        this.base = base;
    }

    @Override
    public void run() {
        base.requestLayout();
    }

}
