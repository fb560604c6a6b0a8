/*
 * Presenter for the home web view that declares no methods of its own and relies only on what
 * BasePresenterImpl provides.
 */
package com.elritra.ailove.v1.presenter;

import com.elritra.ailove.v1.contract.HomeWebContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

public class HomeWebPresenter extends BasePresenterImpl<HomeWebContract.View> implements HomeWebContract.Presenter {
}
