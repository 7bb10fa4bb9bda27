package com.fenteza.wash.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A price-list category: its name and its products.
 */
public class ProductCategory {

    String name;
    List<Product> products = new ArrayList<Product>();

    public String getName() {
        return name;
    }

    public List<Product> getProducts() {
        return products;
    }
}
