/*
 * Holds five text fields with plain getters and setters and no checks; each field stays null until
 * its setter runs.
 */
package com.fenteza.wash.model;

/**
 * One order event (booked or cancelled) as the messages tab lists it.
 */
public class OrderMessage {

    /**
     * date and messageTime are kept as text; nothing here parses or checks their format.
     */
    String date;
    String status;
    String desc;
    String orderNo;
    String messageTime;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }
}
