/*
 * Booking holder with plain getters and setters and no checks. DoOrderActivity fills it from the
 * booking form, with the creation time in milliseconds also serving as the id. equals and hashCode
 * use only the id.
 */
package com.fenteza.wash.model;

/**
 * A booked pickup. Identity is the id alone, so an order whose create time was changed still
 * matches its stored copy.
 */
public class Order {

    String id;
    /**
     * Milliseconds since the epoch, from System.currentTimeMillis when the order is made.
     */
    long createTime;
    /**
     * Free text as the user typed it; nothing parses it.
     */
    String bookTime;
    String userName;
    String userMobile;
    String addr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Order order = (Order) o;

        // Two orders whose ids are both null count as equal.
        return id != null ? id.equals(order.id) : order.id == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, so Orders can serve as set or map keys by id.
        return id != null ? id.hashCode() : 0;
    }
}
