/*
 * Carries a channel login as a token, a user id, a real-name flag, an extra parameter string and a
 * JSON object, each set and read through plain accessors.
 */
package com.torsatro.qcfx.sdk.data.entity;

import com.google.gson.JsonObject;

public class ChannelLoginEntity {
    private String token;
    private String user_id;
    /**
     * Defaults to -1 so an action that was never set can be told apart from any value the setter
     * stores, including 0.
     */
    private int action = -1;
    private boolean is_real;
    private String channel_extend_params;

    private JsonObject other_params;

    public int getAction() {
        return action;
    }

    public String getChannel_extend_params() {
        return channel_extend_params;
    }

    /**
     * Returns the stored JsonObject itself, so changes a caller makes to it also show up in this
     * entity.
     */
    public JsonObject getOtherParams() {
        return other_params;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isIs_real() {
        return is_real;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setChannel_extend_params(String channel_extend_params) {
        this.channel_extend_params = channel_extend_params;
    }

    public void setIs_real(boolean is_real) {
        this.is_real = is_real;
    }

    public void setOtherParams(JsonObject other_params) {
        this.other_params = other_params;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
