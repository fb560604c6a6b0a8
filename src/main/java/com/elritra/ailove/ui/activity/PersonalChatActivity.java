/*
 * Shows one personal chat room. The room id arrives in the intent under "room_id" and is recorded
 * in MoeRoomDao as the current room. That id keys every database query, event filter and outgoing
 * voice message on this screen. onCreate builds the message list and the input-panel fragment,
 * wires the layout, scroll and touch listeners, subscribes to EventBus and LiveDataBus, then fills
 * the list from MMessageService. onResume marks the room as current again and sets the title from
 * the local friend record, falling back to a remote fetch. onStop resets the room's unread count,
 * and onDestroy releases the current-room mark and the EventBus registration.
 */
package com.elritra.ailove.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.bean.event.ErrorMessageEvent;
import com.elritra.ailove.bean.event.MessageEvent;
import com.elritra.ailove.bean.event.SuccessMessageEvent;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.adapter.ChatListAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.fragment.EmotionMainFragment;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonalChatActivity extends BaseActivity implements EmotionMainFragment.OnBindListListener {
    /**
     * Set on each onScrolled call. It is true only when the last vertical delta was negative,
     * meaning the content moved toward the top. A zero delta resets it to false.
     */
    private boolean isSlidingUpward = false;

    // 内容区域
    private RecyclerView mLvChartList;

    // 表情和加号等内容区域
    private EmotionMainFragment emotionInputFragment;
    /**
     * Receives fid at construction; the history, new-message and send-status paths all update the
     * list through it.
     */
    private ChatListAdapter adapter;
    /**
     * This screen's room: each open chat keeps its own, and its event handlers filter against it.
     */
    public String fid;

    public static void open(Context context, String id, int roomType) {
        Intent intent = new Intent();
        intent.setClass(context, PersonalChatActivity.class);
        intent.putExtra("room_id", id);
        intent.putExtra("room_type", roomType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);

        if (!EasyPermissions.hasPermissions(this, MConstant.permissions)) {
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 1,
                    MConstant.permissions);
        }

        // open must supply room_id: fid is dereferenced in onNewMessage and onDestroy, and it must
        // be set before the adapter is built with it.
        fid = getIntent().getStringExtra("room_id");
        MoeRoomDao.setCurrentRoomID(fid);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_PERSONAL);


        mLvChartList = this.findViewById(R.id.rl_chart_list);
        ((SimpleItemAnimator) mLvChartList.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mLvChartList.setLayoutManager(linearLayoutManager);
        adapter = new ChatListAdapter(this, fid);
        mLvChartList.setAdapter(adapter);
        mLvChartList.scrollToPosition(0);


        // The argument bundle from newInstance gets bind_to_edittext added before the fragment is
        // committed into fl_input_pannel_chart. bindToContentView hands the fragment this list as
        // its content view.
        emotionInputFragment = BaseFragment.newInstance(EmotionMainFragment.class);
        Bundle mBundle = emotionInputFragment.getArguments();
        mBundle.putBoolean("bind_to_edittext", true);
        emotionInputFragment.setArguments(mBundle);
        emotionInputFragment.bindToContentView(mLvChartList);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_input_pannel_chart, emotionInputFragment)
                .commit();
        mLvChartList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override

            public void onLayoutChange(View v, int left, final int top, int right,
                                       final int bottom, int oldLeft, int oldTop, int oldRight, final int oldBottom) {
                // A smaller bottom than before means the list was shrunk, as when an input panel
                // opens. The scroll is posted so it runs after this layout pass, and it is skipped
                // on an empty list. Example: bottom 900 with oldBottom 1500 scrolls to the last
                // item.
                if (bottom < oldBottom) {
                    mLvChartList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.getItemCount() > 0) {
                                mLvChartList.smoothScrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });

        mLvChartList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // The cast holds because onCreate installs a LinearLayoutManager. For example,
                    // a first visible position of 8 after an upward scroll calls loadHistoryMsg,
                    // and 15 does not.
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int first = lm.findFirstVisibleItemPosition();
                    Log.i("TAG","last:"+first+"  &&isSlidingUpward:"+isSlidingUpward);
                    // History loads only when a drag starts, the previous scroll moved toward the
                    // top, and the first visible position is 10 or less.
                    if (first <= 10 && isSlidingUpward) {
                        loadHistoryMsg();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingUpward = dy < 0 ? true : false;
            }
        });

        mLvChartList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP hides the keyboard and posts the close-all-panels message on
                // CLIPBOARD. Returning false leaves the event to the list, so dragging and item
                // clicks still work.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //点击外部区域，隐藏面板
                    KeyboardUtils.hideSoftInput(PersonalChatActivity.this);
                    LiveDataBus.get().with(ELiveDataBusKey.CLIPBOARD.name()).postValue("关闭所有面板");
                }
                return false;
            }
        });

        // Paired with the unregister in onDestroy; the three @Subscribe handlers receive events
        // from here on.
        EventBus.getDefault().register(this);

        // These observers are bound to this activity's lifecycle. A cleared friend history empties
        // the list, and the command payload is not read.
        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_FRIEND_MESSAGE.name(), Command.class).observe(this, new Observer<Command>() {
            @Override
            public void onChanged(@Nullable Command command) {
                adapter.clear();
            }
        });

        // Clearing all messages closes this chat outright; the posted user id is ignored.
        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String userId) {
                finish();
            }
        });

        // Runs last, once the adapter and listeners exist.
        loadBasicMessage();
    }

    /**
     * Loads the first page for the room through the same adapter method the history pager uses. It
     * then jumps to itemCount - 1 without animation, so the newest message is in view.
     */
    private void loadBasicMessage(){
        List<MMessage> list = MMessageService.getInstance().getBasicMessage(fid);
        adapter.loadHistoryMessages(list);
        mLvChartList.scrollToPosition(adapter.getItemCount() - 1);
    }

    //打开页面直接加载本地联系人
    private void initViewWithFriend() {
        // The alias wins over the nickname for the title when it is set. With no local record, the
        // remote fetch saves the friend and calls back here, so the title is retried after the
        // save.
        MFriend friend = MFriendService.getInstance().find(fid);
        if (friend == null) {
            getFriendProfileFromRemote(fid);
        } else {
            setTitleText(friend.getAlias() != null ? friend.getAlias() : friend.getNickname());
        }
    }

    /**
     * Runs on a cached background thread. A missing response or a false "result" flag becomes a
     * thrown Throwable, so onFail receives it and the title stays unset. Only a parsed and saved
     * friend reaches onSuccess.
     */
    private void getFriendProfileFromRemote(String sfid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                CommandFeature cf = ClientService.getUserProfile(sfid);
                if (cf.hasResponse()) {
                    Command cmd = cf.getResponse();
                    if (cmd.getBooleanParam("result")) {
                        MFriend friend = ModelParser.parse(cmd);
                        MFriendService.getInstance().saveOrUpdadata(friend);
                        return friend;
                    }
                }
                throw new Throwable("network error with timeout");
            }

            @Override
            public void onSuccess(MFriend result) {
                initViewWithFriend();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken again when this screen comes back to the front: a chat closed over it clears it.
        MoeRoomDao.setCurrentRoomID(fid);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_PERSONAL);
        // Called on every resume, so changes to the local friend record show when the user
        // returns.
        initViewWithFriend();

    }

    /**
     * Pages backward from the oldest message the adapter holds, whose id is passed to
     * getHistoryMessageById. The result goes to loadHistoryMessages. Because the method is
     * synchronized, calls on this activity run one at a time.
     */
    private synchronized void loadHistoryMsg() {
        long firstMessageId = adapter.getFirstMessageId();
        List<MMessage> showItems = MMessageService.getInstance().getHistoryMessageById(fid, firstMessageId);
        adapter.loadHistoryMessages(showItems);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessageSuccess(SuccessMessageEvent messageEvent) {
        // Status events for other rooms are dropped; msgId picks the item the adapter marks as
        // delivered.
        if (!messageEvent.getRid().equals(fid)) return;
        adapter.setMessageSuccess(messageEvent.getMsgId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessageError(ErrorMessageEvent messageEvent) {
        if (!messageEvent.getRid().equals(fid)) return;
        // Same room filter as the success handler; here the item is marked as failed.
        adapter.setMessageError(messageEvent.getMsgId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(MessageEvent event) {
        // The event's payload is not used. The store is queried for messages after the adapter's
        // last id, so several stored messages can arrive from one event.
        if (fid.equals(event.getRid())) {
            List<MMessage> list = MMessageService.getInstance().findNewMessage(fid, adapter.getLastMessageId());
            adapter.putNewMessages(list);
            moveToLast();

        }
    }

    public void moveToLast() {
        // The 50 ms delay lets the newly added items lay out before the list scrolls to the final
        // position.
        mLvChartList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLvChartList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }, 50);
    }

    @Override
    protected void moreClick(View view) {
        FriendSettingActivity.open(PersonalChatActivity.this, fid);
    }

    @Override
    public void onBackPressed() {
        // The input fragment gets the first claim on Back; the activity handles it only when the
        // fragment does not intercept.
        if (!emotionInputFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The room is no longer marked as current once this screen is gone, unless another chat
        // has taken its place in front.
        if (fid.equals(MoeRoomDao.getCurrentRoomID())) {
            MoeRoomDao.setCurrentRoomID("");
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback on the shared player stops whenever the screen leaves view. Leaving also counts
        // the room as read: its unread count is set to 0 and saved, if the room record exists.
        AudioDialogPlugin.mMediaPlayer.stop();
        MRoom room = MRoomService.getInstance().find(fid);
        if (room != null) {
            room.setUnread(0);
            MRoomService.getInstance().save(room, true);
        }
    }

    @Override
    public void onSendVoice(String mp3FilePath, String wavFilePath) {
        // Only the WAV file is checked and sent. A missing file shows an error toast and sends
        // nothing. The room type comes from MoeRoomDao, which this screen sets to personal in
        // onCreate and onResume.
        File audioFile = new File(wavFilePath);
        if (!audioFile.exists()) {
            ToastUtil.showErrorToast("文件不存在");
            return;
        }
        MessageSendProvider.sendAudioMessageAsync(MoeRoomDao.getCurrentRoomType(), fid, audioFile);
    }
}
