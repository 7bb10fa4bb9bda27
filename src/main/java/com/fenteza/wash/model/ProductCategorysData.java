package com.fenteza.wash.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of the price list: the categories shown as tabs.
 */
public class ProductCategorysData {

    List<ProductCategory> others = new ArrayList<ProductCategory>();

    public List<ProductCategory> getOthers() {
        return others;
    }
}
