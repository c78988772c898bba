/*
 * Immutable payment outcome of three kinds. The one-argument constructor stores an empty message,
 * so getErrMsg is null only if null is passed in explicitly.
 */
package com.torsatro.qcfx.common.result;

/**
 * 支付结果
 */
public class PayResult {
    public enum Type {SUCCESS, FAILED, CANCEL}

    private final Type type;
    private final String errMsg;

    public PayResult(Type type) {
        this(type, "");
    }

    public PayResult(Type type, String errMsg) {
        this.type = type;
        this.errMsg = errMsg;
    }

    public Type getType() {
        return type;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
