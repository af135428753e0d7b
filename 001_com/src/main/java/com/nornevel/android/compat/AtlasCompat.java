/*
 * Application base that lets callers register activity lifecycle listeners through its own
 * callback interface. On API 14 and above, each listener is wrapped in an adapter and handed to
 * the framework, which forwards every lifecycle event to it. Below API 14, listeners are only
 * stored in a list under its lock. The adapter's equality follows the wrapped listener, so two
 * wrappers of the same listener compare equal.
 */
package com.nornevel.android.compat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class AtlasCompat extends Application {
    /**
     * Mirrors the framework lifecycle callbacks with shorter names, one method per lifecycle
     * event.
     */
    public interface ActivityLifecycleCallbacksCompat {
        void onCreated(Activity activity, Bundle savedInstanceState);

        void onStarted(Activity activity);

        void onResumed(Activity activity);

        void onPaused(Activity activity);

        void onStopped(Activity activity);

        void onSaveInstanceState(Activity activity, Bundle outState);

        void onDestroyed(Activity activity);
    }

    /**
     * Gives empty implementations of every method, so a subclass overrides only the events it
     * needs.
     */
    public static class AbstractActivityLifecycleCallbacks implements ActivityLifecycleCallbacksCompat {

        @Override
        public void onCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onStarted(Activity activity) {
        }

        @Override
        public void onResumed(Activity activity) {
        }

        @Override
        public void onPaused(Activity activity) {
        }

        @Override
        public void onStopped(Activity activity) {
        }

        @Override
        public void onSaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onDestroyed(Activity activity) {
        }
    }

    /**
     * Holds listeners registered below API 14 and is guarded by its own monitor.
     */
    private final ArrayList<ActivityLifecycleCallbacksCompat> lifecycleCallbacks;

    public AtlasCompat() {
        lifecycleCallbacks = new ArrayList<ActivityLifecycleCallbacksCompat>();
    }

    /**
     * Forwards each framework lifecycle event to the wrapped compat listener with the same
     * arguments.
     */
    class ActivityLifecycleCallbacksImpl implements ActivityLifecycleCallbacks {
        private final ActivityLifecycleCallbacksCompat callbacks;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            callbacks.onCreated(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            callbacks.onStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            callbacks.onResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            callbacks.onPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            callbacks.onStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            callbacks.onSaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            callbacks.onDestroyed(activity);
        }

        /**
         * Hash and equality delegate to the wrapped listener, so hash-based or equals-based
         * lookups treat two wrappers around one listener as the same entry.
         */
        @Override
        public int hashCode() {
            return callbacks.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o instanceof ActivityLifecycleCallbacksImpl) {
                final ActivityLifecycleCallbacksImpl impl = (ActivityLifecycleCallbacksImpl) o;
                return callbacks.equals(impl.callbacks);
            }
            return false;
        }

        ActivityLifecycleCallbacksImpl(ActivityLifecycleCallbacksCompat callbacks) {
            this.callbacks = callbacks;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerLifecycleCallbacks(ActivityLifecycleCallbacksCompat lifecycleCallbacks) {
        // The framework registration call needs API 14; on older versions the listener is only
        // stored, and the list accepts the same listener more than once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            super.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl(lifecycleCallbacks));
        } else {
            synchronized (this.lifecycleCallbacks) {
                this.lifecycleCallbacks.add(lifecycleCallbacks);
            }
        }
    }
}
