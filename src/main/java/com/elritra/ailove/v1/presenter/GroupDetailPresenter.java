/*
 * Serves the group detail screen from local services (MGroupService, MGroupMemberService) and from
 * server commands through ClientService. Loads use their own Blankj tasks. Writes (leaving, top,
 * mute, banned add-friend, banned speak) go through run, which executes a Work off the main thread
 * and reports to a Done with null or the error message while the view is attached. request is the
 * shared check on every server answer: a missing answer or a false result becomes an exception
 * whose message is the error shown.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.v1.contract.GroupDetailContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.List;

/**
 * Group detail: the profile from the database or the network, the members shown on the page,
 * quitting or disbanding, and the group's switches.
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
                // A missing group is turned into an error, so the view gets
                // onLoadGroupProfileFromDBError rather than a success with null.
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
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                Command response = request(ClientService.getGroupProfileV2(gid, 6000));
                // The fresh profile is stored before the view hears of it, so later database reads
                // already see it.
                MGroupService.getInstance().save(GroupTransfrom.parse(response), false);
                return response;
            }

            @Override
            public void onSuccess(Command response) {
                if (mView != null) {
                    // The response is parsed a second time on the main thread to give the view its
                    // own copy, separate from the one saved in the background.
                    mView.onLoadGroupProfileFromNetSuccess(GroupTransfrom.parse(response));
                    // The user's own switches and the group's banned speaking are not kept in MGroup.
                    mView.onSetGroupTopSuccess(response.getBooleanParam("top"));
                    mView.onSetGroupMuteSuccess(response.getBooleanParam("mute"));
                    mView.onSetGroupBannedSpeakSuccess(response.getBooleanParam("bannedSpeak"));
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
                // Reads at most SHOW_COUNT members from the database without any network call. No
                // onFail is written here, so a failure never reaches the view.
                return MGroupMemberService.getInstance().showListForDetail(gid, SHOW_COUNT);
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                if (mView != null) {
                    mView.onLoadGroupManagerFromDBSuccess(result);
                }
            }
        });
    }

    /**
     * Refreshes the stored members from the server, then shows page pages of the detail list.
     */
    @Override
    public void loadGroupManagerFromNet(final String gid, final int page) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<MGroupMember>>() {
            @Override
            public List<MGroupMember> doInBackground() throws Throwable {
                // A null from GroupMemberProvider.load fails the task before the database is read.
                if (GroupMemberProvider.load(gid) == null) {
                    throw new Exception("获取群成员失败");
                }
                // The limit is SHOW_COUNT times page, so page 1 asks for 15 members and page 3 for
                // 45.
                return MGroupMemberService.getInstance().showListForDetail(gid, SHOW_COUNT * page);
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                if (mView != null) {
                    mView.onLoadGroupManagerFromNetSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    // A failure is shown as a toast rather than through a dedicated error
                    // callback.
                    mView.showToast(t.getMessage());
                }
            }
        });
    }

    @Override
    public void onQuitGroup(String gid) {
        leave(gid, false);
    }

    @Override
    public void onDeleteGroup(String gid) {
        leave(gid, true);
    }

    /**
     * Quits or disbands; the group, its members, messages and room are then dropped here too.
     */
    private void leave(final String gid, final boolean delete) {
        run(() -> {
            // The server request runs first. If it throws, nothing local is deleted and the view
            // gets the error toast.
            request(delete ? ClientService.deleteGroup(gid) : ClientService.quitGroup(gid));
            // Local cleanup runs only after the server has agreed. It removes the messages, the
            // members, the group record and then its room, all keyed by gid.
            MMessageService.getInstance().deleteMessageListById(gid);
            MGroupMemberService.getInstance().deleteAll(gid, false);
            MGroupService.getInstance().delete(gid);
            MRoomService.getInstance().delete(gid);
        }, error -> {
            if (error == null) {
                // Posting gid on M_ROOM_LIST_UPDATE lets observers of the room list react to the
                // removed group; postValue delivers it on the main thread.
                LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name()).postValue(gid);
                mView.onDelteGroupSuccess();
            } else {
                mView.showToast(error);
            }
        });
    }

    @Override
    public void setGroupTop(final String gid, final boolean show) {
        run(() -> request(ClientService.groupSetTop(gid, show)), error -> {
            if (error == null) {
                // Success echoes the requested value back to the view as the new state.
                mView.onSetGroupTopSuccess(show);
            } else {
                mView.showToast(error);
            }
        });
    }

    @Override
    public void setGroupMute(final String gid, final boolean mute) {
        run(() -> request(ClientService.groupSetMute(gid, mute)), error -> {
            if (error == null) {
                mView.onSetGroupMuteSuccess(mute);
            } else {
                // The requested mute value comes back together with the error, so the view knows
                // which change failed.
                mView.onSetGroupMuteError(mute, error);
            }
        });
    }

    @Override
    public void setCanAddFriend(final String gid, final boolean canAddFriend) {
        run(() -> {
            // The server flag is the inverse of the screen's: canAddFriend true sends banned
            // false.
            request(ClientService.groupBannedAddFriend(gid, !canAddFriend));
            MGroup group = MGroupService.getInstance().find(gid);
            // The stored group is updated to match only if it is present; a missing one is skipped
            // without an error.
            if (group != null) {
                group.setBannedAddFriend(!canAddFriend);
                MGroupService.getInstance().save(group, true);
            }
        }, error -> {
            if (error == null) {
                mView.onSetCanAddFriendSuccess(canAddFriend);
            } else {
                mView.onSetCanAddFriendError(canAddFriend, error);
            }
        });
    }

    @Override
    public void setGroupBannedSpeak(final String gid, final boolean isBanned) {
        run(() -> request(ClientService.groupBannedSpeak(gid, isBanned)), error -> {
            if (error == null) {
                mView.onSetGroupBannedSpeakSuccess(isBanned);
            } else {
                mView.onSetGroupBannedSpeakError(isBanned, error);
            }
        });
    }

    /**
     * A background step that may throw; its message becomes the error handed to Done.
     */
    private interface Work {
        void run() throws Exception;
    }

    private interface Done {
        /** Called on the main thread while the view is attached; error is null on success. */
        void done(String error);
    }

    /**
     * Runs work on the cached pool. A normal return calls done(null), any throwable calls done
     * with its message, and neither is called once the view is detached. Because done runs only
     * while mView is set, the Done bodies above use mView without checking it.
     */
    private void run(final Work work, final Done done) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                work.run();
                // The Boolean result only marks completion and is never read.
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    done.done(null);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    done.done(t.getMessage());
                }
            }
        });
    }

    /**
     * The answer of a request, or the reason it failed as an exception.
     */
    private static Command request(CommandFeature feature) throws Exception {
        // A feature with no response is reported as a network timeout.
        if (!feature.hasResponse()) {
            throw new Exception("网络连接超时");
        }
        Command response = feature.getResponse();
        // A response whose result param is false fails with the server's msg param. For example, a
        // refused quit surfaces that msg in the toast.
        if (!response.getBooleanParam("result")) {
            throw new Exception(response.getStringParam("msg"));
        }
        return response;
    }
}
