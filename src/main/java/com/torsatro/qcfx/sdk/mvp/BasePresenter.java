/*
 * Base presenter holding a model built at construction and a view assigned from outside.
 */
package com.torsatro.qcfx.sdk.mvp;

/**
 * 基类Presenter，采用范型统一处理Model和View
 */
public abstract class BasePresenter<M extends Model, V extends BaseView> {

    public V mView;
    public M mModel;

    // 创建对应的Model，在构造时调用
    public abstract M createModel();

    public BasePresenter(){
        // Runs before subclass field initializers, so createModel must not rely on them.
        mModel = createModel();
    }
}
