/*
 * Wraps a city configuration reply whose result holds cityinfo, a list of CityConfig entries that
 * is null until set.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.biz.domain.CityConfig;
import com.mivalio.bridge.http.base.ResponseBean;

import java.util.List;

public class CityConfigResponse extends ResponseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each Result is tied to an enclosing CityConfigResponse
     * instance.
     */
    public class Result{
        private List<CityConfig> cityinfo;

        public List<CityConfig> getCityinfo() {
            return cityinfo;
        }

        public void setCityinfo(List<CityConfig> cityinfo) {
            this.cityinfo = cityinfo;
        }
    }
}
