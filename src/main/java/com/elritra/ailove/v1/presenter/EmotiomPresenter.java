/*
 * Presenter for EmotiomContract that adds nothing beyond what BasePresenterImpl provides.
 */
package com.elritra.ailove.v1.presenter;

import com.elritra.ailove.v1.contract.EmotiomContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

public class EmotiomPresenter extends BasePresenterImpl<EmotiomContract.View>
        implements EmotiomContract.Presenter {
}
