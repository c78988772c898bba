/*
 * Keeps the SDK's service base URLs in one lazily created shared object. Each URL is a fixed
 * prefix plus an environment suffix, and setEnvironmentSuffix rebuilds all of them except
 * sdkGameHost, so assigning the suffix field directly leaves the URLs as they were.
 */
package com.torsatro.qcfx.sdk.config;

public class UrlConfig {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    public static volatile UrlConfig instance;
    public String environmentSuffix = "";// 环境后缀
    public String sdkGameHost = "https://sdk-game" + "";

    public String sdkGameUrl = "https://sdk-game" + environmentSuffix;
    public String sdkUserUrl = "https://sdk-user" + environmentSuffix;
    public String h5Url = "https://h5sdk" + environmentSuffix;
    public String h5LoginUrl = "https://h5sdk" + environmentSuffix;
    public String h5PayUrl = "https://h5sdk" + environmentSuffix;
    public String issueUrl = "https://issue-game" + environmentSuffix;


    public static UrlConfig getInstance() {
        if (instance == null) {
            synchronized (UrlConfig.class) {
                // Checked again under the lock so that two threads which both saw null create only
                // one instance.
                if (instance == null) {
                    instance = new UrlConfig();
                }
            }
        }
        return instance;
    }

    public void setEnvironmentSuffix(String environmentSuffix) {

        this.environmentSuffix = environmentSuffix;
        issueUrl = "https://issue-game" + environmentSuffix;
        sdkGameUrl = "https://sdk-game" + environmentSuffix;
        sdkUserUrl = "https://sdk-user" + environmentSuffix;
        h5PayUrl = "https://h5sdk" + environmentSuffix;
        h5LoginUrl = "https://h5sdk" + environmentSuffix;
        h5Url = "https://h5sdk" + environmentSuffix;
    }


}
