/*
 * Wraps the order list in one object that starts empty; getOrders returns the field itself, so
 * edits go straight into it.
 */
package com.fenteza.wash.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored order list.
 */
public class Orders {

    List<Order> orders = new ArrayList<Order>();

    public List<Order> getOrders() {
        return orders;
    }
}
