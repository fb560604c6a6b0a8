/*
 * Lists the friend requests stored for the signed-in user and lets the user accept one.
 * showRequests reads the MNewFriend rows whose LoginUserId equals UserInfoBean.getId() and
 * rebuilds the names list that the ArrayAdapter displays. It runs on creation, on each
 * M_NEW_FRIEND_UPDATE bus event, and after an accept. A tap confirms in a dialog and calls the
 * presenter's acceptFriend. On success the row is deleted locally, the list is refreshed, and the
 * presenter loads the new friend's profile, whose result ends in a toast.
 */
package com.elritra.ailove.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MNewFriendDao;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.widget.KKComfirmDialog;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.NewFriendContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.NewFriendPresenter;
import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend requests received (stored MNewFriend rows); tapping one accepts it.
 */
public class NewFriendActivity extends MVPActivity<NewFriendContract.View, NewFriendPresenter>
        implements NewFriendContract.View {

    /**
     * Taken from the application's DaoSession in onCreate, before the first showRequests call
     * needs it.
     */
    private MNewFriendDao newFriendDao;
    /**
     * Replaced on every showRequests call. A list position indexes into it because names is built
     * from it in the same order.
     */
    private List<MNewFriend> requests;
    /**
     * Final because the ArrayAdapter holds this exact list; it is cleared and refilled in place,
     * so notifyDataSetChanged shows the new rows.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void open(Context context) {
        context.startActivity(new Intent(context, NewFriendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        setToolBar(findViewById(R.id.toolbar), true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("新的朋友");
        newFriendDao = MOEApplication.application.getDaoSession().getMNewFriendDao();
        ListView listView = findViewById(R.id.lv_new_friend);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the dialog callback accepts the request that was tapped,
                // even if requests is replaced before the user answers.
                final MNewFriend request = requests.get(position);
                final KKComfirmDialog dialog = new KKComfirmDialog(NewFriendActivity.this, "接受 " + request.getNickname() + " 的好友请求", "接受", "取消");
                dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        dialog.dismiss();
                        mPresenter.acceptFriend(request);
                    }
                });
                dialog.show();
            }
        });
        // First fill of the list; the adapter has to exist already because showRequests notifies
        // it.
        showRequests();

        // 有人添加你
        LiveDataBus.get()
                .with(ELiveDataBusKey.M_NEW_FRIEND_UPDATE.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String fromId) {
                        // The sender id in the payload is not used; the whole list is reloaded
                        // from the database.
                        showRequests();
                    }
                });
    }

    private void showRequests() {
        requests = newFriendDao.queryBuilder()
                .where(MNewFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .list();
        names.clear();
        for (MNewFriend request : requests) {
            // Each row reads as nickname (fromId): msg, for example nickname Ann, fromId 1001 and
            // msg hi give "Ann (1001): hi".
            names.add(request.getNickname() + " (" + request.getFromId() + "): " + request.getMsg());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void acceptFriendSuccess(MNewFriend request) {
        // The row is deleted before the refresh, so the rebuilt list no longer shows the accepted
        // request.
        newFriendDao.delete(request);
        showRequests();
        // Stores the new friend.
        mPresenter.loadFriendProfile(request.getFromId());
    }

    @Override
    public void acceptFriendError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onLoadFriendProfileSuccess() {
        ToastUtil.showSuccessToast("已添加好友");
    }

    @Override
    public void onLoadFriendProfileError(String error) {
        ToastUtil.showErrorToast(error);
    }
}
