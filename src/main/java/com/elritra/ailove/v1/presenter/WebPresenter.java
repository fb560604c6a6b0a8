/*
 * An empty presenter for the web contract, adding nothing to BasePresenterImpl.
 */
package com.elritra.ailove.v1.presenter;

import com.elritra.ailove.v1.contract.WebContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

public class WebPresenter extends BasePresenterImpl<WebContract.View>
        implements WebContract.Presenter {
}
