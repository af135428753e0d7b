// Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.ILoadingLayout (the library is not
// served by any registry as a jar).
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/** The texts the loading view shows while pulled, when far enough to release, and while refreshing, and its image. */
public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    /** The image beside the text; null shows none. */
    void setLoadingDrawable(Drawable drawable);
}
