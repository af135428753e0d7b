package com.selnoren.taxi.passenger.manager.gardevia;

import android.app.Activity;
import android.content.Context;

import com.gardevia.android.Gardevia;
import com.ut.mini.UTPageHitHelper;

/**
 * Static pass-through to the Gardevia SDK and to UTPageHitHelper. It keeps no state of its own.
 */
public class GardeviaUploader {

    private static final String TAG = "GardeviaUploader";

    /**
     * 初始化Lotuseed设置
     */
    public static void initialize(Activity activity) {
        Gardevia.init(activity);
        /**
         * 关闭debug模式
         */
        Gardevia.setDebugMode(false);

        /**
         * 启动崩溃日志收集
         */
        Gardevia.onCrashLog();
        /**
         * 更新在线参数
         */
        Gardevia.updateOnlineConfig();
    }

    /**
     * 发送事件
     */
    public static void sendEvent(String eventID) {
        Gardevia.onEvent(eventID);
    }

    /** 即 sendEvent */
    public static void onEvent(String eventID) {
        sendEvent(eventID);
    }

    /**
     * 按类型选择上报的事件：1 上报eventID，2 上报actionID
     */
    /** The same as sendEvent, under the names some older screens use. */
    public static void upload(String eventID) {
        sendEvent(eventID);
    }

    public static void uploadEvent(String eventID) {
        sendEvent(eventID);
    }

    public static void trackEvent(String eventID) {
        sendEvent(eventID);
    }

    public static void sendEventByType(int type,String eventID,String actionID){

        // Only the ID that the type selects is read, so the other one may be null. Any type other
        // than 1 or 2 sends nothing.
        switch (type){
            case 1:
                sendEvent(eventID);
                break;
            case 2:
                sendEvent(actionID);
                break;
            default:
                break;
        }
    }



    /**
     *  带分类的统计
     */
    public static void sendEventWithLabel(String eventID, String label) {
        Gardevia.onEvent(eventID, label);
    }

    // 终止时间
    public static void pauseSession(Context context) {
        Gardevia.onPause(context);
    }

    // 开始时间
    public static void resumeSession(Context context) {
        Gardevia.onResume(context);
    }

    /**
     * Page hits go to the UTPageHitHelper singleton, not to Gardevia.
     */
    public static void pageAppear(Activity activity) {

        UTPageHitHelper.getInstance().pageAppear(activity);
    }

    public static void pageDisappear(Activity activity) {

        UTPageHitHelper.getInstance().pageDisAppear(activity);
    }

}
