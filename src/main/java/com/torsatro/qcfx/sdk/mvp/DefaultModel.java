package com.torsatro.qcfx.sdk.mvp;

/**
 * 默认的Model
 */
public class DefaultModel implements Model {
}
