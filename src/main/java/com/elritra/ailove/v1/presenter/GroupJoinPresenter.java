/*
 * Loads a group for a join screen from the local database or from the server, checks whether its
 * member list can be loaded, and sends a join request. Each step runs on a ThreadUtils cached
 * background thread. Every task does its blocking work in doInBackground and reports to the view
 * only from onSuccess or onFail, and skips the report when mView is null. The network load saves
 * the parsed group locally before returning it, so a later loadGroupFromDB call for the same gid
 * can read that copy.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.v1.contract.GroupJoinContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.List;

public class GroupJoinPresenter extends BasePresenterImpl<GroupJoinContract.View> implements GroupJoinContract.Presenter {
    @Override
    public void loadGroupFromDB(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                return MGroupService.getInstance().find(gid);
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView == null) {
                    return;
                }

                // A missing row is reported as an error with an empty message rather than as a
                // success with null, so onLoadGroupFromDBSuccess never receives a null group.
                if (result != null) {
                    mView.onLoadGroupFromDBSuccess(result);
                } else {
                    mView.onLoadGroupFromDBError("");
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadGroupFromDBError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void loadGroupFromNet(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                // The second argument, 6000, is the wait passed for the profile reply. No reply
                // becomes an exception with a fixed message, so onFail handles timeouts and server
                // refusals in the same way.
                CommandFeature groupProfile = ClientService.getGroupProfileV2(gid, 6000);
                if (!groupProfile.hasResponse()) {
                    throw new Exception("网络连接超时");
                }

                Command response = groupProfile.getResponse();
                // A false result flag makes the server's msg text the exception message, which
                // onFail passes to onLoadGroupFromNetError.
                if (!response.getBooleanParam("result")) {
                    throw new Exception(groupProfile.getResponse().getStringParam("msg"));
                }

                MGroup group = GroupTransfrom.parse(response);
                // The parsed group is saved, with false as the second flag, before it is returned.
                // This is the same service that loadGroupFromDB reads from.
                MGroupService.getInstance().save(group, false);
                return group;
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView == null) {
                    return;
                }

                mView.onLoadGroupFromNetSuccess(result);
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadGroupFromNetError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void getGroupMembers(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<MGroupMember>>() {
            @Override
            public List<MGroupMember> doInBackground() {
                // This is a SimpleTask with no onFail override, so an exception thrown by
                // GroupMemberProvider.load reaches none of the view's callbacks.
                return GroupMemberProvider.load(gid);
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                // null when the request failed: nothing is stored, and no error callback is declared
                if (mView != null && result != null) {
                    // The member list itself is not handed over; the view is only told that a
                    // non-null list came back.
                    mView.onGetGroupMembersSuccess();
                }
            }
        });
    }

    @Override
    public void joinGroup(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.joinGroupProfile(gid);
                if (!feature.hasResponse()) {
                    throw new Exception("网络请求超时");
                }

                Command response = feature.getResponse();
                // The value returned is always true, because false throws just below, so onSuccess
                // ignores it.
                boolean result = response.getBooleanParam("result");
                if (!result) {
                    throw new Exception(feature.getResponse().getStringParam("msg"));
                }

                return result;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onJoinGroupSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onJoinGroupErr(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
