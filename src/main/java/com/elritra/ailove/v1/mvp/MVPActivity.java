package com.elritra.ailove.v1.mvp;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elritra.ailove.ui.activity.BaseActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A screen with a presenter. The presenter class is the second type argument the subclass gives
 * (e.g. {@code extends MVPActivity<LoginContract.View, LoginPresenter>}); it is created with its
 * no-arg constructor and attached before the subclass's onCreate body runs, and detached in
 * onDestroy.
 */
public abstract class MVPActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity implements BaseView {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter(getClass(), MVPActivity.class);
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Finds the type arguments that {@code cls} (or one of its superclasses) gives to
     * {@code base} and creates an instance of the second one, the presenter.
     */
    @SuppressWarnings("unchecked")
    static <T> T createPresenter(Class<?> cls, Class<?> base) {
        Type type = cls.getGenericSuperclass();
        while (!(type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == base)) {
            cls = cls.getSuperclass();
            type = cls.getGenericSuperclass();
        }
        Class<T> presenterClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[1];
        try {
            return presenterClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("无法创建 " + presenterClass.getName(), e);
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public MaterialDialog showProgressDialog(String title, String msg) {
        return new MaterialDialog.Builder(this)
                .title(title)
                .content(msg)
                .progress(true, 0)
                .show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog(String title, String msg, MaterialDialog.SingleButtonCallback singleButtonCallback) {
        showDialog(title, msg, "确定", singleButtonCallback);
    }

    @Override
    public void showDialog(String title, String msg, String buttonMsg, MaterialDialog.SingleButtonCallback singleButtonCallback) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(msg)
                .positiveText(buttonMsg)
                .onPositive(singleButtonCallback)
                .show();
    }
}
