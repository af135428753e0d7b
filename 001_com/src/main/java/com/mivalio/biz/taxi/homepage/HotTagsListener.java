/*
 * Handles the hot-tags HTTP response and stores its items as server tags only when the response is
 * non-null, its code is 0 and it carries a result. Any other response and any request error store
 * nothing.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.response.HotTagsResponseBean;

/**
 * 气泡信息回调
 *
 */
class HotTagsListener implements KDHttpManager.KDHttpListener<HotTagsResponseBean> {

    @Override
    public void onResult(HotTagsResponseBean result) {
        if(null != result){
            if (null != result && 0 == result.getCode()) {
                if (null != result && 0 == result.getCode()) {//气泡信息
                    if(null != result.getResult()){
                        // The item list is passed on as it is to the shared tag store.
                        GetRemarkTagsUtils.saveServerHotTags(result.getResult().getItems());
                    }
                }
            }
        }
    }

    @Override
    public void onError(int code) {

    }
}
