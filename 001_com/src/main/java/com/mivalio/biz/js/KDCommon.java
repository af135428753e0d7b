/*
 * Exposes methods that JavaScript in a WebView page can call: load another URL, play a prompt
 * sound chosen by type, and start a WeiXin payment from JSON the page supplies. JavaScript
 * interface calls arrive off the main thread, so the URL load is posted to a main-looper Handler
 * before it touches the WebView. The payment path registers this object with EventManager before
 * paying. onEventMainThread unregisters it when a payment result event arrives, so the
 * subscription lasts from the pay call until the first result.
 */
package com.mivalio.biz.js;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mivalio.biz.managers.payment.KuaidiOnlinePaymentManager;
import com.mivalio.biz.taxi.managers.TaxiWeiXinPaymentAlogrithm;
import com.mivalio.bridge.audio.MySoundPool;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.http.taxi.response.PaymentSignInfoResponse;
import com.mivalio.bridge.util.JsonUtil;

/**
 * android 暴露给js的基础class
 */
public class KDCommon {

    private WebView webView;
    /**
     * Bound to the main looper so that posted work runs on the UI thread, where WebView calls have
     * to be made.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public KDCommon(WebView webView) {
        this.webView = webView;
    }

    /**
     * 供页面中的js调用，js传入不同的url进行页面加载
     *
     * @param url 要加载的链接
     */
    @JavascriptInterface
    public void openLink(final String url) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * 供js页面调用, 通过type参数播放不同的提示音
     *
     * @param type 提示音类型
     */
    @JavascriptInterface
    public void notifyPlaySound(int type) {
        // Any other type falls to default and plays nothing. The mapping is not in order: type 2
        // plays sound 12 and type 3 plays sound 11.
        switch (type) {
            case 1:
                MySoundPool.getInstance().playSound(10);
                break;
            case 2:
                MySoundPool.getInstance().playSound(12);
                break;
            case 3:
                MySoundPool.getInstance().playSound(11);
                break;
            default:
                break;
        }
    }

    /**
     * js调起微信支付
     *
     * @param jsonString h5传递过来的微信支付数据
     */
    @JavascriptInterface
    public void callWeiXinPay(String jsonString) {
        // If the JSON is null or empty, or parses to a null WeiXinSignInfo, the method returns
        // without paying or registering for events.
        if (!TextUtils.isEmpty(jsonString)) {
            PaymentSignInfoResponse.WeiXinSignInfo weiXinSignInfo = JsonUtil.fromJson(jsonString, PaymentSignInfoResponse.WeiXinSignInfo.class);
            if (weiXinSignInfo != null) {
                // Nests the sign info two levels deep, PaymentSignInfo inside
                // PaymentSignInfoResponse, because pay takes the full response object and the page
                // sends only the WeiXin part.
                PaymentSignInfoResponse.PaymentSignInfo kuaidiPaymentSignInfo = new PaymentSignInfoResponse.PaymentSignInfo();
                kuaidiPaymentSignInfo.setWeixinpay(weiXinSignInfo);

                PaymentSignInfoResponse signInfoRs = new PaymentSignInfoResponse();
                signInfoRs.setSignInfo(kuaidiPaymentSignInfo);
                // Registered before pay starts so that a result posted later reaches
                // onEventMainThread, which unregisters again.
                EventManager.register(this);
                TaxiWeiXinPaymentAlogrithm taxiWeiXinPaymentAlogrithm = new TaxiWeiXinPaymentAlogrithm(webView.getContext());
                taxiWeiXinPaymentAlogrithm.pay(null, signInfoRs);
            }
        }
    }

    public class NotifyPlaySoundType {
    }

    public void notifyPageResult(String jsonString) {
    }

    // 接收支付结果
    public void onEventMainThread(KuaidiOnlinePaymentManager.KuaidiOnlinePaymentResult result) {
        if (result != null) {
            String from = "{\"code\":" + result.resultCode + "}";
            notifyPageResult(from);
        }
        EventManager.unregister(this);
    }
}
