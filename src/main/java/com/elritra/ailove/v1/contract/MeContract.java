/*
 * MVP pair for the user's own profile, loaded from the database or the network with a success and
 * error callback each. It also clears the cache, which needs an Android Context and reports only
 * success.
 */
package com.elritra.ailove.v1.contract;

import android.content.Context;

import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

public class MeContract {
    public interface View extends BaseView {

        void onGetUserProfileFromDBSuccess(MUser user);

        void onGetUserProfileFromDBError(String err);


        void onGetUserProfileFromNetSuccess(MUser user);

        void onGetUserProfileFromNetError(String err);

        void onClearCacheSuccess();

    }

    public interface Presenter extends BasePresenter<View> {
        void getUserProfileFromDB();

        void getUserProfileFromNet();

        void clearCache(Context context);
    }
}
