/*
 * Checks that getProductPrice returns the price from setPrice only when it is positive, and the
 * product price otherwise: -1 leaves 12.5, while 8 replaces it.
 */
package com.fenteza.wash.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProductTest {

    @Test
    public void positivePriceOverridesProductPrice() {
        Product p = new Product(1);
        p.setProductPrice(12.5f);
        assertEquals(12.5f, p.getProductPrice(), 0f);
        p.setPrice(-1f);
        assertEquals(12.5f, p.getProductPrice(), 0f);
        p.setPrice(8f);
        assertEquals(8f, p.getProductPrice(), 0f);
    }
}
