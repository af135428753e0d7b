/*
 * Carries one car-pool suggestion bean from the tcp response package. It is null until
 * setCarPoolSuggestionBean is called, and the class has no other state.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.tcp.response.CarPoolSuggestionBean;

public class CarPoolSuggestionEvent {
    private CarPoolSuggestionBean carPoolSuggestionBean;

    public CarPoolSuggestionBean getCarPoolSuggestionBean() {
        return carPoolSuggestionBean;
    }

    public void setCarPoolSuggestionBean(CarPoolSuggestionBean carPoolSuggestionBean) {
        this.carPoolSuggestionBean = carPoolSuggestionBean;
    }
}
