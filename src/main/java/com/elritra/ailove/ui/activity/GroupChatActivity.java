/*
 * Shows one group's chat and keeps it in step with the database and the network. On create it
 * marks the group as the current room, builds the message list and the emotion input panel, fills
 * the list from the database, and loads the group profile first from the database and then from
 * the network. Each profile load redraws the title, the adapter's group and the pinned
 * announcement. New, sent and failed messages arrive as EventBus events, and clear, leave, detail
 * and audio-download signals arrive through LiveDataBus observers tied to this activity's
 * lifecycle; most of them are filtered by gid. Scrolling up near the top pages in older messages,
 * keyed on the adapter's first message id, while new messages are fetched after its last message
 * id.
 */
package com.elritra.ailove.ui.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.bean.AtUtils;
import com.elritra.ailove.bean.TopMessage;
import com.elritra.ailove.bean.event.AtMessageEvent;
import com.elritra.ailove.bean.event.ErrorMessageEvent;
import com.elritra.ailove.bean.event.MessageEvent;
import com.elritra.ailove.bean.event.SuccessMessageEvent;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.AtNoticeProvider;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.adapter.GroupChatListAdapter;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.fragment.EmotionMainFragment;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.ui.widget.MarqueeTextView;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the emotion panel's listener, so recorded voice notes come back to this screen
 * through onSendVoice.
 */
