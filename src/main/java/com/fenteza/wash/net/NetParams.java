/*
 * Holds two response status codes, RESPONCE_NORMAL as 0 and RESPONCE_UNNORAML as 1.
 */
package com.fenteza.wash.net;

public class NetParams {

    public static final int RESPONCE_NORMAL=0;
    public static final int RESPONCE_UNNORAML=1;

}
