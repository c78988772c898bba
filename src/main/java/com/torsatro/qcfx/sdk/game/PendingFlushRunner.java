/*
 * Reports the role info held in SdkCore's pendingRoleInfo, then clears that field so it is not
 * reported twice.
 */
package com.torsatro.qcfx.sdk.game;

/**
 * 刷新待处理的记录，随后将其清空。
 */
public class PendingFlushRunner implements Runnable {
    public final SdkCore sdk;

    public PendingFlushRunner(final SdkCore sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        sdk.reportRoleInfo(sdk.pendingRoleInfo);
        sdk.pendingRoleInfo = null;
    }
}
