/*
 * Generic response envelope: a call succeeds only when code is exactly 200, and msg and the typed
 * data come alongside.
 */
package com.torsatro.qcfx.sdk.net;

/**
 * 服务端返回的统一结构
 */
public class BaseHttpResult<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccessFul() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
