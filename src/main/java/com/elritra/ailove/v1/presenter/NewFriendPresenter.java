/*
 * Accepts a pending friend request and fetches a friend's profile into the local store, each as a
 * network call on a ThreadUtils background thread with the result reported to the attached view.
 * Both calls succeed only when a response arrives and its result flag is true; in any other case
 * they throw, which reaches onFail and the view's error callback with the message. The profile
 * fetch parses the response into an MFriend and saves it before the view is told.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.v1.contract.NewFriendContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

public class NewFriendPresenter extends BasePresenterImpl<NewFriendContract.View>
        implements NewFriendContract.Presenter{

    @Override
    public void acceptFriend(final MNewFriend newFriend) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // The request is answered by the requester's id, and the same MNewFriend object is
                // passed back to acceptFriendSuccess.
                CommandFeature feature = ClientService.allowAddFriend(newFriend.getFromId());
                if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                    return true;
                } else {
                    // A plain Throwable still goes through onFail. A missing response and a false
                    // result share this one message.
                    throw new Throwable("网络连接超时");

                }
            }

            @Override
            public void onSuccess(Boolean result) {
                // doInBackground only ever returns true, so in practice only the null check on
                // mView decides here.
                if (mView != null && result) {
                    mView.acceptFriendSuccess(newFriend);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.acceptFriendError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void loadFriendProfile(final String fid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getUserProfile(fid);
                if(feature.hasResponse() && feature.getResponse().getBooleanParam("result")){
                    MFriend mFriend = ModelParser.parse(feature.getResponse());
                    // The save finishes before true is returned, so by the time
                    // onLoadFriendProfileSuccess runs, the parsed friend is already in the store.
                    MFriendService.getInstance().save(mFriend, true);
                    return true;
                }else{
                    throw new Throwable("获取好友信息超时");
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null && result) {
                    mView.onLoadFriendProfileSuccess();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadFriendProfileError(t.getMessage());
                }
            }
        });
    }
}
