/*
 * MVP pair for joining a group. It joins by id, loads the MGroup from the network or the database
 * with a success and error callback each, and fetches the group's members.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

public class GroupJoinContract {
    public interface View extends BaseView {
        void onJoinGroupSuccess();

        void onJoinGroupErr(String err);

        void onLoadGroupFromNetSuccess(MGroup group);

        void onLoadGroupFromNetError(String err);

        void onLoadGroupFromDBSuccess(MGroup group);

        void onLoadGroupFromDBError(String err);

        /**
         * Unlike the group loads, this callback carries no data.
         */
        void onGetGroupMembersSuccess();
    }

    public interface Presenter extends BasePresenter<GroupJoinContract.View> {
        void joinGroup(String groupId);

        void loadGroupFromNet(String groupId);

        void loadGroupFromDB(String groupId);

        void getGroupMembers(String groupId);
    }
}
