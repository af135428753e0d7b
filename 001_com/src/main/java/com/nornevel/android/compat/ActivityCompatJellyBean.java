package com.nornevel.android.compat;

/**
 * Interface form of Activity.isDestroyed, which the platform added in API 17.
 */
public interface ActivityCompatJellyBean {

    /**
     * Returns true if the final onDestroy() call has been made
     * on the Activity, so this instance is now dead.
     */
    public boolean isDestroyed();
}
