/*
 * Stores the tag items of a hot-tags response for the input page, but only when the response is
 * non-null, its code is 0 and it carries a result; errors store nothing.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.response.HotTagsResponseBean;

/**
 * 输入页气泡信息回调
 *
 */
class InputHotTagsListener implements KDHttpManager.KDHttpListener<HotTagsResponseBean> {

    @Override
    public void onResult(HotTagsResponseBean result) {
        if(null != result){
            if (null != result && 0 == result.getCode()) {
                if (null != result && 0 == result.getCode() && null != result.getResult()) {//气泡信息
                    GetRemarkTagsUtils.saveInputHotTags(result.getResult().getItems());
                }
            }
        }
    }

    @Override
    public void onError(int code) {

    }
}
