/*
 * Implements PullToRefreshBase.a; each a() call passes the stored base to static
 * PullToRefreshBase.a with 0, 200L, 225L and null.
 */
package unnamed;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshSmoothScroller implements PullToRefreshBase.a {

    final PullToRefreshBase base;

    public PullToRefreshSmoothScroller(PullToRefreshBase base) {
        this.base = base;
    }

    @Override
    public void a() {
        PullToRefreshBase.a(base, 0, 200L, 225L, null);
    }

}
