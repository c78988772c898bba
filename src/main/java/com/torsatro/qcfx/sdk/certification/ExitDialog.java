/*
 * Full-screen dialog with a single exit button whose click is forwarded to an optional Listener.
 * Its layout, style and button id are looked up through NetworkHelper by name. show and dismiss do
 * nothing once the owning activity is finishing, and they skip calls that would not change
 * visibility.
 */
package com.torsatro.qcfx.sdk.certification;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.view.NetworkHelper;

/**
 * 提示框，点击按钮退出游戏
 *
 */
public class ExitDialog extends Dialog implements View.OnClickListener{


    public TextView confirmView;
    public Activity activity;
    /**
     * Set by the caller after construction; while it is null, clicks do nothing.
     */
    public Listener listener;

    public ExitDialog(Activity context) {
        super(context, NetworkHelper.getStyleResId(context,"qcfx_dialog_fullscreen_transparent" ));
        this.activity=context;
        initView();

    }

    @Override
    public void show() {
        if(activity.isFinishing()){
            return ;
        }

        if(!isShowing()){
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if(activity.isFinishing()){
            return ;
        }

        if(isShowing()){
            super.dismiss();
        }
    }

    public final void initView() {
        View dialog = View.inflate(activity, NetworkHelper.getLayoutResId(getContext(),"qcfx_reminder_tip"), null);
        setContentView(dialog);

        // The button id must exist in the layout, or the next line throws a NullPointerException.
        confirmView = findViewById(NetworkHelper.getIdResId(getContext(),"tv_exit_game"));
        confirmView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        if (v == confirmView) {

            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public  interface Listener {

        void onConfirm();

    }
}
