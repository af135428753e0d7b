/*
 * Keeps one process-wide registry of connections keyed by a string tag, together with each tag's
 * lifecycle listeners, message receiver, config provider and message sender. A connection is
 * started by handing it to a shared scheduled executor, after the config from the tag's provider
 * is copied into it. The provider must therefore be registered before doConnect or
 * doConnectionDelayed, or nothing is scheduled. Network state from onNetworkChanged controls two
 * things: whether recreate schedules a retry with a growing delay, and when inactive pooled
 * connections are restarted. notifyCreated records the connection's sender, which getMessageSender
 * later returns.
 */
package com.mivalio.capabilities.tcp;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mivalio.capabilities.log.ConsoleLog;
import com.mivalio.capabilities.network.NetworkObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ConnectionManager implements NetworkObserver {

    public static final int NOTIFY_CREATE = 1;

    public static final int NOTIFY_RECREATE = 2;

    /**
     * A retry that comes more than 20000 ms after the connection's last attempt resets its retry
     * count instead of increasing it.
     */
    public static final long RESET_THREHOLD = 20 * 1000;

    /**
     * The retry count stops growing at this value. With BASE_INTERVAL the longest delay is 60 *
     * 5000 = 300000 ms.
     */
    public static final int MAX_RETRY_TIME_LIMIT = 60;

    /**
     * Delay added per retry. Three retries give a delay of 3 * 5000 = 15000 ms.
     */
    public static final long BASE_INTERVAL = 5 * 1000;

    private static final String TAG = "ConnectionManager";

    /**
     * All connections share this one scheduler with two worker threads, so at most two connection
     * runs execute at once.
     */
    private static final int POOL_SIZE = 2;

    /**
     * Called with the tag when notifyCreated runs for a connection whose tag has this listener
     * registered.
     */
    public static interface ConnectionLifeCycleListener {
        void onConnectionCreate(String tag);
    }

    /**
     * Last value reported to onNetworkChanged. It starts false, so recreate schedules nothing
     * until a connected network has been reported.
     */
    private boolean mNetworkConnected;

    private static ScheduledExecutorService sExecutor;

    /**
     * Guards the maps and mNetworkConnected in the methods that synchronize on it. The register
     * and unregister methods for receivers and config providers, the getters, disconnect and
     * doConnectionDelayed do not take it.
     */
    private Object mLock;

    private static ConnectionManager sInstance;

    /**
     * One connection per tag. Calling newConnection again with the same tag replaces the entry
     * without disconnecting the old connection.
     */
    private Map<String, Connection> mConnectionPool;

    private Map<String, List<ConnectionLifeCycleListener>> mListeners;

    private Map<String, MessageReceiver> mMessageReceiver;

    private Map<String, ConfigProvider> mConfigProviders;

    /**
     * Filled only from a create notification, and only when the tag has a listener list, so
     * getMessageSender returns null for a tag before that.
     */
    private Map<String, MessageSender> mMessageSender;


    static {
        // Worker threads run at maximum priority. The connection objects themselves are the tasks
        // scheduled on this pool.
        sExecutor = Executors
                .newScheduledThreadPool(POOL_SIZE, new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r);
                        t.setPriority(Thread.MAX_PRIORITY);
                        return t;
                    }
                });
    }

    private ConnectionManager() {
        mLock = new Object();
        mConnectionPool = new HashMap<String, Connection>();
        mListeners = new HashMap<String, List<ConnectionLifeCycleListener>>();
        mMessageReceiver = new HashMap<String, MessageReceiver>();
        mConfigProviders = new HashMap<String, ConfigProvider>();
        mMessageSender = new HashMap<String, MessageSender>();
    }

    /**
     * Lazily creates the single instance. The method is synchronized on the class, so concurrent
     * first calls still yield one instance.
     */
    public synchronized static ConnectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionManager();
        }
        return sInstance;
    }

    /**
     * Disconnects the connection, then reschedules it with a backoff delay, but only while the
     * network is marked connected. Example: the last try was 5 s ago and the count is 2, so the
     * count becomes 3 and the delay is 15000 ms. If the last try was 25 s ago, the count is reset
     * and the delay is computed from the reset count.
     */
    public void recreate(Connection conn) {
        synchronized (mLock) {
            // The connection is disconnected even when the network is down. It then waits for
            // onNetworkChanged(true) to restart pooled connections that report inactive.
            if (conn != null) conn.disconnect();
            if (conn != null && mNetworkConnected) {
                // recreate connection
                long curr = SystemClock.elapsedRealtime();
                // elapsedRealtime is monotonic and counts time spent in deep sleep, so wall-clock
                // changes do not affect the reset decision.
                if (curr - conn.getLastTryTimeStamp() > RESET_THREHOLD) {
                    // reset retry times
                    conn.resetRetryTimes();
                } else if (conn.getRetryTimes() < MAX_RETRY_TIME_LIMIT) {
                    conn.increaseRetryTimes();
                }

                long delay = conn.getRetryTimes() * BASE_INTERVAL;
                ConsoleLog.d(TAG, "schedule recreate after " + delay + " ms");
                doConnectionDelayed(conn, delay);
            }
        }
    }

    /**
     * Does nothing for an empty tag or a tag without listeners. For a create notification, the
     * sender is stored once per listener, always under the same key with the same value. A
     * recreate notification has no effect.
     */
    private void notifyLifeCycleListener(Connection connection, int type) {
        String tag = connection.getTag();
        if (!TextUtils.isEmpty(tag) && mListeners.containsKey(tag)) {
            List<ConnectionLifeCycleListener> list = mListeners.get(tag);
            if (list == null) return;

            for (ConnectionLifeCycleListener listener : list) {
                switch (type) {
                    case NOTIFY_CREATE:
                        mMessageSender.put(connection.getTag(), connection.getSender());
                        listener.onConnectionCreate(connection.getTag());
                    case NOTIFY_RECREATE:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Runs under mLock. When the network becomes connected, every pooled connection that is not
     * active is scheduled with no delay, using its tag's current config.
     */
    @Override
    public void onNetworkChanged(boolean connected) {
        synchronized (mLock) {
            this.mNetworkConnected = connected;
            ConsoleLog.d(TAG, "Network changed : connected ? " + connected);

            // check active connections
            if (mNetworkConnected) {
                ConsoleLog.d(TAG, "Check pending connections.");
                Iterator<Connection> it = mConnectionPool.values().iterator();
                while (it.hasNext()) {
                    Connection conn = it.next();
                    if (!conn.isActive()) {
                        doConnect(conn);
                        notifyLifeCycleListener(conn, NOTIFY_RECREATE);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the tag is present in all five maps. That requires a pooled
     * connection, a listener list (even an empty one), a receiver, a config provider and a sender
     * recorded by notifyCreated.
     */
    public boolean hasConnection(String tag) {
        synchronized (mLock) {
            if (verifyTag(tag)) {
                ConsoleLog.d(TAG, "Connection already has been scheduled. \"" + tag + "\"");
                return true;
            }
        }
        return false;
    }

    /**
     * Only creates and pools the connection. The caller must still call doConnect to start it.
     */
    public Connection newConnection(String tag) {
        synchronized (mLock) {
            Connection connection = new ConnectionImpl();
            connection.setTag(tag);
            mConnectionPool.put(tag, connection);
            return connection;
        }
    }

    private boolean verifyTag(String tag) {
        return mConnectionPool.containsKey(tag) && mListeners.containsKey(tag) && mMessageReceiver.containsKey(tag) && mConfigProviders.containsKey(tag) && mMessageSender.containsKey(tag);
    }

    /**
     * An absent tag gets an empty listener list, and that list counts toward hasConnection.
     */
    public void unregisterLifeCycleListener(String tag, ConnectionLifeCycleListener l) {
        synchronized (mLock) {
            List<ConnectionLifeCycleListener> list = null;
            if (mListeners.containsKey(tag)) {
                list = mListeners.get(tag);
            }

            if (list == null) {
                list = new ArrayList<ConnectionLifeCycleListener>();
                mListeners.put(tag, list);
            }
            if (list.contains(l)) {
                list.remove(l);
            }
        }
    }

    /**
     * Adds the listener at most once per tag. Equality is decided by the listener's equals method.
     */
    public void registerLifeCycleListener(String tag, ConnectionLifeCycleListener l) {
        synchronized (mLock) {
            List<ConnectionLifeCycleListener> list = null;

            if (mListeners.containsKey(tag)) {
                list = mListeners.get(tag);
            }

            if (list == null) {
                list = new ArrayList<ConnectionLifeCycleListener>();
                mListeners.put(tag, list);
            }

            if (!list.contains(l)) {
                list.add(l);
            }
        }
    }

    /**
     * The first receiver for a tag wins. Later ones are ignored until unregisterResponseHandler
     * removes the existing one.
     */
    public void registerMessageReceiver(String tag, MessageReceiver receiver) {
        if (!mMessageReceiver.containsKey(tag)) {
            mMessageReceiver.put(tag, receiver);
        }
    }

    public void unregisterResponseHandler(String tag) {
        if (mMessageReceiver.containsKey(tag)) {
            mMessageReceiver.remove(tag);
        }
    }

    /**
     * The first provider for a tag wins. The key is the provider's own tag.
     */
    public void registerConfigProvider(ConfigProvider configProvider) {
        if (!mConfigProviders.containsKey(configProvider.getTag())) {
            mConfigProviders.put(configProvider.getTag(), configProvider);
        }
    }

    public void unregisterConfigProvider(ConfigProvider configProvider) {
        if (mConfigProviders.containsKey(configProvider.getTag())) {
            mConfigProviders.remove(configProvider.getTag());
        }
    }

    public MessageSender getMessageSender(String tag) {
        return mMessageSender.get(tag);
    }

    public void doConnect(Connection connection) {
        doConnectionDelayed(connection, 0);
    }

    /**
     * The config is read from the provider on every call, so a changed config takes effect on the
     * next connect. The delay is in milliseconds. Without a provider, the call only logs.
     */
    public void doConnectionDelayed(Connection connection, long delayTime) {
        if (mConfigProviders.containsKey(connection.getTag())) {
            connection.setConfig(mConfigProviders.get(connection.getTag()).getConfig());
            sExecutor.schedule(connection, delayTime, TimeUnit.MILLISECONDS);
            return;
        }
        ConsoleLog.d(TAG, "No config provider found for \"" + connection.getTag() + "\"");
    }

    /**
     * Takes mLock so that sender recording and listener callbacks do not interleave with other
     * locked updates.
     */
    public void notifyCreated(Connection connection) {
        synchronized (mLock) {
            notifyLifeCycleListener(connection, NOTIFY_CREATE);
        }
    }

    public MessageReceiver getMessageReceiver(String tag) {
        return mMessageReceiver.containsKey(tag) ? mMessageReceiver.get(tag)
                : null;
    }

    /**
     * Disconnects every pooled connection, then empties all registries. The singleton, its
     * executor and the network flag stay as they were.
     */
    public void destroy() {
        synchronized (mLock) {
            this.mMessageSender.clear();
            Iterator<Connection> it = mConnectionPool.values().iterator();
            while(it.hasNext()){
                Connection conn = it.next();
                conn.disconnect();
            }
            this.mConnectionPool.clear();
            this.mConfigProviders.clear();
            this.mListeners.clear();
            this.mMessageReceiver.clear();
        }
    }

    /**
     * Explicitly destroy connection with specified tag.
     * The connection and everything registered for the tag
     * are removed, so the tag can be set up again.
     */
    public void destroy(String tag) {
        synchronized (mLock) {
            this.mMessageSender.remove(tag);
            Iterator<Connection> it = mConnectionPool.values().iterator();
            while (it.hasNext()) {
                Connection c = it.next();
                // The match is made on each connection's own tag, not on its map key.
                if (tag.equals(c.getTag())) {
                    c.disconnect();
                }
            }
            this.mConnectionPool.remove(tag);
            this.mConfigProviders.remove(tag);
            this.mListeners.remove(tag);
            this.mMessageReceiver.remove(tag);
        }
    }

    /**
     * The connection stays in the pool, so a later connected network event restarts it if it
     * reports inactive.
     */
    public void disconnect(String tag) {
        if(this.mConnectionPool.containsKey(tag)){
            Connection conn = this.mConnectionPool.get(tag);
            conn.disconnect();
        }
    }
}
