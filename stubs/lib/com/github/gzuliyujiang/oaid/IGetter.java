// Stand-in for the OAID library com.github.gzu-liyujiang:Android_CN_OAID (not served by a registry reachable here): callback of DeviceID.getOAID.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
