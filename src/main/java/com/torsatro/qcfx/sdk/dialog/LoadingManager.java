/*
 * Keeps one reusable LoadingDialog and a showing flag. show adds the dialog through a fragment
 * transaction, and dismiss closes it. Both are synchronized on this manager, so the flag and the
 * dialog change together and the dialog is never added twice while it is showing.
 */
package com.torsatro.qcfx.sdk.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.torsatro.qcfx.sdk.widget.LoadingDialog;

import java.lang.reflect.Field;

public class LoadingManager {
    public LoadingDialog dialog;
    public boolean showing;

    /**
     * The shared instance is built when this nested class is first used.
     */
    public static class LoadingManagerHolder {
        public static LoadingManager instance = new LoadingManager();
    }

    public LoadingManager () {
        createDialog();
    }

    public synchronized void dismiss() {
        if (null != dialog && showing) {
            dialog.dismissAllowingStateLoss();
            showing = false;
        }
    }

    public synchronized void show(FragmentManager fragmentManager) {
        if (null == fragmentManager || null == dialog || showing) {
            return;
        }

        // 用于规避 fragment dismiss 后无法再 show 的兼容问题
        try{
            Field fieldDismiss;
            // The same dismissed dialog instance is reused, so its flags are reset here. A missing
            // field is only logged, and show carries on.
            fieldDismiss = android.app.DialogFragment.class.getDeclaredField("mDismissed");
            fieldDismiss.setAccessible(true);
            fieldDismiss.set(dialog,false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        try{
            Field fieldShown = android.app.DialogFragment.class.getDeclaredField("mShownByMe");
            fieldShown.setAccessible(true);
            fieldShown.set(dialog,true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "loadingDialog");
        // Allowing state loss stops the commit from throwing after the host has saved its state.
        transaction.commitAllowingStateLoss();
        showing = true;
    }

    public void createDialog() {
        if(null == dialog) {
            dialog = new LoadingDialog();
        }
    }

}
