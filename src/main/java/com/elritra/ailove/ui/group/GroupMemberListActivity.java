/*
 * Shows every member stored locally for a group. The rows are read from MGroupMemberService on a
 * worker thread, then appended to the adapter's list on the main thread, and the count is put into
 * the toolbar title. Only local storage is read, and nothing reloads the list afterwards.
 */
package com.elritra.ailove.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All stored members of the group in the "gid" extra: the owner, the admins, then the members.
 */
public class GroupMemberListActivity extends BaseActivity {

    public static void open(Context context, String gid) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setToolBar(findViewById(R.id.toolbar), true);
        final String gid = getIntent().getStringExtra("gid");
        // Shared with the adapter; only the background result fills it.
        final List<MGroupMember> members = new ArrayList<>();
        final RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new GroupMemberAdapter(this, members, null));
        // Loads off the main thread; onSuccess comes back on the main thread, where the list and
        // the views are changed.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<MGroupMember>>() {
            @Override
            public List<MGroupMember> doInBackground() {
                return MGroupMemberService.getInstance().findAll(gid);
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                // A single append into a list that starts empty, so no clear is needed.
                members.addAll(result);
                // After the redraw the title gets the count, e.g. 12 rows give 群成员(12).
                rv.getAdapter().notifyDataSetChanged();
                ((TextView) findViewById(R.id.tv_toolbar_title)).setText("群成员(" + result.size() + ")");
            }
        });
    }
}
