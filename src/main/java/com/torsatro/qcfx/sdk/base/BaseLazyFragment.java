/*
 * Fragment base that defers loading until the fragment is both visible to the user and its view is
 * ready, then calls lazyLoad at most once per instance. Either callback may come first, so both
 * check the same three flags.
 */
package com.torsatro.qcfx.sdk.base;

import android.os.Bundle;

import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.mvp.Model;

import io.reactivex.annotations.Nullable;

public abstract class BaseLazyFragment<M extends Model, V extends BaseView, T extends BasePresenter<M, V>> extends BaseFragment<M, V, T> {
    public boolean isDataLoaded = false;// 加载完成后设为true，下次可见时不再执行加载
    public boolean isViewCreated = false;// 初始化好View时为true，避免未初始化View就加载数据

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A visible hint that came before this point could not load; this check catches up on it.
        isViewCreated = true;
        if (getUserVisibleHint() && isViewCreated && !isDataLoaded) {
            lazyLoad();
            // The flag is set only after lazyLoad returns, so if lazyLoad throws it stays false
            // and a later visibility change retries.
            isDataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //getUserVisibleHint()是否对用户可见再加载数据。
        if (getUserVisibleHint() && isViewCreated && !isDataLoaded) {
            lazyLoad();
            isDataLoaded = true;
        }
    }
    /**
     * 懒加载数据
     */
    public abstract void lazyLoad();
}
