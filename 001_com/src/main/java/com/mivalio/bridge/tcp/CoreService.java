/*
 * Runs the "taxi" TCP connection inside an Android service, using the ConnectionManager singleton.
 * onCreate registers a connectivity receiver, and then connect registers a config provider, a
 * lifecycle listener and a message dispatcher. It builds the chat and account managers on that
 * dispatcher and starts a connection whose heartbeat frame comes from the user session. Once the
 * connection is created, the listener sends an authentication frame. In-process clients reach the
 * service through ServiceBinder, whose transact codes set the heartbeat interval or send a
 * location, and network changes flow through ConnectionChangeReceiver to a NetworkStateDispatcher.
 */
package com.mivalio.bridge.tcp;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.mivalio.biz.taxi.talk.ChatSessionManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.drive.DriverConnectionHelper;
import com.mivalio.bridge.tcp.engine.AccountStatusManager;
import com.mivalio.bridge.tcp.imps.ImpsAccountStatusManager;
import com.mivalio.bridge.tcp.imps.ImpsChatSessionManager;
import com.mivalio.bridge.tcp.imps.ServerTransactionDispatcher;
import com.mivalio.bridge.tcp.imps.TaxiConfigProvider;
import com.mivalio.bridge.tcp.imps.TcpSendData;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.NetworkUtils;
import com.mivalio.capabilities.network.NetworkStateDispatcher;
import com.mivalio.capabilities.tcp.Connection;
import com.mivalio.capabilities.tcp.ConnectionManager;

import java.util.List;

public class CoreService extends Service {

    public static final String logTag = CoreService.class.getCanonicalName();

    private StatusBarNotifier statusBarNotifier;
    private ConnectionChangeReceiver connectionChangeReceiver;
    /**
     * Set only by connect, and only when no "taxi" connection existed yet; otherwise it stays null
     * and getChatSessionManager returns null.
     */
    private ChatSessionManager chatSessionManager;
    private ServerTransactionDispatcher transactionDispatcher;
    private AccountStatusManager accountStatusManager;

    private Connection connection;

