/*
 * Response envelope for a city list, whose result holds an array of CityItem entries with id, name
 * and cityPy. Both nested classes are static, so either can be created without an enclosing
 * response.
 */
package com.selnoren.taxi.passenger.response;

public class CityListResponse extends ResponseBean {

    public static class CityItem {

        /**
         * These fields are public as well as wrapped by setters, so code can assign them directly
         * and bypass the setters.
         */
        public int cityId;

        public String cityName;

        public String cityPy;

        public int getCityid() {
            return cityId;
        }

        public void setCityid(int cityId) {
            this.cityId = cityId;
        }

        public String getCityname() {
            return cityName;
        }

        public void setCityname(String cityName) {
            this.cityName = cityName;
        }

        public String getCitypy() {
            return cityPy;
        }

        public void setCitypy(String cityPy) {
            this.cityPy = cityPy;
        }
    }

    public static class CityInfo {

        private CityItem[] cityInfo;

        public CityItem[] getCityinfo() {
            return cityInfo;
        }

        public void setCityinfo(CityItem[] cityInfo) {
            this.cityInfo = cityInfo;
        }
    }

    private CityInfo result;

    public CityInfo getResult() {
        return result;
    }

    public void setResult(CityInfo result) {
        this.result = result;
    }

}
