/*
 * Response envelope carrying a single int price inside an inner result. The fields are
 * package-private, so classes in this package can also set them directly.
 */
package com.selnoren.taxi.passenger.response;

public class AddPriceResponse extends ResponseBean {
    AddPriceResult result;

    public AddPriceResult getResult() {
        return result;
    }

    public void setResult(AddPriceResult result) {
        this.result = result;
    }

    public class AddPriceResult {

        int price;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
