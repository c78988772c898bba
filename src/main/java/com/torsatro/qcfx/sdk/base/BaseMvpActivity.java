/*
 * Activity base that wires an MVP presenter to its view: the presenter is created and given the
 * view before BaseActivity.onCreate runs the setup steps, and the link is cleared on destroy.
 * Loading calls go to one shared LoadingManager instance.
 */
package com.torsatro.qcfx.sdk.base;

import android.os.Bundle;

import com.torsatro.qcfx.sdk.dialog.LoadingManager;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.mvp.Model;

import io.reactivex.annotations.Nullable;

public abstract class BaseMvpActivity<M extends Model, V extends BaseView, T extends BasePresenter<M, V>> extends BaseActivity implements BaseView {

    public T presenter;//MVP中的P

    /**
     * 获取在View接口中的View
     *
     * @return
     */
    public abstract V getMvpView();

    /**
     * 创建presenter，由子类实现
     *
     * @return
     */
    public abstract T createPresenter();

    @Override
    public void showLoading() {
        LoadingManager loadingManager = LoadingManager.LoadingManagerHolder.instance;
        loadingManager.show(getFragmentManager());
    }

    @Override
    public void hideLoading() {
        LoadingManager loadingManager = LoadingManager.LoadingManagerHolder.instance;
        loadingManager.dismiss();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter must exist before super.onCreate, because initView, initData and
        // initListener run inside that call.
        presenter = createPresenter();
        // A null presenter is allowed; no view is attached in that case.
        if (presenter != null) {
            presenter.mView = getMvpView();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing mView drops the presenter's reference to the destroyed activity.
        if (presenter != null)
            presenter.mView = null;
    }
}
