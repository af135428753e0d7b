/*
 * Response envelope whose inner result holds the list of CityConfig entries. The list is exposed
 * through the lowercased cityinfo property and is null when absent.
 */
package com.selnoren.taxi.passenger.response;

import java.util.List;

public class CityConfigResponse extends ResponseBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public class Result {

        private List<CityConfig> cityInfo;

        public List<CityConfig> getCityinfo() {
            return cityInfo;
        }

        public void setCityinfo(List<CityConfig> cityInfo) {
            this.cityInfo = cityInfo;
        }
    }

}
