/*
 * Fetches a user's level info over HTTP, tagged with the request tag given at construction. On a
 * response with code 0, it copies the result into the session user and the preference cache inside
 * a background AsyncTask. A UserLevelInfoEvent is then posted on the EventManager bus from
 * onPostExecute, after that work is done. The same task raises the score-promotion flag that
 * RedDotManager reads. Transport errors and non-zero codes change nothing and post no event.
 */
package com.mivalio.biz.setting;

import android.os.AsyncTask;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceNew;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.UserLevelInfoEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.account.request.AccountUserLevelInfoRequest;
import com.mivalio.bridge.http.taxi.response.UserInfoLevelResponse;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;

/**
 * 用户等级信息管理
 */
public class UserLevelInfoManager {

    private String requestTag;

    public UserLevelInfoManager(String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * 请求用户等级信息
     * @param uid 用户id
     */
    public void requestUserLevelInfo(String uid) {
        AccountUserLevelInfoRequest request = new AccountUserLevelInfoRequest(uid);
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send(requestTag, request, new KDHttpManager.KDHttpListener<UserInfoLevelResponse>() {
            @Override
            public void onResult(final UserInfoLevelResponse response) {
                if (response != null && response.getCode() == 0) {
                    // Held as final so the background task can still read it after this callback
                    // has returned.
                    final UserInfoLevelResponse.Result result = response.getResult();
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            return updateSession(params);
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            notifyUpdated(aVoid);
                        }

                        Void updateSession(Void... params) {
                            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                            UserInfo userInfo = userSession.getUser();
                            // With no logged-in user the session edit is skipped, but the
                            // preference cache below is still written.
                            if (userInfo != null) {
                                userInfo.getPassengerInfo().setPtype(result.getPtype());
                                userInfo.getPassengerInfo().setCredit(result.getCredit());
                                userInfo.getPassengerInfo().setTitle(result.getTitle());
                                userInfo.getPassengerInfo().setVoucher(result.getVoucher());
                                userInfo.getPassengerInfo().setCoupon(result.getCoupon());
                                // The edited user is passed back through setUser instead of
                                // relying only on in-place edits.
                                userSession.setUser(userInfo);
                            }
                            KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get(
                                    "com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                            KDPreferenceNew preference = preferenceManager.getKDPreferenceNew();
                            UserInfoLevelResponse infoLastTime = preference.getUserInfoLevel();
                            // Raises the flag on the first fetch, when no response is cached, or
                            // when getCreditts differs from the cached one. For example, cached
                            // 100 and new 120 set it, while equal values leave it as it was; it is
                            // never cleared here.
                            if (infoLastTime == null || infoLastTime.getResult().getCreditts() != result.getCreditts()) {
                                preference.setScorePromotionNew(true);
                            }
                            // The cache is replaced only after the comparison, so the next fetch
                            // compares against this response.
                            preference.setUserInfoLevel(response);
                            return null;
                        }

                        void notifyUpdated(Void aVoid) {
                            UserLevelInfoEvent event = new UserLevelInfoEvent();
                            EventManager.getDefault().register(event);
                        }
                    }.execute();
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        }, UserInfoLevelResponse.class);
    }


}
