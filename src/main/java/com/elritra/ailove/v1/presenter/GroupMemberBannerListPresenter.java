/*
 * Fetches the list of muted members of a group from the server and lifts the mute on one member at
 * a time. Each request runs on a ThreadUtils cached thread and reports to the view on completion.
 * The list task turns each raw member map into an MGroupMember tagged with the group id and the
 * logged-in user id, and computes a lowercase pinyin form of the name. remove sends a mute value
 * of 0 for one member and, on success, gives that same member object back to the view.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.v1.contract.GroupMemberBannerListContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupMemberBannerListPresenter extends BasePresenterImpl<GroupMemberBannerListContract.View> implements GroupMemberBannerListContract.Presenter {
    @Override
    public void getGroupMemberBannedList(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<List<MGroupMember>>() {
            @Override
            public List<MGroupMember> doInBackground() throws Throwable {
                CommandFeature groupMemberBannedList = ClientService.getGroupMemberBannedList(gid);
                if (!groupMemberBannedList.hasResponse()) {
                    // Only a missing reply throws. A reply whose result is false falls through and
                    // yields an empty list, so the view gets onGetGroupMemberBannedList with no
                    // members instead of an error toast.
                    throw new Exception("获取禁言列表失败");
                }

                Command response = groupMemberBannedList.getResponse();
                List<MGroupMember> members = new ArrayList<>();
                if (response.getBooleanParam("result")) {
                    // The group id is taken from the reply, not from the gid argument, and is
                    // copied onto every member built below.
                    String groupId = response.getStringParam("groupid");
                    List<Map<String, Object>> mMembers = response.getParam("members", List.class);
                    for (Map<String, Object> item : mMembers) {
                        MGroupMember mGroupMember = new MGroupMember();
                        mGroupMember.setAvatar(MapUtils.getString(item, "head"));
                        mGroupMember.setName(MapUtils.getString(item, "name"));
                        mGroupMember.setMid(MapUtils.getString(item, "mid"));
                        mGroupMember.setGrade(MapUtils.getIntValue(item, "grade"));
                        mGroupMember.setMute(MapUtils.getIntValue(item, "mute"));
                        mGroupMember.setGid(groupId);
                        // Pinyin.toPinyin joins the syllables of each character with an empty
                        // separator, so a two-character name becomes both syllables run together
                        // before lowercasing and trimming.
                        mGroupMember.setNameInLatin(Pinyin.toPinyin(mGroupMember.getName(), "").toLowerCase().trim());
                        mGroupMember.setLoginUserId(UserInfoBean.getId());
                        members.add(mGroupMember);
                    }
                }
                return members;
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                if (mView != null) {
                    mView.onGetGroupMemberBannedList(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.showToast(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void remove(final String gid, final MGroupMember member) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Sends mute value 0 for this member's mid only; other muted members are left as
                // they are.
                CommandFeature feature = ClientService.groupMemberBanned(gid, member.getMid(), 0);
                if (!feature.hasResponse()) {
                    throw new Exception("网络请求超时");
                }

                if (!feature.getResponse().getBooleanParam("result")) {
                    throw new Exception(feature.getResponse().getStringParam("msg"));
                }

                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    // The same instance passed in is returned, so the view can match it against
                    // the entry it already shows.
                    mView.onRemoveSuccess(member);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onRemoveError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
