/*
 * Confirm/cancel dialog on a full-screen transparent style. The constructor inflates the layout
 * and wires both buttons, and clicks are forwarded to an optional ExitListener. show and dismiss
 * do nothing while the host activity is finishing.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.view.NetworkHelper;

public class ExitDialog extends Dialog implements View.OnClickListener{
    public Activity activity;
    public TextView confirmButton;
    public TextView cancelButton;
    /**
     * Set by the caller after construction; while it is null, clicks do nothing, and neither click
     * closes the dialog by itself.
     */
    public ExitListener listener;

    public ExitDialog(Activity activity) {
        super(activity, NetworkHelper.getStyleResId(activity, "qcfx_dialog_fullscreen_transparent"));
        this.activity = activity;

        initViews();
    }

    @Override
    public void dismiss() {
        // Skipping while the activity finishes avoids acting on a window that is being torn down.
        if (activity.isFinishing()) {
            return;
        }
        if (isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Views are found by resource name at runtime, so the inflated layout must contain tv_confirm
     * and tv_cancel or the listener calls below get a null view.
     */
    public final void initViews() {
        View view = View.inflate(activity, NetworkHelper.getLayoutResId(getContext(), "qcfx_dialog_exit"), null);
        setContentView(view);

        confirmButton = findViewById(NetworkHelper.getIdResId(getContext(), "tv_confirm"));
        cancelButton = findViewById(NetworkHelper.getIdResId(getContext(), "tv_cancel"));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (null != listener) { listener.onConfirm(); }
        } else if (v == cancelButton) {
            if (null != listener) { listener.onCancel(); }
        }
    }

    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        // A second show on a visible dialog is a no-op.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    public interface ExitListener {
        void onConfirm();
        void onCancel();
    }
}
