/*
 * Holds the Product list of a fee estimate, which stays null until setProducts is called.
 */
package com.mivalio.bridge.http.specialcar.response;

import java.util.List;

public class EstimateCarFeeResponse {
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
