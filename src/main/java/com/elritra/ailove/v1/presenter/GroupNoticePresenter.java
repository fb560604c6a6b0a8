/*
 * Updates a group's announcement and pinned flag on the server. Once the server accepts, it copies
 * both values into the caller's MGroup and saves it locally, all on a ThreadUtils cached thread.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.v1.contract.GroupNoticeContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

public class GroupNoticePresenter extends BasePresenterImpl<GroupNoticeContract.View> implements GroupNoticeContract.Presenter {
    @Override
    public void changeGroupNotice(final MGroup group, final String notive, final boolean isTop) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // Only the gid, the notice text and isTop carry this call's data. The local group
                // is changed only after both checks below pass, so a failed request leaves the
                // stored announcement untouched.
                CommandFeature feature = ClientService.groupUpdateProfile(
                        group.getGid(),
                        "",
                        null,
                        null,
                        notive,
                        isTop
                );

                if (!feature.hasResponse()) {
                    throw new Exception("网络请求失败");
                }

                if (!feature.getResponse().getBooleanParam("result")) {
                    throw new Exception(feature.getResponse().getStringParam("msg"));
                }

                // The caller's MGroup object is changed in place before it is saved with true as
                // the flag, so any other holder of that object sees the new notice.
                group.setAnnouncement(notive);
                group.setMakeTop(isTop);
                MGroupService.getInstance().save(group, true);

                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                // Whenever doInBackground returned, result is non-null here, because that method
                // only ever returns true.
                if (result != null && mView != null) {
                    mView.onChangeGroupNoticeSuccess(notive, isTop);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onChangeGroupNoticeError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
