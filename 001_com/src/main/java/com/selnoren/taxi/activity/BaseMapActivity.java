package com.selnoren.taxi.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.selnoren.taxi.AccountManager;

/**
 * 旧版地图界面的父类: 地图引擎随界面创建、启动、停止和销毁; 在前台时接收本应用
 * ("AppCode" 相符)的应答广播, 交给 handleBroadcast 并刷新界面.
 */
public class BaseMapActivity extends Activity {

    protected BMapManager mapManager;

    /**
     * Forwards the broadcast only when its "AppCode" extra matches the current app code's hash. A
     * missing extra reads as 0.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("AppCode", 0) == AccountManager.getAppCode().hashCode()) {
                handleBroadcast(intent);
            }
        }
    };

    /**
     * Refreshes the activity only when the "AppCode" extra matches the current app code's hash. A
     * missing extra counts as 0.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("AppCode", 0) == AccountManager.getAppCode().hashCode()) {
                refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 地图控件要求引擎在 setContentView 之前启动
        mapManager = new BMapManager(getApplicationContext());
        mapManager.start();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        mapManager.start();
        registerReceiver(broadcastReceiver, new IntentFilter(AccountManager.ACTION_RESPONSE));
        registerReceiver(refreshReceiver, new IntentFilter(AccountManager.ACTION_RESPONSE));
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(refreshReceiver);
        mapManager.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapManager.destroy();
        super.onDestroy();
    }

    /** 本应用的应答广播; 子类按需处理 */
    protected void handleBroadcast(Intent intent) {
    }

    /** 收到应答后刷新界面; 子类按需处理 */
    protected void refresh() {
    }
}
