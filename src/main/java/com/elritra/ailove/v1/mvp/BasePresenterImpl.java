package com.elritra.ailove.v1.mvp;

/**
 * Presenters are created by reflection in MVPActivity / MVPFragment, so a subclass keeps the
 * public no-arg constructor. mView is null after detachView, so callbacks check it first.
 */
public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    protected V mView;

    public BasePresenterImpl() {
    }

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
