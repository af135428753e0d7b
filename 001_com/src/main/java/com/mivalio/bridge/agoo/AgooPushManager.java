package com.mivalio.bridge.agoo;

import android.app.Activity;
import android.content.Context;

import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.agoo.AgooJumpEvent;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.bridge.util.Version;
import com.mivalio.ui.base.fragment.FragmentStackManager;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.TaobaoIntentService;
import com.taobao.agoo.TaobaoRegister;

import org.android.agoo.client.Mode;

/**
 *  agoo 推送: 启动时向推送服务注册, 点击推送后把消息交给 PublishActivity.
 *  乘客端支持的推送code: 100-108, 201-204, 301-304, 代驾 400-409
 */
public class AgooPushManager implements BridgeLifeCycleListener {

    private Context context;
    /** 推送服务下发的设备号 */
    private String deviceToken;
    /** 注册时的客户端版本 */
    private String activeVersion;

    @Override
    public void onInit(Context context) {
        this.context = context.getApplicationContext();
        registerAgoo();
    }

    @Override
    public void onDestroy() {
    }

    /**
     * DEBUG builds use the test push mode, test keys and push debug logging; other builds use the
     * production mode and keys.
     */
    private void registerAgoo() {
        String appKey;
        String appSecret;
        if (GlobalSwitch.DEBUG) {
            TaobaoRegister.setAgooMode(context, Mode.TEST_SINGLE);
            appKey = "AGOO_TEST_APP_KEY_PLACEHOLDER";
            appSecret = "AGOO_TEST_APP_SECRET_PLACEHOLDER";
            TaobaoRegister.setDebug(context, true, true);
        } else {
            TaobaoRegister.setAgooMode(context, Mode.TAOBAO);
            appKey = "UT_APP_KEY_PLACEHOLDER";
            appSecret = "UT_APP_SECRET_PLACEHOLDER";
            TaobaoRegister.setDebug(context, false, false);
        }
        TaobaoRegister.setNotificationIcon(context, R.drawable.icon);
        TaobaoRegister.setNotificationSound(context, true);
        TaobaoRegister.setNotificationVibrate(context, true);
        TaobaoRegister.register(context, appKey, appSecret, String.valueOf(Version.getChannelId(context)));
    }

    /**
     * 注册成功后由 TaobaoIntentService 调用: 记下设备号与版本
     */
    public void activeApp(String versionName, String deviceToken) {
        this.activeVersion = versionName;
        this.deviceToken = deviceToken;
        PLog.logDebug(TaobaoIntentService.logTag, "agoo active version " + versionName + " token " + deviceToken);
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * 点击推送进入 PublishActivity 后: 需要时先回到首页, 再按 pd 跳转.
     */
    public void backToPublishHomePageWhenAgooPush(Activity activity, FragmentStackManager fragmentStackManager,
                                                  AgooResponseBean bean, boolean backToHomePage) {
        if (backToHomePage) {
            AgooJumpEvent homeEvent = new AgooJumpEvent();
            homeEvent.setEventType(2);
            EventManager.getDefault().post(homeEvent);
        }
        AgooJumpEvent jumpEvent = new AgooJumpEvent();
        jumpEvent.setEventType(3);
        jumpEvent.setAgooResponseBean(bean);
        EventManager.getDefault().post(jumpEvent);
    }

    /** 代驾的推送: 400-409 */
    public static boolean isDriveAgooPd(int pd) {
        return pd >= 400 && pd <= 409;
    }

    /** 代驾订单的推送: 401-409 */
    public static boolean isDriveOrderAgooPd(int pd) {
        return pd >= 401 && pd <= 409;
    }
}
