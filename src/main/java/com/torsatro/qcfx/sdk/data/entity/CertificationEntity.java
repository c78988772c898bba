/*
 * Holds a user id and an age flag; the flag reads false and the id null until their setters run.
 */
package com.torsatro.qcfx.sdk.data.entity;

public class CertificationEntity {
    private String user_id;
    private boolean is_age;

    public String getUser_id() {
        return user_id;
    }

    public boolean isIs_age() {
        return is_age;
    }

    public void setIs_age(boolean is_age) {
        this.is_age = is_age;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
