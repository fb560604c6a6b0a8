/*
 * Shows the conversation list as a RecyclerView of RoomModel rows and keeps it current by asking
 * the presenter to reload rooms from the local store. Reloads happen on resume, on posts to three
 * LiveDataBus keys, and on EventBus MessageEvents delivered on the main thread. Each result
 * replaces the whole list. The EventBus registration made when the view is created is undone when
 * the view is destroyed. Tapping a row opens a group chat or a personal chat, depending on the
 * room type.
 */
package com.elritra.ailove.ui.fragment.home;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.bean.event.MessageEvent;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.home.model.RoomModel;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.v1.contract.ChatFragmentContract;
import com.elritra.ailove.v1.mvp.MVPFragment;
import com.elritra.ailove.v1.presenter.ChatFragmentPresenter;
import com.signal.jinbei1317.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list (home tab). Reloaded from the store on resume, on every new message,
 * whenever rooms change or are cleared and when the groups are loaded; a row opens its chat.
 */
public class ChatFragment extends MVPFragment<ChatFragmentContract.View, ChatFragmentPresenter>
        implements ChatFragmentContract.View {

    /**
     * Backing list that the adapter reads directly; it is refilled in place on each load, so the
     * adapter keeps seeing this same instance.
     */
    private final List<RoomModel> rooms = new ArrayList<>();
    private RoomAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.fragment_chat, container, false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RoomAdapter();
        rv.setAdapter(adapter);

        // One observer serves all three bus keys: the posted string is ignored, and any post
        // simply triggers a fresh load.
        Observer<String> reload = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                mPresenter.loadRoomFromCache();
            }
        };
        // Observed with the fragment as lifecycle owner, so the callbacks fire only while the
        // fragment is active and are removed when it is destroyed.
        LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name(), String.class).observe(this, reload);
        LiveDataBus.get().with(ELiveDataBusKey.CLEAR_ALL_MESSAGE.name(), String.class).observe(this, reload);
        LiveDataBus.get().with(ELiveDataBusKey.GROUP_LOAD_FINISH.name(), String.class).observe(this, reload);
        // EventBus throws if the same subscriber registers twice, so this must stay paired with
        // the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return rv;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, so changes made while another
        // screen was on top show up.
        mPresenter.loadRoomFromCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; any incoming message reloads the whole list instead of patching one
     * row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent event) {
        mPresenter.loadRoomFromCache();
    }

    @Override
    public void onLoadRoomFromCacheSuccess(List<RoomModel> result) {
        // Clear followed by addAll keeps the list reference the adapter holds, and
        // notifyDataSetChanged redraws every row because no per-row difference is computed.
        rooms.clear();
        rooms.addAll(result);
        adapter.notifyDataSetChanged();
    }

    private void openRoom(RoomModel room) {
        // Group rooms open the group chat by id; every other room type is opened as a personal
        // chat.
        if (room.getType() == MoeRoomDao.ROOM_TYPE_GROUP) {
            GroupChatActivity.open(getActivity(), room.getId());
        } else {
            PersonalChatActivity.open(getActivity(), room.getId(), MoeRoomDao.ROOM_TYPE_PERSONAL);
        }
    }

    private class RoomAdapter extends RecyclerView.Adapter<RoomHolder> {
        @NonNull
        @Override
        public RoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RoomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RoomHolder holder, int position) {
            // Final so the click listener captures this row's room; the listener is replaced on
            // each bind, so a recycled holder opens the room it currently shows.
            final RoomModel room = rooms.get(position);
            if (room.getType() == MoeRoomDao.ROOM_TYPE_GROUP) {
                ImageLoad.loadGroupAvatar(ChatFragment.this, room.getAvatar(), holder.ivAvatar);
            } else {
                ImageLoad.loadRoundCornerAvatar(ChatFragment.this, room.getAvatar(), holder.ivAvatar);
            }
            holder.tvName.setText(room.getName());
            holder.tvLastMessage.setText(room.getLastMessage());
            holder.tvTime.setText(DateUtils.transportTime(room.getTime()));
            // A count of zero or less shows an empty badge instead of a number: 3 shows "3", and 0
            // shows "".
            holder.tvUnread.setText(room.getUnread() > 0 ? String.valueOf(room.getUnread()) : "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRoom(room);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }

    /**
     * Looks up the row's views once per holder, so binding does not repeat findViewById.
     */
    private static class RoomHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvLastMessage;
        final TextView tvTime;
        final TextView tvUnread;

        RoomHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_room_avatar);
            tvName = itemView.findViewById(R.id.tv_room_name);
            tvLastMessage = itemView.findViewById(R.id.tv_room_last_message);
            tvTime = itemView.findViewById(R.id.tv_room_time);
            tvUnread = itemView.findViewById(R.id.tv_room_unread);
        }
    }
}
