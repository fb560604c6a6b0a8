/*
 * MVP pair that loads a friend's profile by id, either from a local cache or from a remote source.
 * Each source has its own success and error callback, and only the remote error carries a message.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

public class FriendDetailContract {
    public interface View extends BaseView {
        void onLoadFriendInCacheSuccess(MFriend friend);

        void onLoadFriendInCacheError();

        void onLoadFriendFromInRemoteSuccess(MFriend friend);

        void onLoadFriendFromInRemoteError(String errMsg);
    }

    public interface Presenter extends BasePresenter<View> {
        void loadFriendFromInCache(String friendId);

        void loadFriendFromInRemote(String friendId);
    }
}
