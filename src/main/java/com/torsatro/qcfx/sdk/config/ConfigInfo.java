package com.torsatro.qcfx.sdk.config;

import java.io.Serializable;

public class ConfigInfo implements Serializable {
    public String channel;
    public boolean loggable;
    public String apiHost;
    public String issueHost;
    public String h5Host;
    public String h5LoginHost;
    public boolean userHost;
    public boolean sandbox;

}
