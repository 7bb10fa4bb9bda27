package com.fenteza.wash.model;

/**
 * A search suggestion: a product name and its id.
 */
public class HistoryProduct {

    String productName;
    String id;

    public HistoryProduct(String productName, String id) {
        this.productName = productName;
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }
}
