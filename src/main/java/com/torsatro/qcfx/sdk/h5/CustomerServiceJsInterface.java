/*
 * Declares a single method, with no arguments and no result, for closing customer service.
 */
package com.torsatro.qcfx.sdk.h5;

public interface CustomerServiceJsInterface {
    /**
     * 关闭客服界面
     */
    void closeCustomerServiceWindow();

}
