/*
 * Presents an update prompt whose style, layout and view ids are all looked up by name at runtime
 * through NetworkHelper. The constructor inflates the layout and wires both buttons, and the
 * caller sets mHost afterwards. Taps on the confirm view go to mHost's updateNow, and taps on the
 * cancel view go to its onExit. show is skipped while the activity is finishing, dismiss is
 * skipped once it is destroyed, and each acts only when the dialog is not already in the requested
 * state.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.view.NetworkHelper;

public class UpdateDialog extends Dialog implements View.OnClickListener{

    public Activity mActivity;
    public TextView tvConfirm,tvCancel;
    public UpdateHost mHost;



    public UpdateDialog(Activity context) {
        super(context, NetworkHelper.getStyleResId(context,"qcfx_dialog_fullscreen_transparent" ));
        mActivity = context;
        initView();

    }

    @Override
    public void show() {
        if(mActivity.isFinishing()){
            return ;
        }

        if(!isShowing()){
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if(mActivity.isDestroyed()){
            return ;
        }

        if(isShowing()){
            super.dismiss();
        }

    }

    public final void initView() {
        View dialog = View.inflate(mActivity, NetworkHelper.getLayoutResId(getContext(),"qcfx_dialog_update"), null);
        setContentView(dialog);

        tvConfirm=findViewById(NetworkHelper.getIdResId(getContext(),"tv_confirm"));
        tvCancel=findViewById(NetworkHelper.getIdResId(getContext(),"tv_cancel") );

        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(v==tvConfirm){
            // Without a host, taps do nothing and the dialog stays open.
            if(mHost!=null){
                mHost.updateNow();
            }

        }else if(v==tvCancel){

            if(mHost!=null){

                mHost.onExit();
            }

        }


    }

    public interface  UpdateHost{
        void updateNow();
        void onExit();

    }
}
