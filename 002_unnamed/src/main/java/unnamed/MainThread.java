/*
 * Posts runnables to the main thread's Looper through one static Handler. post and postDelayed
 * return the Handler's result, which is false when the task could not be queued.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    private static Handler mainHandler;
    private static Object lock;
    static {
        mainHandler = new Handler(Looper.getMainLooper());
        lock = new Object();
    }

    public static final boolean post(Runnable task) {
        return mainHandler == null ? false : mainHandler.post(task);
    }

    public static final boolean postDelayed(Runnable task, long delay) {
        return mainHandler == null ? false : mainHandler.postDelayed(task, delay);
    }
}
