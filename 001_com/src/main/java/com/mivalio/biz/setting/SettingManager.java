/*
 * Keeps one lazily created SettingManager that sends user feedback over HTTP and posts the outcome
 * as a FeedBackEvent on the EventManager bus. Call init before submitFeedback or cancelRequests,
 * since both use the request tag it stores. cancelRequests posts an HttpCancelEvent carrying that
 * same tag.
 */
package com.mivalio.biz.setting;

import android.content.Context;

import com.mivalio.biz.taxi.account.IBusinessManagerLifyCycle;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.http.HttpCancelEvent;
import com.mivalio.bridge.eventbus.taxi.FeedBackEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.taxi.request.FeedBackRequest;

public final class SettingManager implements IBusinessManagerLifyCycle {
    private static final String TAG = SettingManager.class.getSimpleName();
    private static SettingManager instance;

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    private String requestTag;

    /**
     * Only the tag is kept and the context is ignored; a later call replaces the tag for
     * subsequent requests.
     */
    public void init(Context context, String tag) {
        this.requestTag = tag;
    }

    public void submitFeedback(String pid, String title, String comment) {
        FeedBackRequest feedBackRequest = new FeedBackRequest();
        feedBackRequest.setComment(comment);
        feedBackRequest.setPid(pid);
        feedBackRequest.setTitle(title);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(requestTag, feedBackRequest, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean data) {
                // The ResponseBean is posted as received, and its code is not checked here.
                FeedBackEvent event = new FeedBackEvent(data);
                EventManager.getDefault().register(event);
            }

            @Override
            public void onError(int errorCode) {
                // A failed request reaches subscribers as a FeedBackEvent without a response.
                FeedBackEvent event = new FeedBackEvent(null);
                EventManager.getDefault().register(event);
            }
        }, ResponseBean.class);
    }

    /**
     * The holder argument is unused, and cancellation is keyed only by the tag stored in init.
     */
    public void cancelRequests(Context holder) {
        HttpCancelEvent cancelEvent = new HttpCancelEvent(requestTag);
        EventManager.getDefault().register(cancelEvent);
    }
}
