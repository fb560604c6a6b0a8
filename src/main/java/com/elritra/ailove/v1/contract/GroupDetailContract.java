/*
 * MVP pair for a group's detail screen. The presenter loads the group profile and its managers,
 * each from the database or the network. It also quits or deletes the group and changes its top,
 * mute, can-add-friend and banned-speak settings. The view gets a success callback for the loads,
 * the delete and each setting.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

public class GroupDetailContract {
    public interface View extends BaseView {
        void onLoadGroupProfileFromDBSuccess(MGroup group);

        void onLoadGroupProfileFromDBError(String err);

        void onLoadGroupProfileFromNetSuccess(MGroup group);

        void onLoadGroupProfileFromNetError(String err);

        void onLoadGroupManagerFromDBSuccess(List<MGroupMember> managers);

        void onLoadGroupManagerFromNetSuccess(List<MGroupMember> managers);

        void onDelteGroupSuccess();

        void onSetGroupTopSuccess(boolean show);

        void onSetGroupMuteSuccess(boolean mute);

        /**
         * Mute, can-add-friend and banned-speak each report errors with the requested boolean and
         * a message, so the view knows which state failed. setGroupTop declares only a success
         * callback.
         */
        void onSetGroupMuteError(boolean mute, String err);

        void onSetCanAddFriendSuccess(boolean canAddFriend);

        void onSetCanAddFriendError(boolean canAddFriend, String err);

        void onSetGroupBannedSpeakSuccess(boolean isBanned);

        void onSetGroupBannedSpeakError(boolean isBanned, String err);
    }

    public interface Presenter extends BasePresenter<GroupDetailContract.View> {
        void loadGroupProfileFromDB(String groupId);

        void loadGroupProfileFromNet(String groupId);

        void onQuitGroup(String groupId);

        void onDeleteGroup(String groupId);

        void setGroupTop(String groupId, boolean show);

        void setGroupMute(String groupId, boolean mute);

        void setCanAddFriend(String groupId, boolean canAddFriend);

        void setGroupBannedSpeak(String groupId, boolean isBanned);

        void loadGroupManagerFromDB(String groupId);

        /**
         * Managers come from the network one page at a time, while the database load takes just
         * the group id.
         */
        void loadGroupManagerFromNet(String groupId, int page);
    }
}
