/*
 * Loads the user profile either from the local database or from the server, and clears the image
 * disk cache, each on a ThreadUtils background thread with the outcome reported to the attached
 * view. Work happens in doInBackground; an exception thrown there is routed to onFail, and a
 * returned value to onSuccess. The network path also saves the profile it builds to the database,
 * so a later database load can return it. Every callback checks mView for null first, so a result
 * that arrives with no view attached is dropped.
 */
package com.elritra.ailove.v1.presenter;

import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.v1.contract.MeContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

public class MePresenter extends BasePresenterImpl<MeContract.View>
        implements MeContract.Presenter{

    @Override
    public void clearCache(Context mContext) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Glide's disk cache has to be cleared off the main thread, which is why this runs
                // in doInBackground; a failure lands in the empty onFail, so the view hears
                // nothing.
                Glide.get(mContext).clearDiskCache();
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if(mView!=null){
                    mView.onClearCacheSuccess();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });

    }

    @Override
    public void getUserProfileFromDB() {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MUser>() {
            @Override
            public MUser doInBackground() throws Throwable {
                // A null row is turned into an exception so the view learns of a missing profile
                // through its error callback with this message, not through a null success.
                MUser muser = MUserService.getInstance().find();
                if (muser != null) {
                    return muser;
                } else {
                    throw new Exception("找不到这个人");
                }
            }

            @Override
            public void onSuccess(MUser result) {
                if (mView != null) {
                    mView.onGetUserProfileFromDBSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onGetUserProfileFromDBError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void getUserProfileFromNet() {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MUser>() {
            @Override
            public MUser doInBackground() throws Throwable {
                CommandFeature infoFeature = ClientService.getUserInfo();
                // Without a response the task fails with a timeout message. With one, each field
                // is copied by key into a fresh MUser, and mute is true only when the server sends
                // exactly 1, so 0 or 2 both give false.
                if(infoFeature.hasResponse()){
                    Command command = infoFeature.getResponse();
                    MUser muser = new MUser();
                    muser.setNickname(command.getStringParam("nickname"));
                    muser.setAvatar(command.getStringParam("headimg"));
                    muser.setMute(command.getIntParam("mute") == 1);
                    muser.setUsername(command.getStringParam("username"));
                    muser.setFeedimg(command.getStringParam("feedimg"));
                    // The profile is saved before it is returned, so getUserProfileFromDB can
                    // serve it next time.
                    MUserService.getInstance().save(muser);
                    return muser;
                } else {
                    throw new Exception("网络连接超时");
                }
            }

            @Override
            public void onSuccess(MUser result) {
                if (mView != null) {
                    mView.onGetUserProfileFromNetSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onGetUserProfileFromNetError(t.getMessage());
                }
            }
        });
    }

}
