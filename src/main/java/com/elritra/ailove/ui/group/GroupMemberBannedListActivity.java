/*
 * Lists the muted members of a group and lets each be unmuted. onCreate asks
 * GroupMemberBannerListPresenter for the list, and its answer replaces the adapter's backing list.
 * A row's action button passes that member to the presenter's remove. A success callback drops the
 * member from the list, while a failure only shows a toast.
 */
package com.elritra.ailove.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.GroupMemberBannerListContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupMemberBannerListPresenter;
import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Muted members of the group in the "gid" extra; each row can lift the mute.
 */
public class GroupMemberBannedListActivity extends MVPActivity<GroupMemberBannerListContract.View, GroupMemberBannerListPresenter>
        implements GroupMemberBannerListContract.View {

    /**
     * Backing list handed to the adapter and changed in place.
     */
    private final List<MGroupMember> members = new ArrayList<>();
    private GroupMemberAdapter adapter;

    public static void open(Context context, String gid) {
        Intent intent = new Intent(context, GroupMemberBannedListActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setToolBar(findViewById(R.id.toolbar), true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("禁言名单");
        // Final so that the row listener can capture it for each remove call.
        final String gid = getIntent().getStringExtra("gid");
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // A non-null listener makes every row show its action button.
        adapter = new GroupMemberAdapter(this, members, new GroupMemberAdapter.OnActionListener() {
            @Override
            public void onAction(MGroupMember member) {
                mPresenter.remove(gid, member);
            }
        });
        rv.setAdapter(adapter);
        mPresenter.getGroupMemberBannedList(gid);
    }

    @Override
    public void onGetGroupMemberBannedList(List<MGroupMember> list) {
        members.clear();
        members.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveSuccess(MGroupMember member) {
        // List.remove(Object) finds the member by equals; a member not in the list leaves it
        // unchanged.
        members.remove(member);
        // All rows are redrawn, because the removed position is not known here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveError(String error) {
        ToastUtil.showErrorToast(error);
    }
}
