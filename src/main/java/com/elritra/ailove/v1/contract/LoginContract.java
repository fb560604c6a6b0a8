/*
 * MVP pair for signing in. getPhoneCode requests a code for a phone number, verifyCode checks it
 * along with an area code, and login takes an AuthUser.AuthType. Each step has its own success and
 * error callback, and only the phone-code error carries no message.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

public class LoginContract {
    public interface View extends BaseView {
        void onGetPhoneCodeSuccess(String phoneNumber);

        void onGetPhoneCodeError();

        void onVerfyCodeSuccess();

        void onVerfyCodeError(String err);

        void onLoginSuccess();

        void onLoginError(String err);
    }

    public interface Presenter extends BasePresenter<LoginContract.View> {
        void getPhoneCode(String phone);

        void verifyCode(String phone, String code, String phoneAreaCode);

        void login(AuthUser.AuthType authType);
    }
}
