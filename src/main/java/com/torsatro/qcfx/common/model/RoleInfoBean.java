/*
 * Mutable record of a game role, tagged with one of three upload types. It is either built
 * complete through the constructor, or built empty and filled by set(), which copies all sixteen
 * fields from another instance. equals and hashCode both go through roleData(), so they always
 * agree. They cover fourteen fields and leave out requestTime and cpSign.
 */
package com.torsatro.qcfx.common.model;

import java.util.Arrays;

/**
 * 角色信息。equals 只比较角色数据，不比较每次上报都不同的请求时间和签名。
 */
public class RoleInfoBean {
    /**
     * 上报类型，toString() 是上报给服务端的 upload_type
     */
    public enum UploadType {
        /**
         * Each constant's code is also its toString, so concatenation or String.valueOf gives the
         * code: CREATE_ROLE becomes "2". name() still returns the constant's name.
         */
        JOIN_SERVER("1"), CREATE_ROLE("2"), UPGRADE("3");

        private final String code;

        UploadType(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    private String appId;
    private String cpServerId;
    private String cpServerName;
    private String cpRoleId;
    private String cpRoleName;
    private String cpRoleLevel;
    private String cpRoleBalance;
    private String cpRoleVip;
    private String cpRoleParty;
    private String cpSex;
    private String cpFightingCapacity;
    private String cpProfession;
    private String cpReincarnation;
    private String requestTime;
    private UploadType uploadType;
    private String cpSign;

    /**
     * All fields start null until the full constructor or set() supplies them.
     */
    public RoleInfoBean() {
    }

    public RoleInfoBean(String appId, String cpServerId, String cpServerName, String cpRoleId, String cpRoleName,
                        String cpRoleLevel, String cpRoleBalance, String cpRoleVip, String cpRoleParty, String cpSex,
                        String cpFightingCapacity, String cpProfession, String cpReincarnation, String requestTime,
                        UploadType uploadType, String cpSign) {
        this.appId = appId;
        this.cpServerId = cpServerId;
        this.cpServerName = cpServerName;
        this.cpRoleId = cpRoleId;
        this.cpRoleName = cpRoleName;
        this.cpRoleLevel = cpRoleLevel;
        this.cpRoleBalance = cpRoleBalance;
        this.cpRoleVip = cpRoleVip;
        this.cpRoleParty = cpRoleParty;
        this.cpSex = cpSex;
        this.cpFightingCapacity = cpFightingCapacity;
        this.cpProfession = cpProfession;
        this.cpReincarnation = cpReincarnation;
        this.requestTime = requestTime;
        this.uploadType = uploadType;
        this.cpSign = cpSign;
    }

    /**
     * Overwrites every field, including requestTime and cpSign, which equals ignores. other must
     * be non-null, or the first read throws NullPointerException.
     */
    public void set(RoleInfoBean other) {
        this.appId = other.appId;
        this.cpServerId = other.cpServerId;
        this.cpServerName = other.cpServerName;
        this.cpRoleId = other.cpRoleId;
        this.cpRoleName = other.cpRoleName;
        this.cpRoleLevel = other.cpRoleLevel;
        this.cpRoleBalance = other.cpRoleBalance;
        this.cpRoleVip = other.cpRoleVip;
        this.cpRoleParty = other.cpRoleParty;
        this.cpSex = other.cpSex;
        this.cpFightingCapacity = other.cpFightingCapacity;
        this.cpProfession = other.cpProfession;
        this.cpReincarnation = other.cpReincarnation;
        this.requestTime = other.requestTime;
        this.uploadType = other.uploadType;
        this.cpSign = other.cpSign;
    }

    /**
     * Fixed list of the compared fields. A field added to the class must also go here, or equals
     * and hashCode will not see it.
     */
    private Object[] roleData() {
        return new Object[]{appId, cpServerId, cpServerName, cpRoleId, cpRoleName, cpRoleLevel, cpRoleBalance,
                cpRoleVip, cpRoleParty, cpSex, cpFightingCapacity, cpProfession, cpReincarnation, uploadType};
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares element by element and treats two nulls as equal. Two beans that
        // differ only in requestTime or cpSign are therefore equal. instanceof also lets
        // subclasses match.
        return o instanceof RoleInfoBean && Arrays.equals(roleData(), ((RoleInfoBean) o).roleData());
    }

    @Override
    public int hashCode() {
        // Built from the same array as equals, so equal beans always hash alike.
        return Arrays.hashCode(roleData());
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

    public String getCpRoleLevel() {
        return cpRoleLevel;
    }

    public String getCpRoleBalance() {
        return cpRoleBalance;
    }

    public String getCpRoleVip() {
        return cpRoleVip;
    }

    public String getCpRoleParty() {
        return cpRoleParty;
    }

    public String getCpSex() {
        return cpSex;
    }

    public String getCpFightingCapacity() {
        return cpFightingCapacity;
    }

    public String getCpProfession() {
        return cpProfession;
    }

    public String getCpReincarnation() {
        return cpReincarnation;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public String getCpSign() {
        return cpSign;
    }
}
