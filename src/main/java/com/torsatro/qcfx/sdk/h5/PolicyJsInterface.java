/*
 * Two methods: one returns extra info as text, and one finishes the fragment.
 */
package com.torsatro.qcfx.sdk.h5;

public interface PolicyJsInterface {

    String getExtInfo();

    void finishFragment();
}
