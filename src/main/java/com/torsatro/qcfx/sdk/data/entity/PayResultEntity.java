/*
 * Read-only status holder; nothing here assigns the field, so it stays null unless it is filled
 * reflectively.
 */
package com.torsatro.qcfx.sdk.data.entity;

public class PayResultEntity {
    private String status;

    public String getStatus() {
        return status;
    }
}
