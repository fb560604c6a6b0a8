/*
 * Loads a user's details for the detail screen, either from the local database or from the server,
 * each on a background thread. The cache path prefers the friend table and falls back to a group
 * member record turned into a non-friend MFriend. The remote path fetches the profile, stores it
 * in the friend table and returns it. Each path has its own success and error callbacks on the
 * view.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.v1.contract.FriendDetailContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

/**
 * Description: FriendDetailPresenter
 */
public class FriendDetailPresenter extends BasePresenterImpl<FriendDetailContract.View>
        implements FriendDetailContract.Presenter {

    @Override
    public void loadFriendFromInCache(final String uid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                MFriend mFriend = MFriendService.getInstance().find(uid);
                if(null == mFriend){
                    //有可能是陌生人
                    MGroupMember mGroupMember = MGroupMemberService.getInstance().find(uid);
                    if(null != mGroupMember){
                        // Only the avatar and name carry over from the member; id is set to 0 and
                        // isFriend to false, and this object is not saved.
                        mFriend = new MFriend();
                        mFriend.setAvatar(mGroupMember.getAvatar());
                        mFriend.setNickname(mGroupMember.getName());
                        mFriend.setId(0L);
                        mFriend.setIsFriend(false);
                    }else{
                        // With neither record present, the view gets onLoadFriendInCacheError,
                        // which carries no message.
                        throw new Throwable("without user info in db");
                    }
                }
                return mFriend;
            }

            @Override
            public void onSuccess(MFriend result) {
                if(null != mView){
                    mView.onLoadFriendInCacheSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if(null != mView){
                    mView.onLoadFriendInCacheError();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void loadFriendFromInRemote(final String uid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                CommandFeature commandFeature  = ClientService.getUserProfile(uid);
                if(commandFeature.hasResponse()){
                    Command command = commandFeature.getResponse();
                    // Success needs both a response and result true; the parsed profile is saved
                    // before returning, so a later cache load finds it in the friend table.
                    if(command.getBooleanParam("result")){
                        MFriend mFriend = ModelParser.parse(command);
                        MFriendService.getInstance().saveOrUpdadata(mFriend);
                        return mFriend;
                    }
                }
                // Covers both no response and result false, so the same timeout text is shown even
                // when the server answered with a refusal.
                throw new Throwable("network error with timeout");
            }

            @Override
            public void onSuccess(MFriend result) {
                if(null != mView){
                    mView.onLoadFriendFromInRemoteSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if(null != mView){
                    mView.onLoadFriendFromInRemoteError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
