/*
 * Empty MVP pair: the view and presenter add nothing to the base interfaces.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

public class WebContract {
    public interface View extends BaseView {

    }

    public interface Presenter extends BasePresenter<View> {

    }
}
