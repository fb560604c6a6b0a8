/*
 * Gives fragments the same presenter wiring as MVPActivity. onCreate builds the presenter through
 * MVPActivity.createPresenter, which walks up from the concrete class to the type arguments it
 * gives MVPFragment, and attaches this fragment as the view; onDestroy detaches it. The toast and
 * dialog methods use the fragment's getContext(), which is null while the fragment is not attached
 * to a host.
 */
package com.elritra.ailove.v1.mvp;

import android.os.Bundle;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elritra.ailove.ui.fragment.BaseFragment;

/**
 * A fragment with a presenter, created from the second type argument as in MVPActivity. It is
 * attached in onCreate, before onCreateView, and detached in onDestroy. getContext() is the
 * Fragment's own.
 */
public abstract class MVPFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment implements BaseView {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPresenter = MVPActivity.createPresenter(getClass(), MVPFragment.class);
        // The view is attached before super.onCreate, so the presenter already has its view when
        // the base class's onCreate runs and when a subclass's onCreate body continues after its
        // super call.
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mPresenter is null only if onCreate did not get as far as creating it.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public MaterialDialog showProgressDialog(String title, String msg) {
        return new MaterialDialog.Builder(getContext())
                .title(title)
                .content(msg)
                .progress(true, 0)
                .show();
    }

    @Override
    public void showDialog(String title, String msg, MaterialDialog.SingleButtonCallback singleButtonCallback) {
        showDialog(title, msg, "确定", singleButtonCallback);
    }

    @Override
    public void showDialog(String title, String msg, String buttonMsg, MaterialDialog.SingleButtonCallback singleButtonCallback) {
        new MaterialDialog.Builder(getContext())
                .title(title)
                .content(msg)
                .positiveText(buttonMsg)
                .onPositive(singleButtonCallback)
                .show();
    }
}
