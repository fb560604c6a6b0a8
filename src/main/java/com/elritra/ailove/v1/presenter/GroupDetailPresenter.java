package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.v1.contract.GroupDetailContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.Collections;
import java.util.List;

/**
 * Group detail: the profile from the database or the network and the members shown on the page.
 * Quitting, deleting and the group switches need requests the app does not have yet (issue 7).
 */
public class GroupDetailPresenter extends BasePresenterImpl<GroupDetailContract.View>
        implements GroupDetailContract.Presenter {

    /** Members shown on the detail page: owner, admins, then members. */
    private static final int SHOW_COUNT = 15;

    @Override
    public void loadGroupProfileFromDB(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                MGroup group = MGroupService.getInstance().find(gid);
                if (group == null) {
                    throw new Exception("找不到这个群");
                }
                return group;
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView != null) {
                    mView.onLoadGroupProfileFromDBSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadGroupProfileFromDBError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void loadGroupProfileFromNet(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getGroupProfileV2(gid, 6000);
                if (!feature.hasResponse()) {
                    throw new Exception("网络连接超时");
                }
                Command response = feature.getResponse();
                if (!response.getBooleanParam("result")) {
                    throw new Exception(response.getStringParam("msg"));
                }
                MGroup group = GroupTransfrom.parse(response);
                MGroupService.getInstance().save(group, false);
                return group;
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView != null) {
                    mView.onLoadGroupProfileFromNetSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadGroupProfileFromNetError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void loadGroupManagerFromDB(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<MGroupMember>>() {
            @Override
            public List<MGroupMember> doInBackground() {
                List<MGroupMember> members = MGroupMemberService.getInstance().showListForDetail(gid, SHOW_COUNT);
                // showListForDetail adds the owner even when none is stored.
                members.removeAll(Collections.singleton(null));
                return members;
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                if (mView != null) {
                    mView.onLoadGroupManagerFromDBSuccess(result);
                }
            }
        });
    }

    @Override
    public void loadGroupManagerFromNet(String gid, int page) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public void onQuitGroup(String gid) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public void onDeleteGroup(String gid) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public void setGroupTop(String gid, boolean show) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public void setGroupMute(String gid, boolean mute) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public void setCanAddFriend(String gid, boolean canAddFriend) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    public void setGroupBannedSpeak(String gid, boolean isBanned) {
        throw new UnsupportedOperationException("issue 7");
    }
}
