/*
 * Callable that runs a fixed sequence of static com.aps.g calls on its target while holding the
 * target's monitor. It therefore cannot interleave with other code that synchronizes on the same
 * object.
 */
package unnamed;

import java.util.concurrent.Callable;

public class ScheduledFlushTask implements Callable {

    final com.aps.g target;

    public ScheduledFlushTask(com.aps.g aDNSLogManager) {
        this.target = aDNSLogManager;
    }
    @Override
    public Object call() throws Exception {
        return runTask();
    }

    public Void runTask() throws Exception {
        synchronized (target) {
            if(com.aps.g.a(target) != null) {
                com.aps.g.b(target);
                if(com.aps.g.c(target)){
                    com.aps.g.d(target);
                    com.aps.g.a(target, 0);
                }
            }
        }
        return null;
    }
}
