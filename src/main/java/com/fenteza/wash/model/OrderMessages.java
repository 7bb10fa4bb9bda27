package com.fenteza.wash.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored order messages, oldest first.
 */
public class OrderMessages {

    List<OrderMessage> orderMessages = new ArrayList<OrderMessage>();

    public List<OrderMessage> getOrderMessages() {
        return orderMessages;
    }
}
