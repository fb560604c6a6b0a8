/*
 * Drives a chat screen's RecyclerView. It keeps an in-memory list of message rows with generated
 * time dividers mixed in, maps each row to a sent, received or divider view type, and binds the
 * matching holder. Live messages are appended and history is prepended, and both pass through the
 * same divider logic, which shares lastTime. Long-press commands arrive on the "pop_up" bus
 * channel and open a bottom menu. From that menu, recall and favourite make network calls on a
 * background thread, then update the database and refresh the affected row.
 */
package com.elritra.ailove.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.db.transform.ExpTransfrom;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.message.ResPshHandler;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.BottomListDialog;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.SelectFriendActivity;
import com.elritra.ailove.ui.activity.SelectGroupActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.message.holder.u2.MoeAudioSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeImageSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeRedbagNoticeViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeRedbagSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeSystemViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeTextSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeTransSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeVideoSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeAudioReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeImageReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeRedbagReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeTextReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeTransReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeVideoReceiveViewHolder;
import com.elritra.ailove.utils.AnimatorHelper;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sender view types are the raw msgType values 1, 2, 3, 4, 161, 162 and 164. Received types add
 * RECEIVE_CODE to these, and -10 is a time divider. onCreateViewHolder and onBindViewHolder must
 * list the same codes.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Send time of the most recent divider, not of the most recent message. At 0 the first message
     * always gets a divider, since any real epoch time is more than 180000 ms past 0.
     */
    private long lastTime;
    /**
     * Displayed rows in order, dividers included. History goes at index 0 and live messages at the
     * end, so index 0 holds the oldest loaded row.
     */
    private List<MMessage> mDatas;

    /**
     * The local user read once at construction. A recall uses its avatar and nickname.
     */
    private MUser user;
    private Activity activity;
    /**
     * Room id passed to the image holders and to friend forwarding.
     */
    private String rid;

    public ChatListAdapter(Activity activity, String rid) {
        lastTime = 0L;
        this.rid = rid;
        this.activity = activity;

        mDatas = Collections.synchronizedList(new LinkedList<MMessage>());
        user = MUserService.getInstance().find();
        // The cast requires the activity to be a BaseActivity. The observer is bound to that
        // activity's lifecycle. The command carries a menu type and a row index into mDatas.
        LiveDataBus.get().with("pop_up", Command.class).observe((BaseActivity) activity, response -> {
            int selectType = response.getIntParam("type");
            int position = response.getIntParam("index");
            popUpSelectMenu(selectType, position);
        });

    }


    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Dividers have no id, so this skips them and returns the id of the first stored message, or 0
     * when the list holds none.
     */
    public long getFirstMessageId() {
        for (MMessage msg : mDatas) {
            if (msg.getId() != null) {
                return msg.getId();
            }
        }

        return 0;
    }

    /**
     * Walks backward from the end so trailing dividers are skipped. It returns 0 when no row has
     * an id.
     */
    public long getLastMessageId() {
        for (int i = mDatas.size() - 1; i >= 0; i--) {
            if (mDatas.get(i).getId() != null) {
                return mDatas.get(i).getId();
            }
        }

        return 0;
    }

    /**
     * The range start is read after addAll, so it equals the old size. For example, with 10 rows
     * and a batch of 3 messages that gains one divider, the adapter reports 4 rows inserted at
     * position 10.
     */
    public void putNewMessages(List<MMessage> newData) {
        List<MMessage> list = createTimeMessage(newData);
        mDatas.addAll(list);
        notifyItemRangeInserted(getItemCount() - list.size(), list.size());
    }


    /**
     * Builds the rows for a batch, putting a divider (state 2, msgType -10, no id, mid or sender)
     * before each message that falls more than 180000 ms after lastTime. lastTime moves only when
     * a divider is added, so the gap is measured from the last divider, not the last message: with
     * a divider at 10:00, messages at 10:02 and 10:04 give one new divider before 10:04. A history
     * load starts its own count and leaves lastTime at the newest divider for appends.
     */
    private ArrayList<MMessage> createTimeMessage(List<MMessage> newData) {
        ArrayList<MMessage> list = new ArrayList<>();
        for (int i = 0; i < newData.size(); i++) {
            MMessage data = newData.get(i);
            long dataTime = data.getTime();
            // insert a time divider when more than three minutes passed since the last one
            if (dataTime - lastTime > 3 * 60 * 1000) {
                MMessage timeMsg = new MMessage();
                timeMsg.setState(2);
                timeMsg.setMsgType(-10);
                Date date = new Date(dataTime);
                if (DateUtils.isNow(date)) {
                    timeMsg.setContent(DateUtils.format("HH:mm", dataTime));
                } else {
                    timeMsg.setContent(DateUtils.format(dataTime));
                }
                list.add(timeMsg);
                lastTime = dataTime;
            }

            String fromId = data.getFromId();

            // Looks up each sender among the stored friends. The display name is set only when a
            // friend record exists; otherwise the message keeps its own name.
            MFriend friend = MFriendService.getInstance().find(fromId);
            if (friend != null) {
                data.setMextFromName(MConstant.getName(friend));
            }
            list.add(data);
        }
        return list;
    }

    /**
     * Applies the same 180000 ms divider rule to one live message. Unlike the batch path, it does
     * not look up the sender's friend name. With lastTime at 10:00:00, a message at 10:03:30 is
     * 210000 ms later, so a divider goes before it and lastTime becomes 10:03:30.
     */
    public void putNewMessages(MMessage mMessage) {
        List<MMessage> list = new ArrayList<>();
        long dataTime = mMessage.getTime();

        if (dataTime - lastTime > 3 * 60 * 1000) {
            MMessage timeMsg = new MMessage();
            timeMsg.setState(2);
            timeMsg.setMsgType(-10);
            Date date = new Date(dataTime);
            if (DateUtils.isNow(date)) {
                timeMsg.setContent(DateUtils.format("HH:mm", dataTime));
            } else {
                timeMsg.setContent(DateUtils.format(dataTime));
            }
            list.add(timeMsg);
            lastTime = dataTime;
        }

        list.add(mMessage);
        mDatas.addAll(list);
        notifyItemRangeInserted(getItemCount() - list.size(), list.size());
    }

    /**
     * mid must be non-null because it is the receiver of equals. Dividers have no mid and never
     * match. The result is the first matching position, or -1.
     */
    public int index(String mid) {
        int index = -1;

        for (MMessage msg : mDatas) {
            if (mid.equals(msg.getMid())) {
                index = mDatas.indexOf(msg);
                break;
            }
        }

        return index;
    }

    /**
     * History goes in front of the current rows; its dividers are judged among the older messages.
     */
    public void loadHistoryMessages(List<MMessage> newData) {
        // lastTime is saved and cleared so the oldest history message always gets a divider.
        // Math.max then restores the later value. For example, with appends at 10:30 and history
        // ending at 09:10, lastTime goes back to 10:30 so live messages keep measuring from the
        // newest divider.
        long newest = lastTime;
        lastTime = 0L;
        ArrayList<MMessage> list = createTimeMessage(newData);
        lastTime = Math.max(newest, lastTime);
        mDatas.addAll(0, list);
        // Inserting at 0 shifts every existing row down by list.size(). Any position saved earlier
        // now points at a different row.
        notifyItemRangeInserted(0, list.size());

    }

    /**
     * Sets state 2 on the row with this mid and redraws only that row. An unknown mid is ignored.
     */
    public void setMessageSuccess(String mid) {
        int index = index(mid);
        if (index < 0) {
            return;
        }

        MMessage message = mDatas.get(index);
        message.setState(2);
        mDatas.set(index, message);
        notifyItemChanged(index);
    }

    /**
     * Same lookup as setMessageSuccess but sets state 4. A mid that is not on screen is ignored.
     */
    public void setMessageError(String mid) {
        int index = index(mid);
        if (index < 0) {
            return;
        }

        MMessage message = mDatas.get(index);
        message.setState(4);
        mDatas.set(index, message);
        notifyItemChanged(index);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Codes 164 and 264 share one layout and one holder. Only the image holders take rid at
        // bind time.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_text_send, parent, false);
            return new MoeTextSendViewHolder(view, activity);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_img_send, parent, false);
            return new MoeImageSendViewHolder(view, activity);

        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_audio_send, parent, false);
            return new MoeAudioSendViewHolder(view, activity);

        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_video_send, parent, false);
            return new MoeVideoSendViewHolder(view, activity);
        } else if (viewType == 161) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_trans_send, parent, false);
            return new MoeTransSendViewHolder(view, activity);
        } else if (viewType == 162) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_send, parent, false);
            return new MoeRedbagSendViewHolder(view, activity);
        } else if (viewType == 164) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_notice, parent, false);
            return new MoeRedbagNoticeViewHolder(view);


        } else if (viewType == 101) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_text_received, parent, false);
            return new MoeTextReceiverViewHolder(view, activity);
        } else if (viewType == 102) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_image_received, parent, false);
            return new MoeImageReceiverViewHolder(view, activity);

        } else if (viewType == 103) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_audio_received, parent, false);
            return new MoeAudioReceiveViewHolder(view, activity);

        } else if (viewType == 104) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_video_received, parent, false);
            return new MoeVideoReceiveViewHolder(view, activity);
        } else if (viewType == 261) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_trans_received, parent, false);
            return new MoeTransReceiveViewHolder(view, activity);
        } else if (viewType == 262) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_received, parent, false);
            return new MoeRedbagReceiveViewHolder(view, activity);
        } else if (viewType == 264) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_notice, parent, false);
            return new MoeRedbagNoticeViewHolder(view);
        } else if (viewType == -10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_system, parent, false);
            return new MoeSystemViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the type the holder was created for, so each cast below matches the holder that
        // onCreateViewHolder built for that code.
        int itemViewType = holder.getItemViewType();
        MMessage message = mDatas.get(position);
        if (itemViewType == -10) {
            MoeSystemViewHolder viewHolder = (MoeSystemViewHolder) holder;
            viewHolder.bindData(message);
        } else if (itemViewType == 1) {
            MoeTextSendViewHolder viewHolder = (MoeTextSendViewHolder) holder;
            viewHolder.bindData(message);
        } else if (itemViewType == 2) {
            MoeImageSendViewHolder viewHolder = (MoeImageSendViewHolder) holder;
            viewHolder.bindData(message, rid);
        } else if (itemViewType == 3) {
            MoeAudioSendViewHolder viewHolder = (MoeAudioSendViewHolder) holder;
            viewHolder.bindData(message);
            // The listener is set again on every bind because a recycled holder may still carry a
            // listener for another message. Clicking plays the message content as audio and
            // animates the icon. When the animation stops, the row at this bound position is
            // rebound.
            viewHolder.llMsgItemSendContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioDialogPlugin.playAudio(message.getContent());
                    AnimatorHelper.startAnimator(viewHolder.ivMsgItemSendAudioAni, new AnimatorHelper.OnAnimationListener() {
                        @Override
                        public void onStop() {
                            notifyItemChanged(position);
                        }
                    });
                }
            });
        } else if (itemViewType == 4) {
            MoeVideoSendViewHolder viewHolder = (MoeVideoSendViewHolder) holder;
            viewHolder.bindData(message);
        } else if (itemViewType == 161) {
            MoeTransSendViewHolder viewHolder = (MoeTransSendViewHolder) holder;
            viewHolder.bindData(message);
        } else if (itemViewType == 162) {
            MoeRedbagSendViewHolder viewHolder = (MoeRedbagSendViewHolder) holder;
            viewHolder.bindData(message);
        } else if (itemViewType == 164) {
            MoeRedbagNoticeViewHolder viewHolder = (MoeRedbagNoticeViewHolder) holder;
            viewHolder.bindData(message);


        } else if (itemViewType == 101) {
            MoeTextReceiverViewHolder viewHolder = (MoeTextReceiverViewHolder) holder;
            viewHolder.bindData(message);
        } else if (itemViewType == 102) {
            MoeImageReceiverViewHolder viewHolder = (MoeImageReceiverViewHolder) holder;
            viewHolder.bindData(message, rid);
        } else if (itemViewType == 103) {
            MoeAudioReceiveViewHolder viewHolder = (MoeAudioReceiveViewHolder) holder;
            viewHolder.bindData(message);
            // Receive-side version of the audio click handling. It uses the receive holder's
            // content view and animation view.
            viewHolder.llMsgItemReceiverAudioContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioDialogPlugin.playAudio(message.getContent());
                    AnimatorHelper.startAnimator(viewHolder.ivMsgItemReceiverAudioAni, new AnimatorHelper.OnAnimationListener() {
                        @Override
                        public void onStop() {
                            notifyItemChanged(position);
                        }
                    });
                }
            });
        } else if (itemViewType == 104) {
            MoeVideoReceiveViewHolder viewHolder = (MoeVideoReceiveViewHolder) holder;
            viewHolder.bindData(message);
        } else if (itemViewType == 261) {
            MoeTransReceiveViewHolder viewHolder = (MoeTransReceiveViewHolder) holder;
            viewHolder.bindData(message);
        } else if (itemViewType == 262) {
            MoeRedbagReceiveViewHolder viewHolder = (MoeRedbagReceiveViewHolder) holder;
            viewHolder.bindData(message);
        } else if (itemViewType == 264) {
            MoeRedbagNoticeViewHolder viewHolder = (MoeRedbagNoticeViewHolder) holder;
            viewHolder.bindData(message);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Guards the empty list before get(position).
        if (mDatas.isEmpty()) {
            return 0;
        }
        MMessage msg = mDatas.get(position);

        // Dividers and recall commands keep their msgType whatever the sender is. Every other row
        // needs a non-null fromId. A received image with msgType 2 becomes 102, while the same
        // image sent by the local user stays 2.
        if (msg.getMsgType() == -10) {
            return -10;
        } else if (msg.getMsgType() == ResPshHandler.MSG_TYPE_PULL_BACK) {
            return ResPshHandler.MSG_TYPE_PULL_BACK;
        } else if (msg.getFromId().equals(UserInfoBean.getId())) {
            return msg.getMsgType();
        }
        // messages from others map to the receive view types
        return msg.getMsgType() + RECEIVE_CODE;
    }

    /**
     * Offset for received view types. Every sender code listed above is below 100, so 1 maps to
     * 101 and 164 maps to 264 without overlapping.
     */
    public static final int RECEIVE_CODE = 100;

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Replaces the row whose mid matches with a fresh copy from the database and redraws it. After
     * a successful recall, that stored copy has been rewritten as a -10 notice, so the row shows
     * as a divider-style notice. Every comparison is logged.
     */
    public void pullBackMsg(String msgID) {

        Log.i("呵呵，", " pullBackMsg in ? = " + msgID);
        for (int index = 0; index < mDatas.size(); index++) {
            MMessage mMessage = mDatas.get(index);
            Log.i("呵呵，", mMessage.getMid() + " ? = " + msgID);
            if (TextUtils.equals(mMessage.getMid(), msgID)) {
                if (TextUtils.equals(mDatas.get(index).getMid(), msgID)) {
                    Log.i("呵呵，", MMessageService.getInstance().find(msgID) + " ? = " + msgID);
                    MMessage find = MMessageService.getInstance().find(msgID);
                    mDatas.set(index, find);
                    notifyItemChanged(index);
                    break;

                }
            }
        }

    }

    /**
     * Builds a recall command whose content is the target message's mid. It gets a new mid of
     * "and-" plus a random UUID and is addressed to the current room. Only its content and mid,
     * with the room and the recall type, are passed to sendMsgSync. The command is not added to
     * mDatas.
     */
    public void pullBackMsg(String msgID, int msgType) {
        MMessage mMessage = new MMessage();
        mMessage.setState(1);
        mMessage.setFromId(UserInfoBean.getId());
        mMessage.setMid("and-" + UUID.randomUUID().toString());

        mMessage.setToId(MoeRoomDao.getCurrentRoomID());
        mMessage.setIndexKey(MoeRoomDao.getCurrentRoomID());
        mMessage.setContent(msgID);
        mMessage.setType(msgType);
        mMessage.setMsgType(ResPshHandler.MSG_TYPE_PULL_BACK);
        mMessage.setTime(System.currentTimeMillis());
        mMessage.setMextFromAvatar(user.getAvatar());
        mMessage.setMextFromName(user.getNickname());
        // The send is synchronous, so it runs on a cached worker thread. onSuccess is a SimpleTask
        // callback, so the row refresh happens back on the main thread.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.sendMsgSync("msg", mMessage.getContent(), mMessage.getMid(), MoeRoomDao.getCurrentRoomID(), ResPshHandler.MSG_TYPE_PULL_BACK);

                if (feature.hasResponse()) {
                    Command response = feature.getResponse();
                    // The local copy of the recalled message is rewritten only when the server
                    // returns result true. The row is refreshed in onSuccess either way, so a
                    // failed recall just reloads the unchanged copy.
                    if (response.getBooleanParam("result")) {
                        MMessage find = MMessageService.getInstance().find(msgID);
                        if (find != null) {
                            find.setMsgType(-10);
                            find.setContent("你 撤回了一条消息");
                            MMessageService.getInstance().save(find);
                        }
                    }
                }
                return false;
            }

            @Override
            public void onSuccess(Boolean result) {

                pullBackMsg(msgID);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });


    }

    /**
     * position indexes mDatas and must be in range. type is the code sent over the bus. The menu
     * labels must match the strings compared in initPopMenu character for character.
     */
    private void popUpSelectMenu(int type, int position) {
        MMessage popmessage = mDatas.get(position);
        long pressTime = popmessage.getTime();
        boolean canPullBack = false;
        // only own messages sent within the last two minutes can be recalled
        if ((new Date().getTime() - pressTime) < (1000 * 120)) {
            canPullBack = true;
            if (!popmessage.getFromId().equals(UserInfoBean.getId())) {
                canPullBack = false;
            }
        } else {
            canPullBack = false;
        }


        ArrayList<String> popList = new ArrayList<>();
        // Copy is offered only for text types 1 and 101. Add-to-favourites is offered only for
        // images, 2 and 102. Received audio and video, 103 and 104, fall to the default, which
        // only offers forwarding. Case 101 never offers recall because it is never the local
        // user's message.
        switch (type) {
            case 1:
                if (canPullBack) {
                    popList.add("撤回消息");
                }
                popList.add("复制消息");
                popList.add("转发好友");
                popList.add("转发给群");
                initPopMenu(popmessage, popList);
                break;
            case 101:
                popList.add("复制消息");
                popList.add("转发好友");
                popList.add("转发给群");
                initPopMenu(popmessage, popList);
                break;
            case 2:
            case 102:
                popList.add("添加收藏");
                if (canPullBack) {
                    popList.add("撤回消息");
                }
                popList.add("转发好友");
                popList.add("转发给群");
                initPopMenu(popmessage, popList);
                break;
            case 3:
            case 4:
                if (canPullBack) {
                    popList.add("撤回消息");
                }
                popList.add("转发好友");
                popList.add("转发给群");
                initPopMenu(popmessage, popList);
                break;
            default:
                popList.add("转发好友");
                popList.add("转发给群");
                initPopMenu(popmessage, popList);
                break;

        }
    }

    /**
     * Maps the chosen label to its action. Forwarding to a friend passes rid, while forwarding to
     * a group passes an empty room id. Both forward the raw content and msgType.
     */
    private void initPopMenu(MMessage message, ArrayList<String> popList) {
        BottomListDialog listDialog = new BottomListDialog(activity);


        listDialog.setList(popList);
        listDialog.setOnClickBottomListListener(new BottomListDialog.OnClickBottomListListener() {
            @Override
            public void onClickItem(String s, int position) {
                if (TextUtils.equals(s, "撤回消息")) {
                    pullBackMsg(message.getMid(), message.getMsgType());
                } else if (TextUtils.equals(s, "复制消息")) {
                    clipboard(message.getContent());
                } else if (TextUtils.equals(s, "转发好友")) {
                    SelectFriendActivity.open(activity, message.getContent(), message.getMsgType(), rid);
                } else if (TextUtils.equals(s, "转发给群")) {
                    SelectGroupActivity.open(activity, message.getContent(), message.getMsgType(), "");
                } else if (TextUtils.equals(s, "添加收藏")) {
                    // Adds the image at the message's content path as a favourite. A local match
                    // throws, so onFail shows that throwable's message. Otherwise the server
                    // result decides: on true, the returned "exp" map is parsed, saved locally and
                    // announced on "exp_add".
                    ThreadUtils.SimpleTask<Boolean> task = new ThreadUtils.SimpleTask<Boolean>() {
                        @Override
                        public Boolean doInBackground() throws Throwable {
                            MExp find = MExpService.getInstance().findFromPath(message.getContent());
                            if (find != null) {
                                throw new Throwable("表情已存在");
                            }

                            CommandFeature commandFeature = ClientService.addExp(message.getContent());
                            if (commandFeature.hasResponse()) {
                                Command response = commandFeature.getResponse();
                                // A false result, or no response at all, returns false, and
                                // onSuccess then shows the failure toast.
                                if(response.getBooleanParam("result")){
                                    Map<String,Object> expMap=response.getParam("exp", Map.class) ;
                                    MExp mExp=ExpTransfrom.parse(expMap);
                                    MExpService.getInstance().saveOrUpdate(mExp);
                                    return true;
                                }

                            }
                            return false;
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            if(result){
                                LiveDataBus.get().with("exp_add").postValue("");
                                ToastUtil.showSuccessToast("表情添加成功");
                            }else{
                                ToastUtil.showErrorToast("表情添加失败");
                            }

                        }

                        @Override
                        public void onFail(Throwable t) {
                            super.onFail(t);
                            ToastUtil.showErrorToast( t.getMessage());
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }
                    };

                    ThreadUtils.executeByCached(task);

                }
            }

            @Override
            public void onClickBottom() {
                // Only the dialog's bottom action dismisses it here.
                listDialog.disMiss();
            }
        });

        listDialog.show();
    }

    /**
     * Places copyStr on the system clipboard as unlabelled plain text. An empty string is still
     * copied, but the toast appears only for non-empty text.
     */
    private void clipboard(String copyStr) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, copyStr);
        clipboard.setPrimaryClip(clipData);
        if (!TextUtils.isEmpty(copyStr)) {
            ToastUtil.showSuccessToast("文本已复制");
        }
    }

}
