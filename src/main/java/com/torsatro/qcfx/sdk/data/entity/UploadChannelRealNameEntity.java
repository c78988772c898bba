/*
 * Holds one real-name flag for a channel upload, false until the setter changes it.
 */
package com.torsatro.qcfx.sdk.data.entity;

public class UploadChannelRealNameEntity {

    private boolean is_real_name;

    public boolean isIs_real_name() {
        return is_real_name;
    }

    public void setIs_real_name(boolean is_real_name) {
        this.is_real_name = is_real_name;
    }
}
