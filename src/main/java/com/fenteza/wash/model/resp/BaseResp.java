package com.fenteza.wash.model.resp;

/**
 * What every server answer carries: a status code (NetParams.RESPONCE_NORMAL when it went well)
 * and a message.
 */
public class BaseResp {

    int code;
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
