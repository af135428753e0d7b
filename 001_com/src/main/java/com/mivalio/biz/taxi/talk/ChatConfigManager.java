/*
 * Fetches the preset chat messages for a passenger and city over HTTP and caches the response in
 * the taxi shared preferences. getInstance returns the single instance, which is created when the
 * class loads. fetchChatMsgs is fire-and-forget: a response with a non-null result list is saved
 * whole and each message logged, while an error code is only logged.
 */
package com.mivalio.biz.taxi.talk;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.FetchChatMsgsRequest;
import com.mivalio.bridge.http.taxi.response.FetchChatMsgsResponse;
import com.mivalio.bridge.log.PLog;

public class ChatConfigManager {
    protected static final String tag = ChatConfigManager.class.getName();

    private static ChatConfigManager instance = new ChatConfigManager();

    public static ChatConfigManager getInstance() {
        if (instance == null) {
            instance = new ChatConfigManager();
        }
        return instance;
    }

    public void fetchChatMsgs(String pid, String city) {
        FetchChatMsgsRequest request = new FetchChatMsgsRequest();
        request.setCity(city);
        request.setPid(pid);
        KDHttpManager http = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        http.send(getClass().getName(), request, new KDHttpManager.KDHttpListener<FetchChatMsgsResponse>() {
            @Override
            public void onResult(FetchChatMsgsResponse result) {
                KDPreferenceManager prefManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                // The preferences are written only when the response carries a message list, so a
                // reply without one keeps the messages cached earlier.
                if (result.getResult() != null) {
                    prefManager.getKDPreferenceTaxi().saveChatMsgs(result);

                    for (String s : result.getResult()) {
                        PLog.logDebug(tag, s);
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                PLog.logDebug(tag, "errorCode:" + errorCode);
            }
        }, FetchChatMsgsResponse.class);
    }


}
