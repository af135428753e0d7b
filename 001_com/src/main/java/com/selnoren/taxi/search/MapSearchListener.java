package com.selnoren.taxi.search;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSuggestionResult;

/**
 * Receives the answers of the address resolver: an address for a point (or a point for an
 * address), places found, and suggestions; the last int of each is the error code (0 is found).
 */
public interface MapSearchListener {

    void onGetAddrResult(MKAddrInfo result, int error);

    void onGetPoiResult(MKPoiResult result, int type, int error);

    void onGetSuggestionResult(MKSuggestionResult result, int error);
}
