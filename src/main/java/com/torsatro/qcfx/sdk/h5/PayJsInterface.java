/*
 * Links a payment view to its host: string getters for order, token and extra data, plus calls
 * that start payment, report a result code and close the window.
 */
package com.torsatro.qcfx.sdk.h5;

public interface PayJsInterface {

    /**
     * 返回订单参数
     */
    String getOrderParams();

    String getToken();

    String getExtInfo();

    /**
     * 关闭支付界面
     */
    void closeOfficialPayWindow();

    String getOfficialOrderInfo();

    /**
     * 支付方式及订单号
     *
     * @param payway       支付方式
     * @param qcOrderId
     */
    void evokePayment(int payway, String qcOrderId);

    /**
     * 官方充值介面充值结果
     */
    void onPaymentResult(String resultCode);
}
