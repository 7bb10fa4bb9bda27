/*
 * Response wrapper that extends BaseResp and carries the product category data as its data
 * payload.
 */
package com.fenteza.wash.model.resp;

import com.fenteza.wash.model.ProductCategorysData;

public class PriceCategoriesResp extends BaseResp {
    private ProductCategorysData data;

    public ProductCategorysData getData() {
        return data;
    }

    public void setData(ProductCategorysData data) {
        this.data = data;
    }
}
