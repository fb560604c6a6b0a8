/*
 * View-side contract that presenters call back into: toasts, a progress dialog it returns, titled
 * dialogs with a button callback, and the Android Context.
 */
package com.elritra.ailove.v1.mvp;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public interface BaseView {
    void showToast(String msg);

    MaterialDialog showProgressDialog(String title, String msg);

    Context getContext();

    void showDialog(String title, String msg, MaterialDialog.SingleButtonCallback singleButtonCallback);
    void showDialog(String title, String msg,String buttonMsg, MaterialDialog.SingleButtonCallback singleButtonCallback);
}
