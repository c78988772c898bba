/*
 * Login outcome whose type is fixed at construction. The String constructor gives a failure with a
 * message. The two-argument constructor gives a success that carries channel data. The Type
 * constructor leaves token and uid to the setters.
 */
package com.torsatro.qcfx.common.result;

import java.util.Map;

/**
 * 登录结果：成功时带 token 和用户 id，渠道登录成功时带渠道登录参数和实名上传参数。
 */
public class LoginResult {
    public enum Type {SUCCESS, FAILED}

    private final Type type;
    private String errMsg;
    private String token;
    private String uid;
    private String platformLoginJson;
    private Map<String, String> platformRealNameUploadMap;

    public LoginResult(Type type) {
        this.type = type;
    }

    public LoginResult(String errMsg) {
        this.type = Type.FAILED;
        this.errMsg = errMsg;
    }

    /**
     * Keeps the given map reference as it is, so later changes to that map show through the
     * getter.
     */
    public LoginResult(String platformLoginJson, Map<String, String> realNameUploadMap) {
        this.type = Type.SUCCESS;
        this.platformLoginJson = platformLoginJson;
        this.platformRealNameUploadMap = realNameUploadMap;
    }

    public Type getType() {
        return type;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getToken() {
        return token;
    }

    /**
     * A result built with the Type constructor has a null token and uid until these setters run.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPlatformLoginJson() {
        return platformLoginJson;
    }

    public Map<String, String> getPlatformRealNameUploadMap() {
        return platformRealNameUploadMap;
    }
}
