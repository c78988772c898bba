package com.torsatro.qcfx.sdk.mvp;

/**
 * Model的接口
 */
public interface Model {
}
