/*
 * Chat settings screen for one friend, identified by the "fid" extra that open() writes. The
 * remark row passes the same id on to EditFriendRemarkNameActivity. The clear row asks in a
 * KKComfirmDialog and runs clearMessages only on the positive button. Clearing deletes the
 * friend's stored messages and room entry off the main thread, then posts two LiveDataBus events
 * so that chat screens and the room list can refresh.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.widget.KKComfirmDialog;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

/**
 * Chat settings for one friend: remark name and clearing the chat history.
 */
public class FriendSettingActivity extends BaseActivity {

    /**
     * Friend id read from the intent in onCreate; both the remark screen and clearMessages depend
     * on it, and it is set before any click listener exists.
     */
    private String fid;

    public static void open(Context context, String fid) {
        Intent intent = new Intent(context, FriendSettingActivity.class);
        intent.putExtra("fid", fid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("聊天设置");
        initTitleWithNoMoreBtn();
        // The key "fid" must match the one open() writes; a start without open() leaves this null.
        fid = getIntent().getStringExtra("fid");
        findViewById(R.id.tv_friend_setting_remark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendSettingActivity.this, EditFriendRemarkNameActivity.class);
                intent.putExtra("fid", fid);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_friend_setting_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final KKComfirmDialog dialog = new KKComfirmDialog(FriendSettingActivity.this, "清空聊天记录", "确定", "取消");
                dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        // The dialog is dismissed before the background work is queued, so it
                        // never stays up while the data is deleted.
                        dialog.dismiss();
                        clearMessages();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The deletes run on a cached background thread through ThreadUtils.SimpleTask; onSuccess then
     * posts the bus events and shows the toast.
     */
    private void clearMessages() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // Messages are removed before the room entry. doInBackground returns true
                // unconditionally, so onSuccess follows whenever neither call throws.
                MMessageService.getInstance().deleteMessageListById(fid);
                MRoomService.getInstance().delete(fid);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                // CLEAR_FRIEND_MESSAGE carries the id inside a Command under "fid", while
                // M_ROOM_LIST_UPDATE carries the bare id string; observers have to read these two
                // different shapes.
                LiveDataBus.get().with(ELiveDataBusKey.CLEAR_FRIEND_MESSAGE.name()).postValue(new Command().setParam("fid", fid));
                LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name()).postValue(fid);
                ToastUtil.showSuccessToast("已清空");
            }
        });
    }
}
