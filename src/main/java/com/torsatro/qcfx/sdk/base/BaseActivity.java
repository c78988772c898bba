/*
 * Template activity that fixes the setup order inside onCreate: the subclass layout is inflated,
 * the launch Intent is parsed, views are found, data is loaded and listeners are attached, in that
 * sequence.
 */
package com.torsatro.qcfx.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.reactivex.annotations.Nullable;

public abstract class BaseActivity extends Activity {
    /**
     * 获取当前视图布局Id
     */
    public abstract int getLayoutId();

    public abstract void initData();
    public abstract void initListener();

    /**
     * 解析Intent 转成布尔参数等
     *
     * @param intent
     */
    public abstract void parseIntent(Intent intent);

    /**
     * 查找并初始化视图
     */
    public abstract void initView();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before initView, so that view lookups find the inflated
        // layout.
        setContentView(getLayoutId());


        Intent intent = getIntent();
        // parseIntent is skipped when no Intent is present, so subclasses cannot count on it
        // having run.
        if (intent != null) {
            parseIntent(intent);
        }
        initView();

        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
