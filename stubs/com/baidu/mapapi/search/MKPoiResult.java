// Stand-in for the older search SDK's MKPoiResult: one page of places found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
    private final ArrayList<MKPoiInfo> pois;
    private final int pageIndex;
    private final int numPages;
    private final int numPois;

    public MKPoiResult(ArrayList<MKPoiInfo> pois, int pageIndex, int numPages, int numPois) {
        this.pois = pois;
        this.pageIndex = pageIndex;
        this.numPages = numPages;
        this.numPois = numPois;
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    public int getCurrentNumPois() {
        return pois == null ? 0 : pois.size();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getNumPages() {
        return numPages;
    }

    public int getNumPois() {
        return numPois;
    }
}
