/*
 * Declares a callback with one method, execute, that takes no arguments and returns nothing.
 */
package com.torsatro.qcfx.sdk.callback;

/**
 * 无参回调接口。
 */
public interface Callback {

    void execute();
}
