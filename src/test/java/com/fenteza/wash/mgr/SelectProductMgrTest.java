/*
 * Checks how the selected-products manager counts products and totals their price. getInstance
 * returns one shared instance, so the @Before clear is what keeps each test from seeing products
 * left over by another.
 */
package com.fenteza.wash.mgr;

import com.fenteza.wash.model.Product;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SelectProductMgrTest {

    private final SelectProductMgr mgr = SelectProductMgr.getInstance();

    @Before
    public void clear() {
        mgr.clearSelectedProduct();
    }

    private static Product product(int id, float price) {
        Product p = new Product(id);
        p.setProductPrice(price);
        return p;
    }

    @Test
    public void countsAndPriceFollowAddAndMinus() {
        assertEquals(0f, mgr.getPrice(), 0f);
        mgr.addProduct(product(1, 12.5f));
        mgr.addProduct(product(1, 12.5f));
        mgr.addProduct(product(2, 3f));
        assertEquals(2, mgr.getAllSelectedProducts().size());
        // Lookups go by id: product(1, 0) finds the entry added at 12.5. The price is 2 × 12.5 + 3
        // = 28.
        assertEquals(2, mgr.getSelectedProductCount(product(1, 0)));
        assertEquals(3, mgr.getAllSelectedProductCount());
        assertEquals(28.0f, mgr.getPrice(), 0f);

        // minProduct returns true while there is an entry to lower; the second call brings product
        // 1 to 0 and removes it.
        assertTrue(mgr.minProduct(product(1, 12.5f)));
        assertEquals(1, mgr.getSpecificProductCount(product(1, 0)));
        assertTrue(mgr.minProduct(product(1, 12.5f)));
        // At 0 the entry is gone: minus again finds nothing to lower.
        assertFalse(mgr.minProduct(product(1, 12.5f)));
        assertEquals(0, mgr.getSelectedProductCount(product(1, 0)));
        assertEquals(3f, mgr.getPrice(), 0f);
    }
}