    /**
     * Registered for "taxi" in connect; the identifier it receives names the message sender that
     * verifyToken sends the authentication frame through.
     */
    private ConnectionManager.ConnectionLifeCycleListener lifeCycleListener = new ConnectionManager.ConnectionLifeCycleListener() {

        @Override
        public void onConnectionCreate(String identifier) {
            //链接建立后进行鉴权
            verifyToken(identifier);
        }

    };
    
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new local Binder; clients cast the IBinder to ServiceBinder, which
        // works only inside this service's process.
        return new ServiceBinder();
    }

    public class ServiceBinder extends Binder {

        public CoreService getServiceInstance() {
            return CoreService.this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            // The payload per code must match the writers in CoreServiceManager: 0x1 carries one
            // int, and 0x2 carries two doubles read as latitude, then longitude. A local Binder
            // runs this synchronously on the calling thread, and the call still ends in Binder's
            // default onTransact for its return value.
            if (code == 0x1) {
                // 心跳间隔
                int interval = data.readInt();
                setHeartBeatinterval(interval);
            } else if (code == 0x2) {
                // 发送定位
                double lat = data.readDouble();
                double lng = data.readDouble();
                sendLocation(lat, lng);

            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        statusBarNotifier = new StatusBarNotifier(this);
        connectionChangeReceiver = new ConnectionChangeReceiver();
        registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        connect();
    }

    private void connect() {
        ConnectionManager manager = ConnectionManager.getInstance();
        // Setup runs only when the manager has no "taxi" connection; destroy("taxi") is still
        // called first, ahead of the fresh registrations below.
        if (!manager.hasConnection("taxi")) {
            manager.destroy("taxi");
            manager.registerConfigProvider(new TaxiConfigProvider("taxi"));
            manager.registerLifeCycleListener("taxi", lifeCycleListener);

            // One dispatcher instance is both the registered message receiver for "taxi" and the
            // source handed to both managers.
            transactionDispatcher = new ServerTransactionDispatcher();
            manager.registerMessageReceiver("taxi", transactionDispatcher);
            chatSessionManager = new ImpsChatSessionManager(getApplicationContext(), transactionDispatcher);
            accountStatusManager = new ImpsAccountStatusManager(transactionDispatcher);
            connection = manager.newConnection("taxi");
            // The heartbeat frame is built once, here, from the current user. It is null when no
            // user is logged in, and nothing in this class rebuilds it later.
            connection.setHeartbeatMessage(getHeartbeatMessage());
            manager.doConnect(connection);
        }
    }

    private void startDriverConnection() {

        DriverConnectionHelper.connectDriver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.selnoren.taxi.passenger.START_DRIVER_TCP".equals(intent.getAction())) {
            startDriverConnection();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a type-2 frame whose only param is the user's idx, so idx 42 yields a frame carrying
     * idx=42. It returns null with a log when the session has no user.
     */
    private String getHeartbeatMessage() {

        TcpSendData data = new TcpSendData(2);
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        String message;
        if (userSession.getUser() == null) {
            PLog.logInfo(logTag, "user session is null!");
            message = null;
        } else {
            data.addParam("idx", userSession.getUser().getIdx());
            message = data.toFrame();
        }
        return message;
    }

    @Override
    public void onDestroy() {
        // The dispatcher leaves the ConnectionManager first, then the broadcast receiver is
        // unregistered, then the manager's no-argument destroy runs, not just destroy("taxi").
        connectionChangeReceiver.unregisterListener();
        unregisterReceiver(connectionChangeReceiver);
        ConnectionManager.getInstance().destroy();
        super.onDestroy();
    }

    public Connection getConnection() {
        return connection;
    }

    public ChatSessionManager getChatSessionManager() {
        return chatSessionManager;
    }
    
    /**
     * 发送定位坐标
     */
    private void sendLocation(double lat, double lng) {
        // Uses frame type 2, like the heartbeat, with lat and lng added after idx. It is sent
        // through the "taxi" message sender, not the connection field, and skipped without a user;
        // CoreServiceManager reaches it from an AsyncTask worker thread.
        TcpSendData data = new TcpSendData(2); // 定位上报
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        if (userSession.getUser() == null) {
            PLog.logInfo(logTag, "user session is null!");
        } else {
            data.addParam("idx", userSession.getUser().getIdx());
            data.addParam("lat", lat);
            data.addParam("lng", lng);
            String message = data.toFrame();
            PLog.logInfo("com_selnoren_taxi_passenger", "风控位置->" + message);
            ConnectionManager manager = ConnectionManager.getInstance();
            manager.getMessageSender("taxi").sendMessage(message);
        }
    }

    private void setHeartBeatinterval(int interval) {
        connection.setHeartbeatInterval(interval);
    }
    
    /**
     * True only when a process named exactly the package name reports IMPORTANCE_FOREGROUND;
     * processes with a suffixed name never match, and a null list gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        final String packageName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Sends a type-1 frame with pid, idx and tkn through the sender named by identifier; with no
     * user, nothing is sent and nothing is logged.
     */
    private void verifyToken(String identifier) {
        PLog.logDebug(logTag, "verifyToken");
        TcpSendData data = new TcpSendData(1);
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        if (userSession.getUser() != null) {
            data.addParam("pid", userSession.getUser().getPid());
            data.addParam("idx", userSession.getUser().getIdx());
            data.addParam("tkn", userSession.getUser().getToken());
            String msg = data.toFrame();
            // 乘客发送鉴权请求
            ConnectionManager manager = ConnectionManager.getInstance();
            manager.getMessageSender(identifier).sendMessage(msg);  // For Action 0001.
        }
    }
    
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        private int lastNetworkType = -1;
        private NetworkStateDispatcher networkDispatcher;

        /**
         * Registers the dispatcher with the ConnectionManager singleton so dispatchNetworkChanged
         * reaches it; unregisterListener undoes this, and a second call does nothing.
         */
        public ConnectionChangeReceiver() {
            networkDispatcher = new NetworkStateDispatcher();
            networkDispatcher.register(ConnectionManager.getInstance());
        }

        public void unregisterListener() {
            if (null != networkDispatcher) {
                networkDispatcher.unregister(ConnectionManager.getInstance());
                networkDispatcher = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            boolean available;
            if (networkInfo != null) {
                PLog.logInfo("com_selnoren_taxi_passenger", "current network Type: " + networkInfo.getTypeName() + " | State = " + networkInfo.getState());
                // The old type is copied before it is overwritten so the comparison sees the
                // previous value. Going from wifi (1) to mobile (0) compares 1 with 0 and calls
                // onNetworkTypeChanged, and so does the first network seen after -1.
                int lastNetworkTypeCopy = lastNetworkType;
                lastNetworkType = networkInfo.getType();
                available = networkInfo.isConnected(); // Check whether network is available or not!
                if (lastNetworkTypeCopy != lastNetworkType) {
                    // Network is switched between 3g, wifi and net.
                    NetworkUtils.onNetworkTypeChanged();
                }
            } else {
                PLog.logInfo(logTag, "current network is not available!");
                // Resetting to -1 makes the next active network count as a type change, even when
                // it is the same type as before.
                lastNetworkType = -1;
                available = false;
            }
            PLog.logDebug("com_selnoren_taxi_passenger", "Network connected ? " + available);
            // Sent on every broadcast, even when availability has not changed since the last one.
            networkDispatcher.dispatchNetworkChanged(available);
        }
    }

}
