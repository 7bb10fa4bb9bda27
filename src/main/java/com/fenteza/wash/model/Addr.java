/*
 * Pickup address holder with plain getters and setters and no checks. equals and hashCode use only
 * the id, so two copies of one address, read at different times, match even when their other
 * fields differ.
 */
package com.fenteza.wash.model;

/**
 * A pickup address. Identity is the id alone; a defaultFlag of 1 marks the default address.
 */
public class Addr {

    String id;
    String name;
    String mobile;
    String address;
    /**
     * 0 for a new Addr, so it starts as not the default until set to 1.
     */
    int defaultFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an Addr never equals an instance of a subclass.
        if (o == null || getClass() != o.getClass()) return false;

        Addr addr = (Addr) o;

        // Two addresses whose ids are both null count as equal.
        return id != null ? id.equals(addr.id) : addr.id == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
