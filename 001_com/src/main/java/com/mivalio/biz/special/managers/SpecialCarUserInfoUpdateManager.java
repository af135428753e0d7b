/*
 * Fetches the special-car profile for the uid and mobile given at construction, through the bridge
 * HTTP manager. On a successful reply it caches the invoice balance, the used-before flag and the
 * bound credit cards into the special-car preferences. When the caller asks for it, it also
 * reports the outcome as a SpecialCarUserInfoQueryResult. queryUserInfo builds and sends the
 * request, and its listener calls cacheUserInfo on a code-0 reply that carries a result. Only
 * after that does it call postQueryResult, so the cache is already updated when the event goes
 * out.
 */
package com.mivalio.biz.special.managers;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.QueryDfUserInfoRequest;
import com.mivalio.bridge.http.specialcar.response.ClientQueryDfUserInfoResponse;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.response.QueryDfUserInfoResponse;

import java.util.List;

public class SpecialCarUserInfoUpdateManager {
    /**
     * 查询用户信息结果
     */
    public static class SpecialCarUserInfoQueryResult {
        /**查询是否成功*/
        public boolean success;
        /**如果失败，其失败的错误消息*/
        public String message;
    }

    /**用户ID*/
    private String uid;
    /**用户手机号*/
    private String mobile;

    /**
     * Both values are kept for the life of the object and reused by every queryUserInfo call;
     * nothing here changes them afterwards.
     */
    public SpecialCarUserInfoUpdateManager(String uid, String mobile){
        this.uid = uid;
        this.mobile = mobile;
    }

    /**
     * 查询用户信息
     *
     * @param postQueryResult true表示查询结束之后通过eventbus的方式通知；否则不通知
     */
    public void queryUserInfo(final boolean postQueryResult){
        QueryDfUserInfoRequest request = new QueryDfUserInfoRequest();
        request.setUid(uid);
        request.setUmob(mobile);
        // The HTTP manager is looked up from BridgeFactory by key on each query and cast, so the
        // key must map to a KDHttpManager.
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send("",request, new KDHttpManager.KDHttpListener<ClientQueryDfUserInfoResponse>() {
            @Override
            public void onResult(ClientQueryDfUserInfoResponse resp) {
                // A null response is dropped with no cache update and no event, even when
                // postQueryResult is true.
                if(null != resp){
                    // Code 0 is business success; any other code reports failure with the server's
                    // message.
                    if (resp.getCode() == 0) {
                        //业务处理成功
                        QueryDfUserInfoResponse result = resp.getResult();
                        // A code-0 reply with no result body still counts as failure and carries
                        // the response's message.
                        if(null != result){
                            cacheUserInfo(result);
                            if(postQueryResult){
                                postQueryResult(true, null);
                            }
                        }else{
                            if(postQueryResult){
                                postQueryResult(false, resp.getMsg());
                            }
                        }
                    } else {
                        if(postQueryResult){
                            postQueryResult(false, resp.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                // Transport errors report failure with a null message; errorCode itself is not
                // passed on.
                if(postQueryResult){
                    postQueryResult(false, null);
                }
            }
        }, ClientQueryDfUserInfoResponse.class);
    }

    /**
     * 查询结果应该保存起来
     */
    private void cacheUserInfo(QueryDfUserInfoResponse response){
        // Each field is written only when the response has it, so a null value leaves the earlier
        // stored preference unchanged instead of clearing it.
        if(null != response){
            //提取invoiceBalance，ifSpecialCarUsed，creditCardBeanList
            KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            KDPreferenceSpecialCar kdPereferenceSpecialCar = preferenceManager.getKDPereferenceSpecialCar();
            //***********发票余额*****************
            Double billBalance = response.getBillBalance();
            if(null != billBalance){
                kdPereferenceSpecialCar.setInvoiceBalance(billBalance);
            }
            //************是否使用过专车***************
            Boolean dfcarUsed = response.getDfcarUsed();
            if(null != dfcarUsed){
                kdPereferenceSpecialCar.setIfSpecialCarUsed(dfcarUsed);
            }
            //************查询绑定的信用卡************
            List<KdCreditCardBean> cardInfos = response.getCardInfos();
            if(null != cardInfos){
                kdPereferenceSpecialCar.setBindedCreditCards(cardInfos);
            }
        }
    }

    /**
     * 查询操作结束之后通过eventbus的方式通知其他模块查询结果
     *
     * @param success 查询是否成功
     * @param message 如果失败，其失败的错误消息
     */
    private void postQueryResult(boolean success, String message){
        // A new result object is built per report and handed to the default EventManager through
        // its register call, which is how listeners receive it.
        SpecialCarUserInfoQueryResult queryResult = new SpecialCarUserInfoQueryResult();
        queryResult.success = success;
        queryResult.message = message;
        EventManager.getDefault().register(queryResult);
    }
}
