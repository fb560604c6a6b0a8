/*
 * Backs a group chat RecyclerView: it keeps an ordered list of MMessage entries, adds time
 * separator rows to it, and maps each entry to a sent, received, red-bag, notice or separator view
 * holder. New messages are appended through putNewMessages and older pages are prepended through
 * loadHistoryMessages. All of these share lastTime to decide where separators go. Long presses on
 * message bodies and avatars build a bottom list menu, and initPopMenu turns the tapped label into
 * a clipboard copy, a forward, a saved expression, a bus post or a ClientService group command run
 * off the main thread. Recall sends a pull-back command, rewrites the stored target message and
 * then swaps the re-read record into the list.
 */
package com.elritra.ailove.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.KeyboardUtils;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.transform.ExpTransfrom;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.message.ResPshHandler;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.ListUtils;
import com.elritra.ailove.moe.widget.view.BottomListDialog;
import com.elritra.ailove.ui.activity.SelectFriendActivity;
import com.elritra.ailove.ui.activity.SelectGroupActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.message.holder.group.MoeGroupAudioSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupImageSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupRedbagNoticeViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupRedbagSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupSystemViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupTextSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupVideoSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupAudioReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupImageReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupRedbagReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupTextReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupVideoReceiveViewHolder;
import com.elritra.ailove.utils.AnimatorHelper;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ThreadUtils;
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
 * Extends the raw RecyclerView.Adapter so one adapter can return a different holder class for each
 * view type; onBindViewHolder casts each holder back using the same type code that
 * onCreateViewHolder used to build it.
 */
public class GroupChatListAdapter extends RecyclerView.Adapter {
    /**
     * Offset added to a message's msgType when someone other than the current user sent it, so the
     * same content type gets its own view type; for example, a received text of msgType 1 becomes
     * 101.
     */
    public static final int RECEIVE_CODE = 100;
    /**
     * Timestamp in milliseconds of the most recent time separator inserted, not of the last
     * message. Both putNewMessages overloads and loadHistoryMessages share it, and it is public,
     * so callers can read or reset it.
     */
    public long lastTime = 0;
    Activity activity;
    String gid;
    /**
     * Entries in display order, oldest first, mixing real messages and generated separators; each
     * single call goes through the synchronized list wrapper.
     */
    private List<MMessage> mDatas;
    /**
     * Current user's membership in this group, looked up once here. Menu building reads its grade
     * and recall reads its name and avatar, so later grade changes are not seen until a new
     * adapter is made.
     */
    private MGroupMember meMember;
    /**
     * Stays null until setmGroup is called, and openUserProfile opens nothing while it is null.
     */
    private MGroup mGroup;

    public GroupChatListAdapter(Activity activity, String gid) {
        this.activity = activity;
        this.gid = gid;
        mDatas = Collections.synchronizedList(new LinkedList<>());
        this.meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
    }

    /**
     * lastTime is left unchanged, so the next append after clearing gets a separator only if it is
     * more than three minutes after the last separator.
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Scans from the front and returns the id of the first entry whose id is set, skipping entries
     * without one; returns 0 when the list is empty or no entry has an id.
     */
    public long getFirstMessageId() {
        for (MMessage m : mDatas) {
            if (m.getId() != null) {
                return m.getId();
            }
        }
        return 0;
    }

    /**
     * Mirror of getFirstMessageId from the back: returns the id of the newest entry that has one,
     * or 0.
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
     * Appends a batch after running it through createTimeMessage. Because addAll runs first,
     * getItemCount() minus the batch size equals the old size, which is where the inserted range
     * starts. Example: 10 rows plus 3 messages and 1 separator gives 14 rows, range start 10 and
     * count 4.
     */
    public void putNewMessages(List<MMessage> messages) {
        List<MMessage> list = createTimeMessage(messages);
        mDatas.addAll(list);
        notifyItemRangeInserted(getItemCount() - list.size(), list.size());
    }

