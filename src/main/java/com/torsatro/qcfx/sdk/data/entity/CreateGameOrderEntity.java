/*
 * Holds the fields of a game order as strings: the amount, the order number, the cp_ goods, role,
 * server and extension details, and the order id, time and recharge type. Every accessor stores or
 * returns the value unchanged, with no parsing or checks, so a field reads null until it is set.
 * Callers fill the object one setter at a time, since there is no constructor that takes values.
 */
package com.torsatro.qcfx.sdk.data.entity;

public class CreateGameOrderEntity {

    /**
     * The amount is kept as text, so a value such as 6.00 keeps its exact form; any numeric
     * conversion or rounding is left to whoever reads it.
     */
    private String order_money;
    private String order_number;
    private String cp_ext_info;
    private String cp_goods_desc;
    private String cp_goods_id;
    private String cp_goods_name;
    private String cp_role_id;
    private String cp_role_name;
    private String cp_server_id;
    private String cp_server_name;

    /**
     * These three are set and read like the fields above; nothing here enforces any link between
     * order_id and order_number.
     */
    private String order_id;
    private String order_time;
    private String recharge_type;

    public String getCp_ext_info() {
        return cp_ext_info;
    }

    public String getCp_goods_desc() {
        return cp_goods_desc;
    }

    public String getCp_goods_id() {
        return cp_goods_id;
    }

    public String getCp_goods_name() {
        return cp_goods_name;
    }

    public String getCp_role_id() {
        return cp_role_id;
    }

    public String getCp_role_name() {
        return cp_role_name;
    }

    public String getCp_server_id() {
        return cp_server_id;
    }

    public String getCp_server_name() {
        return cp_server_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_money() {
        return order_money;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getOrder_time() {
        return order_time;
    }

    /**
     * The recharge type is a free string too; nothing here limits it to a fixed set of values.
     */
    public String getRecharge_type() {
        return recharge_type;
    }

    public void setCp_ext_info(String cp_ext_info) {
        this.cp_ext_info = cp_ext_info;
    }

    public void setCp_goods_desc(String cp_goods_desc) {
        this.cp_goods_desc = cp_goods_desc;
    }

    public void setCp_goods_id(String cp_goods_id) {
        this.cp_goods_id = cp_goods_id;
    }

    public void setCp_goods_name(String cp_goods_name) {
        this.cp_goods_name = cp_goods_name;
    }

    public void setCp_role_id(String cp_role_id) {
        this.cp_role_id = cp_role_id;
    }

    public void setCp_role_name(String cp_role_name) {
        this.cp_role_name = cp_role_name;
    }

    public void setCp_server_id(String cp_server_id) {
        this.cp_server_id = cp_server_id;
    }

    public void setCp_server_name(String cp_server_name) {
        this.cp_server_name = cp_server_name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public void setRecharge_type(String recharge_type) {
        this.recharge_type = recharge_type;
    }
}
