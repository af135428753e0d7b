/*
 * Keeps a process-wide registry of activities so that all of them can be finished in one call.
 * Entries are soft references keyed by each activity's hashCode, so the registry does not keep the
 * activities from being collected.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计APP当前运行的Activity
 *
 */
public class ActivityTracker {

    private static ActivityTracker instance;
    private ConcurrentHashMap activities;

    private ActivityTracker(){
        activities = new ConcurrentHashMap();
    }

    public static ActivityTracker getInstance(){
        if(instance == null){
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * 记录Activity
     */
    public void track(Activity activity) {
        if(activities == null || activity == null){
            return ;
        }
        // Tracking the same activity twice replaces its entry. Two activities with an equal
        // hashCode also share one slot, and the later one wins.
        activities.put(activity.hashCode(), new SoftReference(activity));
    }

    /**
     * 将所有的Activity finish
     * 
     */
    public void finishAll() {
        for (Iterator it = activities.values().iterator(); it.hasNext();) {
            SoftReference ref = (SoftReference) it.next();
            if (ref == null) {
                continue;
            }
            Activity activity = (Activity) ref.get();
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
