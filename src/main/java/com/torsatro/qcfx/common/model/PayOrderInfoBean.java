/*
 * Immutable carrier for the thirteen order values a game supplies. Each field is set once in the
 * constructor and read back through a getter, with no validation, defaulting or derivation in
 * between.
 */
package com.torsatro.qcfx.common.model;

/**
 * 游戏下单信息
 */
public class PayOrderInfoBean {
    private final String appId;
    private final String cpServerId;
    private final String cpServerName;
    private final String cpRoleId;
    private final String cpRoleName;
    private final String cpGoodsName;
    private final String cpGoodsId;
    private final String cpGoodsDesc;
    private final String cpOrderNumber;
    private final String extInfo;
    private final String requestTime;
    /**
     * The amount is held as text, so its format and precision are left to the caller and to
     * whatever reads it.
     */
    private final String orderMoney;
    /**
     * Taken ready-made; the bean computes no signature over its other fields and does not check
     * the one it is given.
     */
    private final String cpSign;

    /**
     * All thirteen parameters are Strings, so two swapped arguments still compile and are stored
     * silently in the wrong fields; keep the call order in step with this list.
     */
    public PayOrderInfoBean(String appId, String cpServerId, String cpServerName, String cpRoleId, String cpRoleName,
                            String cpGoodsName, String cpGoodsId, String cpGoodsDesc, String cpOrderNumber,
                            String extInfo, String requestTime, String orderMoney, String cpSign) {
        this.appId = appId;
        this.cpServerId = cpServerId;
        this.cpServerName = cpServerName;
        this.cpRoleId = cpRoleId;
        this.cpRoleName = cpRoleName;
        this.cpGoodsName = cpGoodsName;
        this.cpGoodsId = cpGoodsId;
        this.cpGoodsDesc = cpGoodsDesc;
        this.cpOrderNumber = cpOrderNumber;
        this.extInfo = extInfo;
        this.requestTime = requestTime;
        this.orderMoney = orderMoney;
        this.cpSign = cpSign;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpServerId() {
        return cpServerId;
    }

    public String getCpServerName() {
        return cpServerName;
    }

    public String getCpRoleId() {
        return cpRoleId;
    }

    public String getCpRoleName() {
        return cpRoleName;
    }

    public String getCpGoodsName() {
        return cpGoodsName;
    }

    public String getCpGoodsId() {
        return cpGoodsId;
    }

    public String getCpGoodsDesc() {
        return cpGoodsDesc;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public String getCpSign() {
        return cpSign;
    }
}
