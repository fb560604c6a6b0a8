/*
 * MVP pair for editing a group's notice. The presenter takes the group, the new text and an isOpen
 * flag, and the success callback receives the text and flag.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

public class GroupNoticeContract {
    public interface View extends BaseView {
        void onChangeGroupNoticeSuccess(String newNotice, boolean isOpen);

        void onChangeGroupNoticeError(String err);
    }

    public interface Presenter extends BasePresenter<View> {

        void changeGroupNotice(MGroup group, String newNotice, boolean isOpen);
    }
}
