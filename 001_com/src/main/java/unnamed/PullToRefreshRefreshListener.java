/*
 * Implements PullToRefreshBase.a so that each call to a() passes the stored PullToRefreshBase to
 * the static method PullToRefreshBase.b.
 */
package unnamed;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshRefreshListener implements PullToRefreshBase.a {

    final PullToRefreshBase base;

    public PullToRefreshRefreshListener(PullToRefreshBase base) {
        this.base = base;
    }

    @Override
    public void a() {
        PullToRefreshBase.b(base);
    }

}
