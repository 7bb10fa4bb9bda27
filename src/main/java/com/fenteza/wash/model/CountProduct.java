/*
 * Pairs a product with an integer count, which is 0 when the one-argument or no-argument
 * constructor is used.
 */
package com.fenteza.wash.model;

public class CountProduct {

    Product product;
    int count;
    public CountProduct(Product p)
    {
        this.product=p;
    }
    public CountProduct(Product p,int count)
    {
        this.product=p;
        this.count=count;
    }
    public CountProduct()
    {

    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Equality looks only at the product, and Product compares by id, so entries for the same
     * product id are equal even when their counts differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CountProduct that = (CountProduct) o;

        return product != null ? product.equals(that.product) : that.product == null;

    }

    /**
     * Hashes the product alone, matching equals, so a set of these keeps one entry per product id
     * whatever the counts.
     */
    @Override
    public int hashCode() {
        return product != null ? product.hashCode() : 0;
    }
}
