/*
 * Lists every stored friend by display name and forwards the message in the intent extras to the
 * friend tapped. One friends list feeds both the names shown and the click lookup, so a row
 * position maps straight to its MFriend. forward asks in a ConfirmAvatarDialog. On OK it sends
 * content and msgType to that friend's personal room, then toasts and finishes the screen.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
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
 * Picks one of the friends to forward a message to (extras "content", "msgType", "rid": the
 * message and the room it comes from).
 */
public class SelectFriendActivity extends BaseActivity {

    /**
     * forward reads these extras back from the activity's intent, and only when OK is pressed.
     */
    public static void open(Activity activity, String content, int msgType, String rid) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);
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
        setTitleText("选择好友");
        initTitleWithNoMoreBtn();
        // Final so the click listener can index into it; its order must match the names built
        // below.
        final List<MFriend> friends = MFriendService.getInstance().findAll();
        List<String> names = new ArrayList<>();
        for (MFriend item : friends) {
            // The dialog gets its name from the same MConstant.getName call, so the list and the
            // confirmation always agree.
            names.add(MConstant.getName(item));
        }
        ListView listView = findViewById(R.id.lv_select);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MFriend friend = friends.get(position);
                // The target is the friend's uid in a personal room, and the head URL is derived
                // from the stored avatar.
                forward(MConstant.getUserHeadUrl(friend.getAvatar()), MConstant.getName(friend),
                        MoeRoomDao.ROOM_TYPE_PERSONAL, friend.getUid());
            }
        });
    }

    /** Asks before sending; the message goes out as a new one of the current user's. */
    void forward(String avatarUrl, String name, final int roomType, final String toId) {
        final ConfirmAvatarDialog dialog = new ConfirmAvatarDialog(this, "确定转发给：", avatarUrl, name);
        dialog.setOnOkListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.disMiss();
                MessageSendProvider.sendMessageAsync(roomType, toId,
                        getIntent().getStringExtra("content"), getIntent().getIntExtra("msgType", 1));
                // Sending is asynchronous; the toast and the finish follow at once, without
                // waiting for the send result.
                ToastUtil.showSuccessAndFinishPage(SelectFriendActivity.this, "已转发");
            }
        });
        dialog.show();
    }
}
