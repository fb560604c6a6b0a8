package com.elritra.ailove.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BeginGroupRedBagMoneyActivity;
import com.elritra.ailove.ui.activity.BeginPersonalRedBagMoneyActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.signal.jinbei1317.R;

/**
 * The input bar under a chat (text field, send, voice) and its "+" panel (image, red bag). The
 * chat is the current room of MoeRoomDao; the host activity is the OnBindListListener.
 */
public class EmotionMainFragment extends BaseFragment {

    public interface OnBindListListener {
        void onSendVoice(String a, String b);
    }

    private View contentView;
    private EditText etInput;
    private View morePanel;

    /**
     * The chat list above the input bar.
     */
    public void bindToContentView(View contentView) {
        this.contentView = contentView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion_main, container, false);
        etInput = view.findViewById(R.id.et_emotion_input);
        morePanel = view.findViewById(R.id.ll_emotion_more_panel);
        if (!getArguments().getBoolean("bind_to_edittext")) {
            view.findViewById(R.id.ll_emotion_input_bar).setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_emotion_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MessageSendProvider sends no text message yet.
                throw new UnsupportedOperationException("issue 6");
            }
        });
        view.findViewById(R.id.tv_emotion_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording a voice message for OnBindListListener.onSendVoice.
                throw new UnsupportedOperationException("issue 6");
            }
        });
        view.findViewById(R.id.tv_emotion_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(getActivity());
                morePanel.setVisibility(morePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                contentView.requestLayout();
            }
        });
        view.findViewById(R.id.tv_emotion_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                throw new UnsupportedOperationException("issue 6");
            }
        });
        view.findViewById(R.id.tv_emotion_red_bag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MoeRoomDao.getCurrentRoomType() == MoeRoomDao.ROOM_TYPE_GROUP) {
                    BeginGroupRedBagMoneyActivity.open(getActivity(), MoeRoomDao.getCurrentRoomID());
                } else {
                    BeginPersonalRedBagMoneyActivity.open(getActivity(), MoeRoomDao.getCurrentRoomID());
                }
            }
        });

        // The chat screens post this when the list is touched.
        LiveDataBus.get().with(ELiveDataBusKey.CLIPBOARD.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                KeyboardUtils.hideSoftInput(getActivity());
                morePanel.setVisibility(View.GONE);
            }
        });
        // "@他" in the group chat: the mention token (MoeInputUtil's @{id|name}) goes in at the cursor.
        LiveDataBus.get().with(ELiveDataBusKey.ADD_METION.name(), Command.class).observe(this, new Observer<Command>() {
            @Override
            public void onChanged(@Nullable Command command) {
                String token = "@{" + command.getStringParam("uid") + "|" + command.getStringParam("name") + "} ";
                etInput.getText().insert(Math.max(0, etInput.getSelectionStart()), token);
            }
        });
        return view;
    }

    /**
     * Back closes the open panel first.
     */
    public boolean isInterceptBackPress() {
        if (morePanel.getVisibility() == View.VISIBLE) {
            morePanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
