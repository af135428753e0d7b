/*
 * Wraps an add-price reply whose result holds a single int price, read as getResult().getPrice().
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class AddPriceResponse extends ResponseBean {

    public class AddPriceResult{
        int price;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }

    /**
     * Null until setResult is called, so check it before calling getPrice.
     */
    AddPriceResult result;

    public AddPriceResult getResult() {
        return result;
    }

    public void setResult(AddPriceResult result) {
        this.result = result;
    }
}
