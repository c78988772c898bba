/*
 * Describes an init response: the certification mode, login mode, login status and a wait in
 * seconds as ints, plus an OcParams holder. The int fields default to 0 and oc_params to null
 * until set, so a stored 0 cannot be told apart from a value that was never given. Two nested
 * static classes sit alongside: OcParams, which holds one string, and ParamInfo, which holds logo,
 * company, agreement and float image strings.
 */
package com.torsatro.qcfx.sdk.data.entity;

public class InitEntity {
    private int cert_mode;
    private int login_mode;

    private OcParams oc_params;

    private int login_status;
    /**
     * The wait is a plain int count of seconds; no range is checked, so zero or negative values
     * pass through unchanged.
     */
    private int wait_seconds;

    public int getCert_mode() {
        return cert_mode;
    }

    public int getLogin_mode() {
        return login_mode;
    }

    public int getLogin_status() {
        return login_status;
    }

    /**
     * Returns null when no OcParams was set, so a caller must check it before reading param_info.
     */
    public OcParams getOc_params() {
        return oc_params;
    }

    public int getWait_seconds() {
        return wait_seconds;
    }

    public void setCert_mode(int cert_mode) {
        this.cert_mode = cert_mode;
    }

    public void setLogin_mode(int login_mode) {
        this.login_mode = login_mode;
    }

    public void setLogin_status(int login_status) {
        this.login_status = login_status;
    }

    public void setOc_params(OcParams oc_params) {
        this.oc_params = oc_params;
    }

    public void setWait_seconds(int wait_seconds) {
        this.wait_seconds = wait_seconds;
    }

    /**
     * Keeps param_info as a plain String; it is not typed as the ParamInfo class below.
     */
    public static class OcParams {
        private String param_info;

        public String getParam_info() {
            return param_info;
        }

        public void setParam_info(String param_info) {
            this.param_info = param_info;
        }
    }

    /**
     * Static nested and independent of any InitEntity instance; its eight string fields, including
     * the two agreement URLs, are stored and returned without any format check.
     */
    public static class ParamInfo {
        private String logo_image;
        private String company_name;
        private String company_abbreviation;
        private String private_agreement_url;
        private String user_agreement_url;

        /**
         * Three separate images for the left, middle and right parts of a float, each settable on
         * its own.
         */
        private String float_left_image;
        private String float_middle_image;
        private String float_right_image;


        public String getCompany_abbreviation() {
            return company_abbreviation;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getFloat_left_image() {
            return float_left_image;
        }

        public String getFloat_middle_image() {
            return float_middle_image;
        }

        public String getFloat_right_image() {
            return float_right_image;
        }

        public String getLogo_image() {
            return logo_image;
        }

        public String getPrivate_agreement_url() {
            return private_agreement_url;
        }

        public String getUser_agreement_url() {
            return user_agreement_url;
        }

        public void setCompany_abbreviation(String company_abbreviation) {
            this.company_abbreviation = company_abbreviation;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public void setFloat_left_image(String float_left_image) {
            this.float_left_image = float_left_image;
        }

        public void setFloat_middle_image(String float_middle_image) {
            this.float_middle_image = float_middle_image;
        }

        public void setFloat_right_image(String float_right_image) {
            this.float_right_image = float_right_image;
        }

        public void setLogo_image(String logo_image) {
            this.logo_image = logo_image;
        }

        public void setPrivate_agreement_url(String private_agreement_url) {
            this.private_agreement_url = private_agreement_url;
        }

        public void setUser_agreement_url(String user_agreement_url) {
            this.user_agreement_url = user_agreement_url;
        }
    }
}
