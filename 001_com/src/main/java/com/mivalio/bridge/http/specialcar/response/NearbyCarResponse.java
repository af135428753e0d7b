/*
 * Holds nearby cars as a CarBean list plus a count. The count is stored apart and is not derived
 * from the list size; both are null until set.
 */
package com.mivalio.bridge.http.specialcar.response;

import java.util.List;

public class NearbyCarResponse {
    private Integer count;
    private List<CarBean> cars;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<CarBean> getCars() {
        return cars;
    }

    public void setCars(List<CarBean> cars) {
        this.cars = cars;
    }
}
