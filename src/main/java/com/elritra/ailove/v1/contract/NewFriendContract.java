/*
 * MVP pair for friend requests. It loads a friend's profile by id, with a success callback that
 * carries no data. It also accepts an MNewFriend, whose success callback passes an MNewFriend
 * back.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

public class NewFriendContract {
    public interface View extends BaseView {
        void onLoadFriendProfileSuccess();

        void onLoadFriendProfileError(String err);

        void acceptFriendSuccess(MNewFriend mNewFriend);

        void acceptFriendError(String err);
    }

    public interface Presenter extends BasePresenter<View> {
        void loadFriendProfile(String friendId);

        void acceptFriend(MNewFriend mNewFriend);
    }
}
