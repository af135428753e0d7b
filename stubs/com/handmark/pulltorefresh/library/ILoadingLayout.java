// Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.ILoadingLayout (the library is not
// served by any registry as a jar).
package com.handmark.pulltorefresh.library;

/** The texts the loading view shows while pulled, when far enough to release, and while refreshing. */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);
}
