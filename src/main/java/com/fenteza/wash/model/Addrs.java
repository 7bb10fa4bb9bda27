/*
 * Wraps the address list in one object that starts empty; getAddrs returns the field itself, so
 * edits go straight into it.
 */
package com.fenteza.wash.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored address list.
 */
public class Addrs {

    List<Addr> addrs = new ArrayList<Addr>();

    public List<Addr> getAddrs() {
        return addrs;
    }
}
