/*
 * MVP pair that lists a group's banned members and removes one. A successful removal returns an
 * MGroupMember, and a failed one returns an error string.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

public class GroupMemberBannerListContract {
    public interface View extends BaseView {
        void onGetGroupMemberBannedList(List<MGroupMember> mGroupMembers);

        void onRemoveSuccess(MGroupMember mGroupMember);

        void onRemoveError(String err);
    }

    public interface Presenter extends BasePresenter<GroupMemberBannerListContract.View> {
        void getGroupMemberBannedList(String groupId);

        void remove(String groupId, MGroupMember mGroupMember);
    }
}
