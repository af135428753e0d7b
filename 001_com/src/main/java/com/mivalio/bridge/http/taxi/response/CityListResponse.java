/*
 * Carries a city list reply whose result holds an array of CityItem entries, each with cityid,
 * cityname and citypy. fromCityBean builds the same kind of entry from a CityBean of the
 * specialcar package.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;

public class CityListResponse extends ResponseBean {

    public static class CityItem{
        /**
         * Returns only cityname, so any code that prints or lists items through toString shows the
         * name; with no name set it returns null.
         */
        @Override
        public String toString() {
            return cityname  ;
        }
        /**
         * The fields are public as well as having getters and setters, so code can read or write
         * them directly.
         */
        public int cityid;
        public int getCityid() {
            return cityid;
        }
        public void setCityid(int cityid) {
            this.cityid = cityid;
        }
        public String cityname;
        public String getCityname() {
            return cityname;
        }
        public void setCityname(String cityname) {
            this.cityname = cityname;
        }
        public String citypy;

        public String getCitypy() {
            return citypy;
        }

        public void setCitypy(String citypy) {
            this.citypy = citypy;
        }

        /**
         * Copies getCityId, getName and getEnName into cityid, cityname and citypy. A null bean
         * still yields a new item, with cityid 0 and both Strings null, so this method never
         * returns null.
         */
        public static CityItem fromCityBean(CityBean bean){
            CityItem item = new CityItem();
            if(bean != null){
                item.setCityid(bean.getCityId());
                item.setCityname(bean.getName());
                item.setCitypy(bean.getEnName());
            }
            return item;
        }
    }

    public static class CityInfo{
        private CityItem[] cityinfo;

        public CityItem[] getCityinfo() {
            return cityinfo;
        }

        public void setCityinfo(CityItem[] cityinfo) {
            this.cityinfo = cityinfo;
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
