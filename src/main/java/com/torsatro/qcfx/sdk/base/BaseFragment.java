/*
 * Base class for MVP fragments that fixes the order of setup across the fragment lifecycle.
 * onAttach keeps the host if it is a BaseActivity. onCreateView inflates the layout once and
 * reuses that view on later calls. onViewCreated then creates the presenter and gives it the view,
 * followed by initView and initData. onActivityCreated calls initEvent last. onDestroy clears the
 * presenter's view reference.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsatro.qcfx.sdk.dialog.LoadingManager;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.mvp.Model;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

public abstract class BaseFragment<M extends Model, V extends BaseView, T extends BasePresenter<M, V>> extends Fragment implements BaseView {
    public View rootView;
    public T presenter;//MVP中的P
    /**
     * Stays null when the host is not a BaseActivity.
     */
    public BaseActivity activity;

    /**
     * 获取当前视图布局Id
     */
    public abstract int getLayoutId();

    /**
     * Called from onActivityCreated, which runs after onViewCreated, so initView and initData have
     * already run.
     */
    public abstract void initEvent();//为view控件添加监听事件，这个方法尽量写在最后

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //这时候view已经加载完了,如果要添加监听之类的操作,尽量写在这个方法里
        initEvent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView is cached on the fragment, so the layout is inflated only the first time and
        // the same view is reused when the view is recreated.
        if (rootView == null) {
            // Inflating with a null parent means the layout params of the XML root are not
            // applied.
            rootView = inflater.inflate(getLayoutId(), null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused view may still sit in its previous container, and adding a view that already
        // has a parent throws, so it is detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.mView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is created each time the view is created, replacing any earlier one.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.mView = getMvpView();
        }
        initView();
        initData();
    }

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

    public abstract void initData();
    public abstract void initView();


    @Override
    public void showLoading() {
        // getActivity() is only non-null while the fragment is attached.
        LoadingManager.LoadingManagerHolder.instance.show(getActivity().getFragmentManager());
    }

    @Override
    public void hideLoading() {
        LoadingManager.LoadingManagerHolder.instance.dismiss();
    }
}
