/*
 * Response body for home-page ads, with a result wrapper whose advinfo list carries the
 * HomePageAdInfo entries.
 */
package com.selnoren.taxi.passenger.response;

import com.selnoren.taxi.passenger.ad.HomePageAdInfo;
import com.mivalio.bridge.http.base.ResponseBean;

import java.util.List;

public class AdHomePageResponse extends ResponseBean {

    private AdvInfo result;

    public boolean hasAds(){
        // A null result, a null list and an empty list all count as having no ads. Callers can
        // test this before reading the list.
        return !(result==null || result.getAdvinfo()==null || result.getAdvinfo().size()<=0);
    }

    public AdvInfo getResult() {
        return result;
    }

    public void setResult(AdvInfo result) {
        this.result = result;
    }

    public class AdvInfo {
        List<HomePageAdInfo> advinfo;

        public List<HomePageAdInfo> getAdvinfo() {
            return advinfo;
        }

        public void setAdvinfo(List<HomePageAdInfo> advinfo) {
            this.advinfo = advinfo;
        }

    }
}
