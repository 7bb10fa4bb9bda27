/*
 * Response wrapper that holds a single Addr as its data payload.
 */
package com.fenteza.wash.model.resp;

import com.fenteza.wash.model.Addr;

public class DefaultAddrResp {
    Addr data;

    public Addr getData() {
        return data;
    }

    public void setData(Addr data) {
        this.data = data;
    }
}
