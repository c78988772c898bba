/*
 * Holds a login's user id, token, real-name flag and age flag, all set at once by the constructor
 * and changeable later through setters.
 */
package com.torsatro.qcfx.sdk.data.entity;

public class LoginEntity {

    private String user_id;
    private String token;
    private boolean is_real;
    private boolean is_age;

    /**
     * The argument order is token, is_real, user_id, is_age, unlike the field order; swapping the
     * two String arguments still compiles.
     */
    public LoginEntity(String token, boolean is_real, String user_id, boolean is_age) {
        this.token = token;
        this.is_real = is_real;
        this.user_id = user_id;
        this.is_age = is_age;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isIs_age() {
        return is_age;
    }

    public boolean isIs_real() {
        return is_real;
    }

    public void setIs_age(boolean is_age) {
        this.is_age = is_age;
    }

    public void setIs_real(boolean is_real) {
        this.is_real = is_real;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
