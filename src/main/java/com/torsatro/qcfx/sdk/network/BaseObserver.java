/*
 * RxJava observer that shows a loading indicator while a request runs and splits its outcome into
 * onSuccess and onFailure for subclasses. Each emitted item must be a BaseHttpResult whose success
 * flag picks the callback; thrown errors become an ErrorHandler message plus a network flag.
 */
package com.torsatro.qcfx.sdk.network;

import android.accounts.NetworkErrorException;

import com.torsatro.qcfx.sdk.error.ErrorHandler;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer {

    public BaseView iView;//view接口对象

    /**
     * When false, or when iView is null, showLoading and hideLoading are never called.
     */
    public boolean loadingEnabled = true;//是否显示加载动画

    public BaseObserver(BaseView iView) {
        this.iView = iView;
    }

    public BaseObserver(BaseView iView, boolean loadingEnabled) {
        this.iView = iView;
        this.loadingEnabled = loadingEnabled;

    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        //网络型的异常
        if (e instanceof ConnectException
                || e instanceof TimeoutException
                || e instanceof NetworkErrorException
                || e instanceof UnknownHostException) {

            onFailure(ErrorHandler.handle(e).message, true);
        } else {//逻辑型的异常
            onFailure(ErrorHandler.handle(e).message, false);
        }
    }

    @Override
    public void onComplete() {
        // After onNext has already hidden loading, this hides it a second time.
        dismissLoading();
    }

    @Override
    public void onNext(Object t) {
        // Any other item type fails this cast with a ClassCastException.
        BaseHttpResult result = (BaseHttpResult) t;
        dismissLoading();
        if (result.isSuccessFul()) {
            onSuccess((BaseHttpResult<T>) result);
        } else {
            onFailure(result.getMsg(), false);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (loadingEnabled && iView != null) {
            iView.showLoading();
        }
    }

    public final void dismissLoading() {
        if (loadingEnabled && iView != null) {
            iView.hideLoading();
        }
    }

    /**
     * 请求成功时调用
     */
    public abstract void onSuccess(BaseHttpResult<T> result);

    /**
     * 请求失败时调用
     */
    public abstract void onFailure(String msg, boolean isNetWorkError);

}