    // Inserts a time separator whenever more than three minutes passed since the last one
    private ArrayList<MMessage> createTimeMessage(List<MMessage> messages) {
        ArrayList<MMessage> list = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            MMessage m = messages.get(i);
            long t = m.getTime();
            // The gap is measured from lastTime, which moves only when a separator is made. With
            // lastTime 1,000,000, messages at 1,100,000 and 1,170,000 get none (gaps 100,000 and
            // 170,000). A message at 1,200,000 gets one (200,000 > 180,000) and becomes the new
            // lastTime.
            if ((t - lastTime) > 3 * 60 * 1000) {
                lastTime = t;
                MMessage timeMsg = new MMessage();
                // The separator is a synthetic message with state 2 and msgType -10, which
                // getItemViewType maps to the system holder; no mid is set on it.
                timeMsg.setState(2);
                timeMsg.setMsgType(-10);
                // The content is only hour and minute when DateUtils.isNow accepts the timestamp;
                // otherwise it uses DateUtils' default format.
                if (DateUtils.isNow(new Date(t))) {
                    timeMsg.setContent(DateUtils.format("HH:mm", t));
                } else {
                    timeMsg.setContent(DateUtils.format(t));
                }
                list.add(timeMsg);
            }
            // The sender's display name comes from the local friend record when one exists;
            // senders without one keep whatever name the message already carries. This is one
            // lookup per message, run on the calling thread.
            String uid = m.getFromId();
            MFriend mFriend = MFriendService.getInstance().find(uid);
            if (mFriend != null) {
                m.setMextFromName(MConstant.getName(mFriend));
            }
            list.add(m);
        }
        return list;
    }

    /**
     * Single-message variant of the batch path, with the same separator rule and lastTime update
     * but no friend-name lookup, so the message shows the name it arrived with.
     */
    public void putNewMessages(MMessage msg) {
        ArrayList<MMessage> list = new ArrayList<>();

        long t = msg.getTime();
        if ((t - lastTime) > 3 * 60 * 1000) {
            lastTime = t;
            MMessage timeMsg = new MMessage();
            timeMsg.setState(2);
            timeMsg.setMsgType(-10);
            if (DateUtils.isNow(new Date(t))) {
                timeMsg.setContent(DateUtils.format("HH:mm", t));
            } else {
                timeMsg.setContent(DateUtils.format(t));
            }
            list.add(timeMsg);
        }

        list.add(msg);

        mDatas.addAll(list);
        // After addAll the inserted range starts at the old size and covers one or two rows,
        // depending on whether a separator was added.
        notifyItemRangeInserted(getItemCount() - list.size(), list.size());
    }

    /**
     * Returns the position of the first entry whose mid equals the argument, or -1. The argument
     * must not be null, while entries with a null mid are simply skipped.
     */
    public int index(String mid) {
        for (MMessage m : mDatas) {
            if (mid.equals(m.getMid()))
                return mDatas.indexOf(m);
        }
        return -1;
    }

    public void loadHistoryMessages(List<MMessage> messages) {
        // Older messages start their own separator count; appends go on from the newest one.
        long newest = lastTime;
        // Zero gives the first history message a separator unless its timestamp is 180,000 or
        // less, so the prepended block starts with a time row.
        lastTime = 0L;
        List<MMessage> list = createTimeMessage(messages);
        // Example: with newest 5,000,000 and history whose last separator sits at 3,000,000,
        // lastTime ends at 5,000,000.
        lastTime = Math.max(newest, lastTime);
        // Prepending shifts every existing row down by list.size(), which is why the click
        // listeners read getAdapterPosition() instead of the position they were bound at.
        mDatas.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    /**
     * Marks the message with this mid as state 2 and rebinds only that row; an unknown mid is
     * ignored.
     */
    public void setMessageSuccess(String mid) {
        int i = index(mid);
        if (i < 0)
            return;
        MMessage message = mDatas.get(i);
        message.setState(2);
        // set stores the same object back, since setState already changed it; notifyItemChanged is
        // what makes the row redraw.
        mDatas.set(i, message);
        notifyItemChanged(i);
    }

    /**
     * Same steps as setMessageSuccess, but with state 4.
     */
    public void setMessageError(String mid) {
        int i = index(mid);
        if (i < 0)
            return;
        MMessage message = mDatas.get(i);
        message.setState(4);
        mDatas.set(i, message);
        notifyItemChanged(i);
    }

    /**
     * Must be called before avatar taps can open a profile, because openUserProfile checks this
     * group's banned-add-friend flag.
     */
    public void setmGroup(MGroup mGroup) {
        this.mGroup = mGroup;
    }

    /**
     * Inflates the layout and holder for each type code from getItemViewType: 1 to 4 and 163 for
     * own messages, the same codes plus RECEIVE_CODE for others, 165 for red-bag notices and -10
     * for separators. Red-bag holders also receive gid.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_text_send, parent, false);
            holder = new MoeGroupTextSendViewHolder(view, activity);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_img_send, parent, false);
            holder = new MoeGroupImageSendViewHolder(view, activity);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_audio_send, parent, false);
            holder = new MoeGroupAudioSendViewHolder(view, activity);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_video_send, parent, false);
            holder = new MoeGroupVideoSendViewHolder(view, activity);
        } else if (viewType == 163) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_send, parent, false);
            holder = new MoeGroupRedbagSendViewHolder(view, activity, gid);
        } else if (viewType == 165) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_notice, parent, false);
            holder = new MoeGroupRedbagNoticeViewHolder(view, gid);
        } else if (viewType == RECEIVE_CODE + 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_text_received, parent, false);
            holder = new MoeGroupTextReceiverViewHolder(view, activity);
        } else if (viewType == RECEIVE_CODE + 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_image_received, parent, false);
            holder = new MoeGroupImageReceiverViewHolder(view, activity);
        } else if (viewType == RECEIVE_CODE + 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_audio_received, parent, false);
            holder = new MoeGroupAudioReceiveViewHolder(view, activity);
        } else if (viewType == RECEIVE_CODE + 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_video_received, parent, false);
            holder = new MoeGroupVideoReceiveViewHolder(view, activity);
        } else if (viewType == RECEIVE_CODE + 163) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_received, parent, false);
            holder = new MoeGroupRedbagReceiveViewHolder(view, activity, gid);
        } else if (viewType == -10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_system, parent, false);
            holder = new MoeGroupSystemViewHolder(view);
        }
        return holder;
    }

    /**
     * Reattaches listeners on every bind because holders are reused for other messages; each long
     * press passes getAdapterPosition() so the menu reads the entry at the row's current place.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's view type rather than recomputing it from the message; each
        // cast depends on onCreateViewHolder having built the matching class for that code.
        final int viewType = holder.getItemViewType();
        final MMessage message = mDatas.get(position);
        if (viewType == -10) {
            MoeGroupSystemViewHolder holders = (MoeGroupSystemViewHolder) holder;
            holders.bindData(message);
        } else if (viewType == 1) {
            MoeGroupTextSendViewHolder holders = (MoeGroupTextSendViewHolder) holder;
            holders.bindData(message);
            // Tags the text view with its current position as a string, and only writes the tag
            // when it differs from the existing one.
            if (!String.valueOf(position).equals(holders.tvMsgItemSendContent.getTag()))
                holders.tvMsgItemSendContent.setTag(String.valueOf(position));
            // Returning false leaves the long press unconsumed by this listener.
            holders.tvMsgItemSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holders.getAdapterPosition());
                    return false;
                }
            });
        } else if (viewType == 2) {
            MoeGroupImageSendViewHolder holders = (MoeGroupImageSendViewHolder) holder;
            // Image holders also take gid in bindData.
            holders.bindData(message, gid);
            holders.ivMsgItemSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holders.getAdapterPosition());
                    return false;
                }
            });
        } else if (viewType == 3) {
            MoeGroupAudioSendViewHolder holders = (MoeGroupAudioSendViewHolder) holder;
            holders.bindData(message);
            holders.llMsgItemSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holders.getAdapterPosition());
                    return false;
                }
            });
            // A tap plays the audio named by the message content and starts the animation on the
            // holder's animation view. When the animation stops, the row is rebound, so bindData
            // runs again for it.
            holders.llMsgItemSendContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioDialogPlugin.playAudio(message.getContent());
                    AnimatorHelper.startAnimator(holders.ivMsgItemSendAudioAni, new AnimatorHelper.OnAnimationListener() {
                        @Override
                        public void onStop() {
                            notifyItemChanged(holders.getAdapterPosition());
                        }
                    });
                }

            });
        } else if (viewType == 4) {
            MoeGroupVideoSendViewHolder holders = (MoeGroupVideoSendViewHolder) holder;
            holders.bindData(message);
            holders.ivMsgItemSendVideoPreview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holders.getAdapterPosition());
                    return false;
                }
            });
        } else if (viewType == 163) {
            // Red-bag and notice rows get no listeners here, so they have no long-press menu and
            // no avatar actions from this adapter.
            MoeGroupRedbagSendViewHolder holders = (MoeGroupRedbagSendViewHolder) holder;
            holders.bindData(message);
        } else if (viewType == 165) {
            MoeGroupRedbagNoticeViewHolder holders = (MoeGroupRedbagNoticeViewHolder) holder;
            holders.bindData(message);
        } else if (viewType == RECEIVE_CODE + 1) {
            MoeGroupTextReceiverViewHolder holders = (MoeGroupTextReceiverViewHolder) holder;
            holders.bindData(message);
            holders.tvMsgItemReceiverContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holders.getAdapterPosition());
                    return false;
                }
            });
            // An avatar tap opens the sender's profile, subject to openUserProfile's checks, and
            // an avatar long press opens the member menu. message is captured at bind time, and
            // rebinding replaces these listeners.
            holders.ivMsgItemReceiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.getFromId());
                }
            });
            holders.ivMsgItemReceiverAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpUserMoreSetting(holders.getAdapterPosition());
                    return false;
                }
            });
        } else if (viewType == RECEIVE_CODE + 2) {
            MoeGroupImageReceiverViewHolder holders = (MoeGroupImageReceiverViewHolder) holder;
            holders.bindData(message, gid);
            holders.ivMsgItemReceiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.getFromId());
                }
            });
            holders.ivMsgItemReceiverAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpUserMoreSetting(holders.getAdapterPosition());
                    return false;
                }
            });
            holders.ivMsgItemReceiverContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holders.getAdapterPosition());
                    return false;
                }
            });
        } else if (viewType == RECEIVE_CODE + 3) {
            MoeGroupAudioReceiveViewHolder holders = (MoeGroupAudioReceiveViewHolder) holder;
            holders.bindData(message);
            holders.ivMsgItemReceiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.getFromId());
                }
            });
            holders.llMsgItemReceiverAudioContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holders.getAdapterPosition());
                    return false;
                }
            });
            holders.ivMsgItemReceiverAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpUserMoreSetting(holders.getAdapterPosition());
                    return false;
                }
            });

            // Same play-then-rebind behaviour as the sent audio row.
            holders.llMsgItemReceiverAudioContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioDialogPlugin.playAudio(message.getContent());
                    AnimatorHelper.startAnimator(holders.ivMsgItemReceiverAudioAni, new AnimatorHelper.OnAnimationListener() {
                        @Override
                        public void onStop() {
                            notifyItemChanged(holders.getAdapterPosition());
                        }
                    });
                }
            });
        } else if (viewType == RECEIVE_CODE + 4) {
            MoeGroupVideoReceiveViewHolder holders = (MoeGroupVideoReceiveViewHolder) holder;
            holders.bindData(message);
            holders.ivMsgItemReceiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.getFromId());
                }
            });

            holders.ivMsgItemReceiverVideoPreview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holders.getAdapterPosition());
                    return false;
                }
            });
            holders.ivMsgItemReceiverAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpUserMoreSetting(holders.getAdapterPosition());
                    return false;
                }
            });

        } else if (viewType == RECEIVE_CODE + 163) {
            // Received red bags get the profile tap and the member menu on the avatar, but no
            // message menu.
            MoeGroupRedbagReceiveViewHolder holders = (MoeGroupRedbagReceiveViewHolder) holder;
            holders.bindData(message);
            holders.ivMsgItemReceiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.getFromId());
                }
            });
            holders.ivMsgItemReceiverAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpUserMoreSetting(holders.getAdapterPosition());
                    return false;
                }
            });
        }

    }

    /**
     * Builds the avatar menu. Mention is always offered. In a group room, when the sender is found
     * as a member, my grade 1 adds the two grade-change items, and any positive grade of mine adds
     * ban, unban and remove unless the sender's grade is 1. Example: my grade 2 against a sender
     * of grade 0 gives mention plus the three moderation items.
     */
    private void popUpUserMoreSetting(int adapterPosition) {
        MMessage message = mDatas.get(adapterPosition);
        // The room type comes from the global MoeRoomDao state, not from this adapter's gid.
        int roomType = MoeRoomDao.getCurrentRoomType();
        ArrayList<String> list = new ArrayList<>();
        list.add("@他");
        if (roomType == MoeRoomDao.ROOM_TYPE_GROUP) {
            MGroupMember groupMember = MGroupMemberService.getInstance().find(gid, message.getFromId());
            if (groupMember != null) {
                int myGrade = meMember.getGrade();
                if (myGrade == 1) {
                    list.add("设置管理");
                    list.add("取消管理");
                }
                if (myGrade > 0 && groupMember.getGrade() != 1) {
                    list.add("禁言用户");
                    list.add("取消禁言");
                    list.add("踢出用户");
                }
            }
        }

        initPopMenu(message, list);
    }

    /**
     * Matches the tapped label exactly against the strings the two menu builders add, so any label
     * change must be made in both places. Network commands run through ThreadUtils.execute and
     * post their result toasts through a handler on the main looper.
     */
    private void initPopMenu(MMessage message, ArrayList<String> list) {
        KeyboardUtils.hideSoftInput(activity);
        BottomListDialog bottomListDialog = new BottomListDialog(activity);
        Handler handler = new Handler(Looper.getMainLooper());
        bottomListDialog.setList(list);
        bottomListDialog.setOnClickBottomListListener(new BottomListDialog.OnClickBottomListListener() {
            @Override
            public void onClickItem(String s, int position) {
                if (TextUtils.equals(s, "撤回消息")) {
                    // Recall sends a pull-back command for this message's mid and msgType; see the
                    // two-argument pullBackMsg.
                    pullBackMsg(message.getMid(), message.getMsgType());
                } else if (TextUtils.equals(s, "复制消息")) {
                    // Copies the display form of the content returned by MoeInputUtil.getShowText,
                    // not the raw stored content.
                    clipboard(MoeInputUtil.getShowText(message.getContent()));
                } else if (TextUtils.equals(s, "设置管理")) {
                    // Sends grade 2 for this item and 0 for the next. Success needs both a
                    // response and a true result param; anything else, including no response,
                    // shows the same failure toast.
                    ThreadUtils.execute(() -> {
                        CommandFeature response = ClientService.groupMemberGrade(gid, message.getFromId(), 2);
                        if (response.hasResponse() && response.getResponse().getBooleanParam("result")) {
                            handler.post(() -> ToastUtil.showSuccessToast("设置成功"));
                        } else {
                            handler.post(() -> ToastUtil.showErrorToast("操作失败"));
                        }
                    });
                } else if (TextUtils.equals(s, "取消管理")) {
                    ThreadUtils.execute(() -> {
                        CommandFeature response = ClientService.groupMemberGrade(gid, message.getFromId(), 0);
                        if (response.hasResponse() && response.getResponse().getBooleanParam("result")) {
                            handler.post(() -> ToastUtil.showSuccessToast("取消成功"));
                        } else {
                            handler.post(() -> ToastUtil.showErrorToast("操作失败"));
                        }
                    });
                } else if (TextUtils.equals(s, "禁言用户")) {
                    // Ban sends 1 and unban sends 0, with the same success rule as the grade
                    // commands.
                    ThreadUtils.execute(() -> {
                        CommandFeature response = ClientService.groupMemberBanned(gid, message.getFromId(), 1);
                        if (response.hasResponse() && response.getResponse().getBooleanParam("result")) {
                            handler.post(() -> ToastUtil.showSuccessToast("禁言成功"));
                        } else {
                            handler.post(() -> ToastUtil.showErrorToast("操作失败"));
                        }
                    });
                } else if (TextUtils.equals(s, "取消禁言")) {
                    ThreadUtils.execute(() -> {
                        CommandFeature response = ClientService.groupMemberBanned(gid, message.getFromId(), 0);
                        if (response.hasResponse() && response.getResponse().getBooleanParam("result")) {
                            handler.post(() -> ToastUtil.showSuccessToast("取消成功"));
                        } else {
                            handler.post(() -> ToastUtil.showErrorToast("操作失败"));
                        }
                    });
                } else if (TextUtils.equals(s, "@他")) {
                    // Posts the sender's uid and display name on the ADD_METION bus key for
                    // whatever observes it; no network call is made.
                    LiveDataBus.get().with(ELiveDataBusKey.ADD_METION.name())
                            .postValue(new Command()
                                    .setParam("uid", message.getFromId())
                                    .setParam("name", message.getMextFromName()));
                } else if (TextUtils.equals(s, "踢出用户")) {
                    ThreadUtils.execute(() -> {
                        // Removal takes a list, here holding only the sender's id.
                        CommandFeature response = ClientService.groupRemoveMember(gid, ListUtils.toList(new String[]{message.getFromId()}));
                        if (response.hasResponse() && response.getResponse().getBooleanParam("result")) {
                            handler.post(() -> ToastUtil.showSuccessToast("踢出成功"));
                        } else {
                            handler.post(() -> ToastUtil.showErrorToast("操作失败"));
                        }
                    });
                } else if (TextUtils.equals(s, "转发好友")) {
                    // Forwarding hands content, msgType and gid to the picker activity; this
                    // adapter does no sending itself.
                    SelectFriendActivity.open(activity, message.getContent(), message.getMsgType(), gid);
                } else if (TextUtils.equals(s, "转发给群")) {
                    SelectGroupActivity.open(activity, message.getContent(), message.getMsgType(), gid);
                } else if (TextUtils.equals(s, "添加收藏")) {
                    // Runs on blankj's cached thread pool. The throwable that doInBackground
                    // raises for an already stored expression reaches onFail, whose toast shows
                    // its message.
                    com.blankj.utilcode.util.ThreadUtils.executeByCached(new com.blankj.utilcode.util.ThreadUtils.SimpleTask<Boolean>() {
                        @Override
                        public Boolean doInBackground() throws Throwable {
                            // Skips the server call when an expression whose path equals this
                            // content is already stored locally.
                            MExp exp = MExpService.getInstance().findFromPath(message.getContent());
                            if (exp != null) {
                                throw new Throwable("表情已存在");
                            }
                            CommandFeature feature = ClientService.addExp(message.getContent());
                            if (feature.hasResponse()) {
                                Command response = feature.getResponse();
                                // Only a true result is parsed from the exp map and saved locally;
                                // onSuccess then posts an empty value on the exp_add key and shows
                                // a success toast. A missing response or a false result returns
                                // false, which shows the failure toast.
                                if (response.getBooleanParam("result")) {
                                    Map param = response.getParam("exp", Map.class);
                                    exp = ExpTransfrom.parse(param);
                                    MExpService.getInstance().saveOrUpdate(exp);
                                    return true;
                                }
                            }
                            return false;
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            if (result) {
                                LiveDataBus.get().with("exp_add").postValue("");
                                ToastUtil.showSuccessToast("表情添加成功");
                            } else {
                                ToastUtil.showErrorToast("表情添加失败");
                            }
                        }

                        @Override
                        public void onFail(Throwable t) {
                            super.onFail(t);
                            ToastUtil.showErrorToast(t.getMessage());
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }
                    });
                }
            }

            @Override
            public void onClickBottom() {
                // The bottom button dismisses the dialog.
                bottomListDialog.disMiss();
            }
        });
        bottomListDialog.show();
    }

    /**
     * Re-reads the current user's membership instead of using meMember, and returns quietly when
     * none is found. The grade test is true whenever the grade is zero or positive. Opening also
     * needs mGroup to be set and its banned-add-friend flag to be false.
     */
    private void openUserProfile(String uid) {
        MGroupMember mGroupMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
        if (mGroupMember == null)
            return;
        boolean canActivity = mGroupMember.getGrade() > 0 || mGroupMember.getGrade() == 0;
        if (canActivity && mGroup != null && !mGroup.getBannedAddFriend()) {
            FriendDetailActivity.open(activity, uid);
        }
    }

    /**
     * Own messages use msgType directly and others use RECEIVE_CODE plus msgType, so an image (2)
     * from another user is 102. Separators, pull-back messages and 165 notices skip the sender
     * check and keep their own code. The empty-list check returns 0 before get is called.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDatas.isEmpty())
            return 0;
        MMessage m = mDatas.get(position);
        if (m.getMsgType() == -10) {
            return -10;
        }
        if (m.getMsgType() == ResPshHandler.MSG_TYPE_PULL_BACK) {
            return ResPshHandler.MSG_TYPE_PULL_BACK;
        }
        if (m.getMsgType() == 165) {
            return 165;
        }

        // getFromId must be non-null for regular messages, since equals is called on it.
        return (m.getFromId().equals(UserInfoBean.getId())) ? m.getMsgType() : RECEIVE_CODE + m.getMsgType();

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Rebinds every row with this mid, scanning the whole list from the end; the data itself is
     * not changed.
     */
    public void resetVoiceMessageDuration(String mid) {
        for (int i = mDatas.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mDatas.get(i).getMid(), mid)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Replaces the first entry with this mid by the record re-read from MMessageService, then
     * rebinds it. The two-argument overload calls this on the main looper after rewriting that
     * record to msgType -10, so the row becomes a system row.
     */
    public void pullBackMsg(String targetMsgId) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (TextUtils.equals(mDatas.get(i).getMid(), targetMsgId)) {
                MMessage mMessage = MMessageService.getInstance().find(targetMsgId);
                mDatas.set(i, mMessage);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Builds a pull-back message whose content is the target mid and whose type is the target's
     * msgType, with a fresh mid of "and-" plus a random UUID; it is not added to the list. Only
     * its content and mid are passed to sendMsgSync, together with "gmsg" and the current room id.
     */
    public void pullBackMsg(String targetMsgId, int msgType) {
        MMessage message = new MMessage();
        // State 1 for this outgoing command, unlike 2 for separators and sent messages and 4 for
        // failed sends.
        message.setState(1);
        message.setFromId(UserInfoBean.getId());
        message.setMid("and-" + UUID.randomUUID().toString());
        message.setToId(MoeRoomDao.getCurrentRoomID());
        message.setIndexKey(MoeRoomDao.getCurrentRoomID());
        message.setContent(targetMsgId);
        message.setType(msgType);
        message.setMsgType(ResPshHandler.MSG_TYPE_PULL_BACK);
        message.setTime(System.currentTimeMillis());
        // Uses meMember for the name and avatar, so a membership must have been found in the
        // constructor.
        message.setMextFromAvatar(meMember.getAvatar());
        message.setMextFromName(meMember.getName());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                CommandFeature response = ClientService.sendMsgSync("gmsg", message.getContent(), message.getMid(), MoeRoomDao.getCurrentRoomID(), ResPshHandler.MSG_TYPE_PULL_BACK);
                // On a true result the stored target is rewritten as a -10 message with the recall
                // notice and saved, then its row is refreshed on the main looper. On failure, or
                // when there is no local record, nothing changes and no toast is shown.
                if (response.hasResponse() && response.getResponse().getBooleanParam("result")) {
                    MMessage mMessage = MMessageService.getInstance().find(targetMsgId);
                    if (mMessage != null) {
                        mMessage.setMsgType(-10);
                        mMessage.setContent("你 撤回了一条消息");
                        MMessageService.getInstance().save(mMessage);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                pullBackMsg(targetMsgId);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Sets the clip even for empty content; the toast only appears when content is non-empty.
     */
    final void clipboard(String content) {
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, content));
        if (!TextUtils.isEmpty(content))
            ToastUtil.showSuccessToast("文本已复制");
    }

    /**
     * Returns without a menu when the sender is not found as a member of gid. Recall is offered
     * when my grade is 1, when my grade is 2 and the sender's is 0, or for my own message sent
     * less than 120,000 ms ago. Example: my message at T pressed at T+90,000 gives 90,000 <
     * 120,000, so recall shows; at T+150,000 it does not.
     */
    private void popUpSelectMenu(int viewType, int adapterPosition) {
        MMessage message = mDatas.get(adapterPosition);
        long time = message.getTime();
        MGroupMember groupMember = MGroupMemberService.getInstance().find(gid, message.getFromId());
        if (groupMember == null)
            return;
        boolean isAdmin = (meMember.getGrade() == 1);
        boolean isSuperAdmin = (meMember.getGrade() == 2);
        boolean isChairman = (groupMember.getGrade() == 0);
        // Own messages can be recalled within two minutes
        boolean isMeMessage = (message.getFromId().equals(UserInfoBean.getId())) && (new Date().getTime() - time < 2 * 60 * 1000);
        boolean canPullbackMessage = isAdmin || (isSuperAdmin && isChairman) || isMeMessage;
        ArrayList<String> list = new ArrayList<>();
        // Text types add copy, image types add favourite, and audio and video add only forwarding.
        // Red bags and any other type get forwarding only, with no recall even when recall is
        // allowed.
        switch (viewType) {
            case 1:
                if (canPullbackMessage)
                    list.add("撤回消息");
                list.add("复制消息");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case RECEIVE_CODE + 1:
                if (canPullbackMessage)
                    list.add("撤回消息");
                list.add("复制消息");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case 2:
                if (canPullbackMessage)
                    list.add("撤回消息");
                list.add("添加收藏");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case RECEIVE_CODE + 2:
                if (canPullbackMessage)
                    list.add("撤回消息");
                list.add("添加收藏");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case RECEIVE_CODE + 4:
                if (canPullbackMessage)
                    list.add("撤回消息");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case 4:
                if (canPullbackMessage)
                    list.add("撤回消息");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case RECEIVE_CODE + 3:
                if (canPullbackMessage)
                    list.add("撤回消息");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case 3:
                if (canPullbackMessage)
                    list.add("撤回消息");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case RECEIVE_CODE + 163:
            case 163:
                list.add("转发好友");
                list.add("转发给群");
                break;
            default:
                list.add("转发好友");
                list.add("转发给群");
                break;
        }
        initPopMenu(message, list);
    }
}
