/*
 * Drives the resend countdown on the login screen's send-code button. Each timer run decrements
 * fragment.countdownSeconds, and button changes go through runOnUiThread because the timer thread
 * must not touch views.
 */
package com.torsatro.qcfx.sdk.login;

import com.torsatro.qcfx.sdk.ui.login.LoginFragment;

import java.util.TimerTask;

public class SmsCountdownTask extends TimerTask {
    public final LoginFragment fragment;

    public SmsCountdownTask(LoginFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.countdownSeconds--;
        // Starting from 60, the runs show 59s down to 2s. The run that reaches 1 cancels the task,
        // resets the count to 60 for the next send and re-enables the button.
        if (fragment.countdownSeconds <= 1) {
            this.cancel();
            fragment.countdownSeconds = 60;
            // No UI work when the fragment is detached or its activity is finishing.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.sendCodeView.setEnabled(true);
                    fragment.sendCodeView.setText("获取验证码");

                }
            });
            return;
        }
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) return;
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.sendCodeView.setEnabled(false);
                fragment.sendCodeView.setText(fragment.countdownSeconds + "s重新获取");
            }
        });
    }
}
