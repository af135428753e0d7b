/*
 * Holds two first-in, first-out queues, one of MapTask and one of m overlays. Adds append at the
 * tail, and polls remove and return index 0, or null when the queue is empty. addTask and
 * addOverlay call map.e(false) both before and after appending, and pollOverlay calls it after
 * each removal.
 */
package unnamed;

import com.amap.api.mapcore.b;
import com.amap.api.mapcore.m;

import java.util.concurrent.CopyOnWriteArrayList;

public class TaskQueue {

    private CopyOnWriteArrayList<m> overlays;
    private CopyOnWriteArrayList<MapTask> tasks;
    b map;

    public TaskQueue(b map) {
        this.overlays = new CopyOnWriteArrayList<m>();
        this.tasks = new CopyOnWriteArrayList<MapTask>();
        this.map = map;
    }

    public synchronized void addTask(MapTask task) {
        map.e(false);
        this.tasks.add(task);
        map.e(false);
    }

    public MapTask pollTask() {
        if (taskCount() == 0) {
            return null;
        }
        MapTask headTask = tasks.get(0);
        // remove(Object) drops the first equal element, which is the head just read, so a task
        // added twice comes back from two polls.
        tasks.remove(headTask);
        return headTask;
    }

    public synchronized int taskCount() {
        return this.tasks.size();
    }

    public void addOverlay(m overlay) {
        map.e(false);
        this.overlays.add(overlay);
        map.e(false);
    }

    public m pollOverlay() {
        if (overlayCount() == 0) {
            return null;
        }
        m headOverlay = overlays.get(0);
        overlays.remove(headOverlay);
        map.e(false);
        return headOverlay;
    }

    public int overlayCount() {
        return this.overlays.size();
    }
}
