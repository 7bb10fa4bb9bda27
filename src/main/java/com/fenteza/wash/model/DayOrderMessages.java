/*
 * Groups order messages under one date string, with an isLast flag that the class only stores and
 * returns. The message list starts empty, addMessage appends in call order, and getMessage returns
 * that same list object, so callers' changes to it show here.
 */
package com.fenteza.wash.model;

import java.util.ArrayList;
import java.util.List;

public class DayOrderMessages {
    String date;

    List<OrderMessage> message = new ArrayList<OrderMessage>();

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    boolean isLast;

    public DayOrderMessages(){

    }
    public DayOrderMessages(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<OrderMessage> getMessage() {
        return message;
    }

    public void addMessage(OrderMessage msg) {
         message.add(msg);
    }
}
