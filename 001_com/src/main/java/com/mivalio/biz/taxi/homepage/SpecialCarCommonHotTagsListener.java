/*
 * Saves the remark list of a common special-car hot-tags response only when the response is
 * non-null, has code 0 and carries a result. Every other case, and any request error, stores
 * nothing.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.response.SpecialCarCommonHotTagsResponseBean;

/**
 * 专车常用气泡信息回调
 *
 */
class SpecialCarCommonHotTagsListener implements KDHttpManager.KDHttpListener<SpecialCarCommonHotTagsResponseBean> {


    @Override
    public void onResult(SpecialCarCommonHotTagsResponseBean result) {
        if(null != result){
            if (null != result && 0 == result.getCode()) {
                if (null != result && 0 == result.getCode() && null != result.getResult()) {//气泡信息
                    GetRemarkTagsUtils.saveSpecialCarCommonHotTags(result.getResult().getRemarks());
                }
            }
        }
    }

    @Override
    public void onError(int code) {

    }
}
