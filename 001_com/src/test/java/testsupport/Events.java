package testsupport;

import com.mivalio.bridge.eventbus.EventManager;

import java.util.ArrayList;
import java.util.List;

/** Records every event posted on the app's event bus (EventManager) while it is registered. */
public final class Events {

    private final List<Object> posted = new ArrayList<Object>();

    /** A recorder registered on the bus. */
    public static Events record() {
        Events e = new Events();
        EventManager.register(e);
        return e;
    }

    public void onEvent(Object event) {
        synchronized (posted) {
            posted.add(event);
        }
    }

    /** The recorded events of the type, oldest first. */
    public <T> List<T> of(Class<T> type) {
        List<T> list = new ArrayList<T>();
        synchronized (posted) {
            for (Object o : posted) {
                if (type.isInstance(o)) list.add(type.cast(o));
            }
        }
        return list;
    }

    /** The last event of the type posted within ms (running the main looper meanwhile), or null. */
    public <T> T await(Class<T> type, long ms) {
        StandIn.await(ms, () -> !of(type).isEmpty());
        List<T> list = of(type);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
