/*
 * Lists every stored group by name and forwards the message in the intent extras to the group
 * tapped. One groups list feeds both the names shown and the click lookup, so a row position maps
 * straight to its MGroup. forward asks in a ConfirmAvatarDialog. On OK it sends content and
 * msgType to that group's room, then toasts and finishes the screen.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.dialog.ConfirmAvatarDialog;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the groups to forward a message to (extras "content", "msgType", "rid": the
 * message and the room it comes from).
 */
public class SelectGroupActivity extends BaseActivity {

    /**
     * forward reads these extras back from the activity's intent, and only when OK is pressed.
     */
    public static void open(Activity activity, String content, int msgType, String rid) {
        Intent intent = new Intent(activity, SelectGroupActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("msgType", msgType);
        intent.putExtra("rid", rid);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("选择群聊");
        initTitleWithNoMoreBtn();
        // Final so the click listener can index into it; its order must match the names built
        // below.
        final List<MGroup> groups = MGroupService.getInstance().findAll();
        List<String> names = new ArrayList<>();
        for (MGroup item : groups) {
            names.add(item.getName());
        }
        ListView listView = findViewById(R.id.lv_select);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MGroup group = groups.get(position);
                // The group avatar address is derived from the gid alone, and the same gid becomes
                // the send target.
                forward(MConstant.getGroupHeadUrlById(group.getGid()), group.getName(), group.getGid());
            }
        });
    }

    /** Asks before sending; the message goes out as a new one of the current user's. */
    void forward(String avatarUrl, String name, final String gid) {
        final ConfirmAvatarDialog dialog = new ConfirmAvatarDialog(this, "确定转发给：", avatarUrl, name);
        dialog.setOnOkListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.disMiss();
                // The room type is fixed to group, so the gid is the room id the message is sent
                // to.
                MessageSendProvider.sendMessageAsync(MoeRoomDao.ROOM_TYPE_GROUP, gid,
                        getIntent().getStringExtra("content"), getIntent().getIntExtra("msgType", 1));
                // Sending is asynchronous; the toast and the finish follow at once, without
                // waiting for the send result.
                ToastUtil.showSuccessAndFinishPage(SelectGroupActivity.this, "已转发");
            }
        });
        dialog.show();
    }
}
