// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): an order made by the SDK core's pay.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;

    public OrderInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
