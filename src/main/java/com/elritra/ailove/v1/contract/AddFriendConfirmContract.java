/*
 * MVP pair for sending a friend request: addFriend takes an id and a message, and the view learns
 * of success or gets an error string.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

public class AddFriendConfirmContract {
    public interface View extends BaseView {
        void onAddFriendSuccess();

        void onAddFriendError(String error);
    }

    public interface Presenter extends BasePresenter<AddFriendConfirmContract.View> {
        void addFriend(String id, String msg);
    }
}
