package com.mivalio.bridge.http.specialcar.response;

import java.util.List;

/**
 * 专车支持的城市列表
 */
public class CitiesResponse {

    private List<CityBean> citys;

    public List<CityBean> getCitys() {
        return citys;
    }

    public void setCitys(List<CityBean> citys) {
        this.citys = citys;
    }
}
