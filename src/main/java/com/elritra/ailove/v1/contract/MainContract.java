/*
 * MVP pair for the main screen. The presenter loads a user profile by id, collected expressions,
 * the groups, one group's members and an ExtraTab through loadJN. Only the profile and loadJN
 * results have view callbacks here.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

public class MainContract {
    public interface View extends BaseView {
        void onLoadUserProfileSuccess(MFriend friend);

        void onLoadUserProfileError(String err);

        void onLoadJNSuccess(ExtraTab tab);
    }

    public interface Presenter extends BasePresenter<View> {
        void loadUserProfile(String id);

        void loadColletExpression();

        void loadGroups();

        void loadGroupMembers(MGroup group);

        void loadJN();
    }
}
