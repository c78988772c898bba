/*
 * Loading and error callbacks that every MVP view must provide.
 */
package com.torsatro.qcfx.sdk.mvp;

public interface BaseView {

    void showLoading();

    void hideLoading();

    void showError(String msg);
}