public class GroupChatActivity extends BaseActivity implements EmotionMainFragment.OnBindListListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    private RecyclerView mLvChartList;
    private GroupChatListAdapter adapter;
    /**
     * Group id from the "group_id" extra, set in onCreate before initViews builds the adapter;
     * every event handler and observer compares against it.
     */
    private String gid;
    private EmotionMainFragment emotionInputFragment;
    private LinearLayout mTopMessageContainer;
    private MarqueeTextView mTopMessageContent;


    /**
     * Requested together in onCreate, under request code 1, when any one of them is missing.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Callers start the chat with only a group id; onCreate reads it back under the same
     * "group_id" key, so both sides must change together.
     */
    public static void open(Context context, String gid) {

        Intent mIntent = new Intent();
        mIntent.setClass(context, GroupChatActivity.class);
        mIntent.putExtra("group_id", gid);
        context.startActivity(mIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this,getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this,true);

        // The screen keeps loading without waiting for the permission answer.
        if (!EasyPermissions.hasPermissions(GroupChatActivity.this, permissions)) {
            EasyPermissions.requestPermissions(GroupChatActivity.this, "请允许应用获取权限", 1, permissions);
        }

        gid = getIntent().getStringExtra("group_id");
        // Marks this group as the current room before anything loads; onDestroy gives the marker
        // up only if it still holds this gid.
        MoeRoomDao.setCurrentRoomID(gid);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_GROUP);

        // initViews must run first, because the profile load, the observers and loadBasicMessage
        // all use the adapter and the list view it creates.
        initViews();
        loadGroupProfileDb();

        // Registration comes after the views exist because the two sticky subscribers may be
        // called as soon as this runs, and both of them touch views.
        EventBus.getDefault().register(this);

        // On finger down it hides the keyboard and posts to the CLIPBOARD channel to close the
        // open panels; returning false lets the list still scroll.
        findViewById(R.id.rl_chart_list).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideSoftInput(GroupChatActivity.this);
                    LiveDataBus.get().with(ELiveDataBusKey.CLIPBOARD.name()).postValue("关闭所有面板");
                }

                return false;
            }
        });

        LiveDataBus.get()
                .with(ELiveDataBusKey.GROUP_DETAIL.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String groupId) {

                        // Any posted value redraws every row; the group id carried by the post is
                        // not checked.
                        adapter.notifyDataSetChanged();
                    }
                });

        LiveDataBus.get()
                .with(ELiveDataBusKey.AUDIO_FILE_DOWN_LOAD_OK.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String key) {

                        // The key from the finished download is passed to the adapter, which
                        // updates the matching voice row's duration.
                        adapter.resetVoiceMessageDuration(key);
                    }
                });

        LiveDataBus.get()
                .with(ELiveDataBusKey.CLEAR_GROUP_MESSAGE.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String data) {
                        // Only a clear aimed at this group empties the list.
                        if(data.equals(gid)){
                            adapter.clear();
                        }
                    }
                });

        // Leaving this group or clearing all messages closes this screen.
        LiveDataBus.get()
                .with(ELiveDataBusKey.OUT_GROUP.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String data) {
                        if(gid.equals(data)){
                            finish();
                        }
                    }
                });

        LiveDataBus.get()
                .with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String data) {
                        // Finishes for any posted value, with no id check.
                        finish();
                    }
                });



        // Runs on the main thread, so the first page is read directly from the database.
        loadBasicMessage();


    }

    private void loadBasicMessage(){
        List<MMessage> basicMessages = MMessageService.getInstance().getBasicMessage(gid);
        adapter.loadHistoryMessages(basicMessages);
        // Jumps to the last row so that the newest message is in view.
        mLvChartList.scrollToPosition(adapter.getItemCount() - 1);
    }



    private int historyPageNo;
    /**
     * Uses the oldest loaded message's id as the cursor, so each call picks up where the previous
     * page ended; it holds the activity's lock while it reads the cursor and updates the adapter.
     */
    private synchronized void loadHistoryMsg() {
        long MessageId = adapter.getFirstMessageId();
        List<MMessage> mMessages = MMessageService.getInstance().getHistoryMessageById(gid, MessageId);
        adapter.loadHistoryMessages(mMessages);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessageSuccess(SuccessMessageEvent event) {

        // Events for other rooms are ignored; only rows of this group change state.
        if (!event.getRid().equals(gid)) {
            return;
        }

        adapter.setMessageSuccess(event.getMsgId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessageError(ErrorMessageEvent event) {

        if (!event.getRid().equals(gid)) {
            return;
        }

        // A reason is shown only when it is non-empty; the row is marked as failed either way.
        if (!TextUtils.isEmpty(event.getReason())) {
            ToastUtil.showErrorToast(event.getReason());
        }

        adapter.setMessageError(event.getMsgId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(MessageEvent event) {

        if (!gid.equals(event.getRid())) {
            return;
        }
        // The event only signals that there is something new; the rows come from a database query
        // for messages after the adapter's last message id.
        List<MMessage> msgs = MMessageService.getInstance().findNewMessage(gid, adapter.getLastMessageId());
        adapter.putNewMessages(msgs);
        moveToLast();
    }




    /**
     * 加载群聊信息
     * 先查数据库，如果有写数据库并将数据库的值显示给用户
     * 同时更新网络数据，写数据库，并更新显示
     */
    private void loadGroupProfileDb() {

        // The database read runs on a cached pool and onSuccess runs on the main thread. Because
        // onResume also calls this method, a first open runs it twice.
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                return MGroupService.getInstance().find(gid);
            }

            @Override
            public void onSuccess(MGroup mGroup) {

                if (mGroup != null) {
                    initGroupProfileDataViews(mGroup);
                }

                // The network refresh starts whether or not a local row was found.
                loadGroupProfileNet();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    /**
     * Sets the title and the adapter's group, then redraws every row so that rows depending on the
     * group pick up the change.
     */
    private void initGroupProfileDataViews(MGroup mGroup) {

        setTitleText(mGroup.getName());
        adapter.setmGroup(mGroup);
        adapter.notifyDataSetChanged();

        // The announcement banner appears only for a group with its make-top flag set; otherwise
        // it is removed from the layout.
        if (mGroup.getMakeTop()) {
            String content = mGroup.getAnnouncement();
            mTopMessageContainer.setVisibility(View.VISIBLE);
            mTopMessageContent.setText(content);
        } else {
            mTopMessageContainer.setVisibility(View.GONE);
        }
    }

    private void loadGroupProfileNet() {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {

                // On a response, the parsed group is saved locally and returned. With no response,
                // the stored row is returned instead.
                CommandFeature feature = ClientService.getGroupProfileV2(gid, 15000);
                if (feature.hasResponse()) {
                    MGroup group = GroupTransfrom.parse(feature.getResponse());
                    MGroupService.getInstance().save(group, false);
                    return group;
                } else {
                    return MGroupService.getInstance().find(gid);
                }
            }

            @Override
            public void onSuccess(MGroup mGroup) {

                // A null result means there was no response and no stored row, so the screen shows
                // an error and closes. A thrown exception goes to the empty onFail instead and
                // leaves the screen as it is.
                if (mGroup != null) {
                    initGroupProfileDataViews(mGroup);
                } else {
                    ToastUtil.showErrorToast("网络连接失败");
                    GroupChatActivity.this.finish();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });
    }

    private void initViews() {
        mTopMessageContainer = findViewById(R.id.ll_top_message_container);        
        mTopMessageContent = findViewById(R.id.tv_top_message_notice_content);
        mLvChartList = findViewById(R.id.rl_chart_list);

        mLvChartList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The check runs only when a drag starts. It loads history if the first visible
                // position is 10 or less and the previous scroll step went upward. Example:
                // first=4 after dy=-12 calls loadHistoryMsg; first=4 after dy=8 does nothing.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    Log.i("TAG","last:"+first+"  &&isSlidingUpward:"+isSlidingUpward);
                    if (first <= 10){
                        if (isSlidingUpward)loadHistoryMsg();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps only the direction of the latest scroll step; a negative dy means the list
                // moved toward older rows.
                isSlidingUpward = dy < 0;
            }
        });

        // onCreate later sets another touch listener on this same view, and a view holds only one,
        // so that later listener is the one that runs.
        mLvChartList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(GroupChatActivity.this);
                return false;
            }
        });

        // Tapping the pinned banner opens the announcement editor for this group.
        mTopMessageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditGroupAnnounceActivity.open(GroupChatActivity.this, gid);
            }
        });

        initRecyclerView();

        //初始化表情键盘
        initEmotionView();
    }

    private void initEmotionView() {
        // This relies on newInstance having already created an arguments bundle. The flag is added
        // to that bundle and set back on the fragment before the fragment is attached.
        emotionInputFragment = BaseFragment.newInstance(EmotionMainFragment.class);
        Bundle bundle = emotionInputFragment.getArguments();
        bundle.putBoolean("bind_to_edittext", true);
        emotionInputFragment.setArguments(bundle);
        emotionInputFragment.bindToContentView(mLvChartList);
        // The fragment goes into the input panel container, and it is bound to the message list
        // above.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_input_pannel_chart, emotionInputFragment).commit();
    }

    private void initRecyclerView() {

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLvChartList.setLayoutManager(mLinearLayoutManager);
        // The adapter is built with gid, so gid must already be read from the intent.
        adapter = new GroupChatListAdapter(this, gid);
        mLvChartList.setAdapter(adapter);
        mLvChartList.scrollToPosition(0);

        // 去除recycleview刷新动画
        ((SimpleItemAnimator) (mLvChartList.getItemAnimator())).setSupportsChangeAnimations(false);

        mLvChartList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {

                //如果列表底部位置变小了，说明布局弹起了
                if (bottom < oldBottom) {
                    // Posting waits until the relayout has finished. The scroll then keeps the
                    // newest row above the keyboard, and the count check keeps an empty list from
                    // being asked for position -1.
                    mLvChartList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.getItemCount() > 0) {
                                mLvChartList.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });
    }



    /**
     * Written by onScrolled and read when a drag begins.
     */
    private boolean isSlidingUpward = false;


    /**
     * Because the event is sticky, an @ mention posted before this screen opened is delivered when
     * the screen registers. Only mentions in this group whose message is still stored are shown,
     * as the sender's name followed by the processed content; a tap hides the tip.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void showAtSticky(AtMessageEvent event){
        if (event.getGid().equals(gid)){
            String msgId = event.getMsgId();
            MMessage message = MMessageService.getInstance().find(msgId);
            if (message != null){
                String content = AtUtils.atContent(message.getContent());
                TextView mAtTips = findViewById(R.id.tv_title_at_tips);
                mAtTips.setText(message.getMextFromName()+":"+content);
                mAtTips.setVisibility(View.VISIBLE);
                mAtTips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void showTopSticky(TopMessage topMessage) {

        // This shows the announcement even when the group is not pinned. A profile load that
        // finishes later may hide the banner again.
        if (topMessage.getmGroup().getGid().equals(gid)) {
            String content = topMessage.getmGroup().getAnnouncement();
            mTopMessageContainer.setVisibility(View.VISIBLE);
            mTopMessageContent.setText(content);
        }
    }

    /**
     * The 50 ms delay gives the adapter time to insert the new rows before the list smooth-scrolls
     * to the last one.
     */
    public void moveToLast() {
        //移动到底部
        mLvChartList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLvChartList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }, 50);
    }

    @Override
    protected void moreClick(View v) {
        // The toolbar's more button opens this group's detail screen.
        GroupDetailActivity.open(this, gid);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only when the emotion panel exists and does not take the press
        // itself.
        if (emotionInputFragment != null && !emotionInputFragment.isInterceptBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken again when this screen comes back to the front: a chat closed over it clears it.
        MoeRoomDao.setCurrentRoomID(gid);
        MoeRoomDao.setCurrentRoomType(MoeRoomDao.ROOM_TYPE_GROUP);

        // The profile is reloaded whenever the screen returns to the front, so changes made on
        // other screens show here.
        loadGroupProfileDb();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the shared media player so that a voice message does not keep playing after the
        // chat is gone.
        AudioDialogPlugin.mMediaPlayer.stop();

        MRoom room = MRoomService.getInstance().find(gid);

        // Pending @ notices for this group are cancelled, and the room's unread count is reset to
        // zero and saved.
        AtNoticeProvider.cancel(gid);

        if (room != null) {
            room.setUnread(0);
            MRoomService.getInstance().save(room, true);
        }

        // The marker is cleared only if it still holds this group, because a chat opened later may
        // have taken it.
        if (gid.equals(MoeRoomDao.getCurrentRoomID())) {
            MoeRoomDao.setCurrentRoomID("");
        }

        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSendVoice(String name, String path) {


        File file = new File(path);
        // A missing recording shows an error toast and sends nothing.
        if (!file.exists()) {
            ToastUtil.showErrorToast("文件不存在");
            return;
        }
        // The uuid is only written to the log. The send call takes the current room type, gid and
        // the file, and the name argument is not used.
        String uuid = "and-" + UUID.randomUUID();
        Log.i("voice", "  msg  -> msgId   :" + uuid);
        MessageSendProvider.sendAudioMessageAsync(MoeRoomDao.getCurrentRoomType(), gid, file);
    }
}
