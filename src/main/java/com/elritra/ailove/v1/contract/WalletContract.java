/*
 * MVP pair for the wallet screen. checkPassword leads to either an error message or onNoPassword.
 * loadWalletDetail fetches one page of WalletMoenyDetail records, and the money amount arrives as
 * a long.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.v1.bean.WalletMoenyDetail;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

public class WalletContract {
    public interface View extends BaseView {
        void onCheckPasswordError(String err);

        void onNoPassword();

        void onGetMoneySuccess(long money);

        void onLoadWalletDetailsSuccess(List<WalletMoenyDetail> walletMoenyDetails);
    }

    public interface Presenter extends BasePresenter<View> {
        void checkPassword();

        void loadWalletDetail(int page);
    }
}
