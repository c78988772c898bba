/*
 * Holds update information as three strings: an external version, an internal version and a
 * strong-update marker.
 */
package com.torsatro.qcfx.sdk.data.entity;

public class QcUpdateEntity {
    private String external_version;
    private String internal_version;
    /**
     * A String, not a boolean, so callers compare its text; nothing here parses it or gives it a
     * default, and it reads null until set.
     */
    private String is_strong_update;

    public String getExternal_version() {
        return external_version;
    }

    public String getInternal_version() {
        return internal_version;
    }

    public String getIs_strong_update() {
        return is_strong_update;
    }

    public void setExternal_version(String external_version) {
        this.external_version = external_version;
    }

    public void setInternal_version(String internal_version) {
        this.internal_version = internal_version;
    }

    public void setIs_strong_update(String is_strong_update) {
        this.is_strong_update = is_strong_update;
    }
}
