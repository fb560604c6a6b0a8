/*
 * Fetches the wallet balance and pay-password status, and pages through the wallet's transaction
 * list, each on a ThreadUtils background thread. checkPassword reads one wallet-detail response
 * and gives the view the balance, then separately whether no pay password is set. loadWalletDetail
 * asks for up to 100 entries from an offset and maps the response JSON with Gson. Failures become
 * exceptions in doInBackground and reach the view through onFail.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.v1.bean.WalletDetailResp;
import com.elritra.ailove.v1.bean.WalletMoenyDetail;
import com.elritra.ailove.v1.contract.WalletContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.List;

public class WalletPresenter extends BasePresenterImpl<WalletContract.View> implements WalletContract.Presenter {
    @Override
    public void checkPassword() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature orderFeature = ClientService.getWalletDetail();
                // A missing response fails with a timeout message. A response whose result flag is
                // not true fails with the server's own msg text instead.
                if (!orderFeature.hasResponse()) {
                    throw new Exception("网络连接超时");
                }
                Command rc = orderFeature.getResponse();
                if (rc.getBooleanParam("result") != true) {
                    throw new Exception(rc.getStringParam("msg"));
                }
                return rc;
            }

            @Override
            public void onSuccess(Command result) {
                if (mView != null) {
                    // The balance is always reported first. onNoPassword follows only when
                    // hasPayPassword is false, so a view whose user has a password set gets just
                    // the balance.
                    long money = result.getLongParam("balance");
                    mView.onGetMoneySuccess(money);
                    if (!result.getBooleanParam("hasPayPassword")) {
                        mView.onNoPassword();
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                // SimpleTask's default handling runs before the view is told.
                super.onFail(t);
                if (mView != null) {
                    mView.onCheckPasswordError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    @Override
    public void loadWalletDetail(final int offset) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<WalletMoenyDetail>>() {
            @Override
            public List<WalletMoenyDetail> doInBackground() throws Throwable {
                // The page size is fixed at 100 entries, counted from the given offset.
                CommandFeature orderFeature = ClientService.orderBookList(offset, 100);
                if (orderFeature.hasResponse()) {
                    Command rc = orderFeature.getResponse();
                    if (rc.getBooleanParam("result") == true) {
                        Gson gson = new Gson();
                        // The whole response is turned back into JSON and mapped onto
                        // WalletDetailResp, whose params hold the list. A missing response or a
                        // false result falls through to the timeout exception below.
                        WalletDetailResp orderListResp = gson.fromJson(rc.toJSON(), WalletDetailResp.class);
                        return orderListResp.getParams().getList();
                    }
                }
                throw new Exception("网络连接超时");
            }

            @Override
            public void onSuccess(List<WalletMoenyDetail> result) {
                if (mView != null) {
                    mView.onLoadWalletDetailsSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onFail(Throwable t) {
                // The view hears of a failed page through a toast.
                super.onFail(t);
                if (mView != null) {
                    mView.showToast(t.getMessage());
                }
            }
        });
    }
}
