/*
 * Holds SDK configuration as public fields: ids, version, agreement texts and exit or agreement
 * flags, serializable with Java serialization.
 */
package com.torsatro.qcfx.sdk.config;

import java.io.Serializable;

public class ConfigInfo implements Serializable {
    public String appId;
    public boolean exitDialogEnabled;
    public String gameId;
    public String sdkVersion;
    public String privacyPolicyText;
    public String userAgreementText;
    public boolean showAgreement;
    public boolean sdkExitEnabled;

}
