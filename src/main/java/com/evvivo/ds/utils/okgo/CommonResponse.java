package com.evvivo.ds.utils.okgo;

/**
 * The server's answer envelope: code 0 is success, msg tells why not, data is the payload.
 */
public class CommonResponse<T> {
    public int code;
    public String msg;
    public T data;
}
