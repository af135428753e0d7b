/*
 * Saves and loads the taxi evaluation tags through the default store of the shared-preference
 * bridge.
 */
package com.mivalio.biz.taxi.homepage;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.taxi.response.TaxiEvaluateResponseBean;

public class GetEvaluateTagsUtils {
    /**
     * Looks up the bridge on every call instead of caching it, and the same holds for the reader
     * below.
     */
    public static void saveEvaluateTags(TaxiEvaluateResponseBean.EvaluateTagsBean evaluateTagsBean) {
        ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().setTaxiEvaluateItems(evaluateTagsBean);
    }

    public static TaxiEvaluateResponseBean.EvaluateTagsBean getTaxiEvaluateTags() {
        return ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().getTaxiEvaluateItems();
    }
}
