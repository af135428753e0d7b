package testsupport;

import com.mivalio.bridge.eventbus.EventManager;

import java.util.ArrayList;
import java.util.List;

/** Records the events that the app posts on its event bus, for tests that wait for one. */
public final class Events {

    private final List<Object> seen = new ArrayList<Object>();

    /** Starts recording every event posted from now on. */
    public static Events record() {
        Events events = new Events();
        EventManager.register(events);
        return events;
    }

    public void onEvent(Object event) {
        synchronized (seen) {
            seen.add(event);
        }
    }

    /** The last event of the type posted within ms (running the main looper meanwhile), or null. */
    public <T> T await(Class<T> type, long ms) {
        Object[] found = new Object[1];
        StandIn.await(ms, () -> (found[0] = last(type)) != null);
        return type.cast(found[0]);
    }

    private Object last(Class<?> type) {
        synchronized (seen) {
            for (int i = seen.size() - 1; i >= 0; i--) {
                if (type.isInstance(seen.get(i))) return seen.get(i);
            }
        }
        return null;
    }
}
