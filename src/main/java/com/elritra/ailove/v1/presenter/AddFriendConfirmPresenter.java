/*
 * Sends a friend request off the main thread and reports the outcome to the attached view. The
 * background step asks ClientService to add the friend; a response whose result flag is true
 * counts as success. Any other outcome becomes a Throwable, and its message is what the view
 * receives through onAddFriendError.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.v1.contract.AddFriendConfirmContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

/**
 * Description: AddFriendConfirmPresenter
 */
public class AddFriendConfirmPresenter extends BasePresenterImpl<AddFriendConfirmContract.View>
        implements AddFriendConfirmContract.Presenter {

    @Override
    public void addFriend(final String uid, final String msg) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature commandFeature = ClientService.addFriend(uid, msg);
                if (commandFeature.hasResponse()) {
                    Command command = commandFeature.getResponse();
                    if (command.getBooleanParam("result")) {
                        //添加好友成功
                        return true;
                    } else {
                        // The server's msg parameter becomes the error text passed to
                        // onAddFriendError.
                        throw new Throwable(command.getStringParam("msg"));
                    }
                } else {
                    // A missing response gets a fixed message instead.
                    throw new Throwable("add friend error");
                }

            }

            @Override
            public void onSuccess(Boolean result) {
                // The view may have been detached while the request ran, so mView is checked
                // before each callback.
                if (null != mView) {
                    mView.onAddFriendSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (null != mView) {
                    mView.onAddFriendError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
