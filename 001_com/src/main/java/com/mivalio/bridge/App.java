/*
 * Application entry point. Only in the process named com.selnoren.taxi.passenger does it set the
 * static instance, wire the command receiver and event bus, and set up the bridges unless debug
 * mode is on. initBridges and shutdown are guarded by the initialized flag, so a repeat call does
 * nothing until the other one has run. It also stores the launch route set by other code, and
 * turns network error events into toasts.
 */
package com.mivalio.bridge;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.gardevia.android.Gardevia;
import com.kuaidadi.android.commander.CommandReceiver;
import com.kuaidadi.android.commander.client.Client;
import com.mivalio.biz.utils.scheme.KDProgrameEntranceType;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.common.VolleyErrorEvent;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.bridge.util.Version;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDGeoCoordinateSystem;
import com.nornevel.android.lifecycle.AtlasApp;
import com.nornevel.framework.AtlasConfig;

public class App extends AtlasApp {
    static {
        AtlasConfig.a = new String[]{"com.selnoren.gamecenter"};
    }
	private static final String className = App.class.getName();
    public boolean enabled = false;
    private static App instance = null;

    private KDProgrameEntranceType entranceType;

    private boolean driveCountShow = false;

    public void setDriveCountShow(boolean show){
        driveCountShow = show;
    }

    public boolean isDriveCountShow(){
        return driveCountShow;
    }

    public static App getApp(){
        return instance;
    }

    private boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        //判断进程
        String processName = Utils.getProcessName(this, android.os.Process.myPid());
        // Any other process of the app returns here, so in that process instance stays null and
        // getApp returns null.
        if(TextUtils.isEmpty(processName) || !"com.selnoren.taxi.passenger".equals(processName)){
            return;
        }
        //禁用keep-alive
        System.setProperty("http.keepAlive", "false");
        instance = this;
        Gardevia.init(this);
        initCommandReceiver();
		EventManager.init();
        EventManager.register(this);
        // In debug mode the bridges stay unregistered until initBridges or BridgeFactory.initAll
        // runs, and BridgeFactory.get throws until then.
        if(!GlobalSwitch.debugMode){
            initBridges();
        }

    }

    public void initBridges(){
        if(!initialized) {
            // The handler's constructor reads the current default handler before this call
            // replaces it. Crashes are therefore reported first and then passed to whatever
            // handler was installed before.
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionAction());
            KDGeoCoordinateSystemFacade.init(KDGeoCoordinateSystem.BD09);
            ToastUtils.initHandler();
            // initAll registers every bridge with the keeper, and the next line then calls their
            // onInit. initPreferenceSettings reads the SHARED_PREFERENCE bean, so it must come
            // after both; PLog.init follows it, so the saved log switches decide what it opens.
            BridgeFactory.initAll(this);
            BridgeLifeCycleSetKeeper.getInstance().onInit(this);
            initPreferenceSettings();
            PLog.init();
            cancelStartupNotification();
            initialized = true;
        }
    }

    private void initCommandReceiver(){
        CommandReceiver.getInstance().setContext(getApplicationContext());
        CommandReceiver.getInstance().setClient(new Client() {
            @Override
            public String getChannel(){
                // The channel reported to the command receiver is the app's version code as a
                // decimal string.
                return Integer.toString(Version.getVersionCode(getApplicationContext()));
            }
        });
    }

    private void initPreferenceSettings(){
        KDPreferenceManager preferenceManager=BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // BridgeFactory.get throws here if the preference bean was not registered under this key.
        preferenceManager.getKDPreferenceTestSetting().init();
    }

    private void cancelStartupNotification() {
        //取消开机启动通知
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1000);
    }

    public void shutdown(){
        // Release runs only after a successful initBridges. The keeper's onDestroy also empties
        // its listener list, so a later initBridges must register the bridges again, which initAll
        // does.
        if(initialized) {
            PLog.release();
            ToastUtils.releaseHandler();
            BridgeLifeCycleSetKeeper.getInstance().onDestroy();
            initialized = false;
        }
		// Unregistering happens even when the bridges were never set up.
		EventManager.unregister(this);
    }


    /**
     * 获取程序入口类型
     */
    public KDProgrameEntranceType getProgrameEntranceType() {
        // Null until setProgrameEntranceType is called; App itself never sets it.
        return entranceType;
    }

    /**
     * 设置程序入口类型
     */
    public void setProgrameEntranceType(KDProgrameEntranceType kdInitManager) {
        this.entranceType = kdInitManager;
    }


    public void onEventMainThread(VolleyErrorEvent event) {
        // A DriveError shows its own message. Every other error falls back to the generic network
        // error string, shown through the throttled policy.
        if (event.getError()instanceof DriveError) {
            ToastUtils.showToast(this,((DriveError)event.getError()).getMsg());
        }else {
            ToastUtils.NetworkErrorPolicy.showWithThrottle(getString(R.string.network_error));
        }
    }
}
