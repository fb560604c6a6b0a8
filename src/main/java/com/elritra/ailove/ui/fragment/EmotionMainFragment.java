/*
 * Builds the chat input bar and its two panels, and turns user actions into sends through
 * MessageSendProvider, addressed by MoeRoomDao's current room type and id. Text and collected
 * expressions are sent directly. Picked pictures and videos are first copied into the cache on a
 * background thread, and recorded voice is handed to the host activity. showPanel keeps at most
 * one of the more and expression panels open, and LiveDataBus events close the panels, insert
 * mentions, or reload expressions. bindToContentView must be called before a panel is toggled,
 * because showPanel requests a layout on that view.
 */
package com.elritra.ailove.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.BeginGroupRedBagMoneyActivity;
import com.elritra.ailove.ui.activity.BeginPersonalRedBagMoneyActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ThreadUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.signal.jinbei1317.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The input bar under a chat (text field, send, voice, collected expressions) and its "+" panel
 * (picture, video, red bag). The chat is the current room of MoeRoomDao; the host activity is the
 * OnBindListListener.
 */
public class EmotionMainFragment extends BaseFragment {

    /**
     * The host activity must implement this, since stopRecord casts getActivity() to it; the same
     * cache path is passed as both arguments.
     */
    public interface OnBindListListener {
        void onSendVoice(String voicePath, String sendPath);
    }

    /**
     * Set by bindToContentView; showPanel requests a new layout on it whenever a panel changes.
     */
    private View contentView;
    private EditText etInput;
    private View morePanel;
    private RecyclerView expPanel;
    private TextView tvRecord;
    /**
     * The backing list of ExpAdapter, which loadExps refills in place.
     */
    private final List<MExp> exps = new ArrayList<>();
    /**
     * Non-null only between a successful start and its stop; stopRecord returns early when it is
     * null.
     */
    private MediaRecorder recorder;
    /**
     * The cache file of the current or most recent recording; it is kept when sent and deleted
     * when not.
     */
    private File voiceFile;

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
        expPanel = view.findViewById(R.id.rv_emotion_exp);
        tvRecord = view.findViewById(R.id.tv_emotion_record);
        // getBoolean returns false for a missing key, so the input bar is hidden unless the caller
        // sets "bind_to_edittext" to true in the arguments.
        if (!getArguments().getBoolean("bind_to_edittext")) {
            view.findViewById(R.id.ll_emotion_input_bar).setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_emotion_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etInput.getText().toString();
                // Blank or whitespace-only input is not sent; other text is sent as typed, spaces
                // included.
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                // The room is read at click time, so the message follows whatever room MoeRoomDao
                // holds at that moment.
                MessageSendProvider.sendMessageAsync(MoeRoomDao.getCurrentRoomType(), MoeRoomDao.getCurrentRoomID(), text, 1);
                etInput.setText("");
            }
        });
        view.findViewById(R.id.tv_emotion_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the record button is hidden, this click switches to voice mode; otherwise it
                // switches back to the text field.
                boolean voice = tvRecord.getVisibility() != View.VISIBLE;
                KeyboardUtils.hideSoftInput(getActivity());
                tvRecord.setVisibility(voice ? View.VISIBLE : View.GONE);
                etInput.setVisibility(voice ? View.GONE : View.VISIBLE);
            }
        });
        // Held down to record; let go to send the file through OnBindListListener.onSendVoice.
        tvRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true below consumes the whole gesture, which is what lets the later UP
                // and CANCEL events reach this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Only a finger lifted on the button sends. A CANCEL stops the recording and
                    // discards it.
                    stopRecord(event.getAction() == MotionEvent.ACTION_UP);
                }
                return true;
            }
        });
        view.findViewById(R.id.tv_emotion_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(morePanel);
            }
        });
        view.findViewById(R.id.tv_emotion_exp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(expPanel);
            }
        });
        view.findViewById(R.id.tv_emotion_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("image/*", Constant.RequestKey.R_KEY_SELECT_IMAGE);
            }
        });
        view.findViewById(R.id.tv_emotion_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("video/*", Constant.RequestKey.R_KEY_SELECT_VEDIO);
            }
        });
        view.findViewById(R.id.tv_emotion_red_bag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any room type other than group, including the 0 before a room is set, opens the
                // personal red bag screen.
                if (MoeRoomDao.getCurrentRoomType() == MoeRoomDao.ROOM_TYPE_GROUP) {
                    BeginGroupRedBagMoneyActivity.open(getActivity(), MoeRoomDao.getCurrentRoomID());
                } else {
                    BeginPersonalRedBagMoneyActivity.open(getActivity(), MoeRoomDao.getCurrentRoomID());
                }
            }
        });

        // Four expressions per row.
        expPanel.setLayoutManager(new GridLayoutManager(getContext(), 4));
        expPanel.setAdapter(new ExpAdapter());
        // The adapter has to be set before this call, because loadExps notifies it.
        loadExps();

        // The chat screens post this when the list is touched.
        LiveDataBus.get().with(ELiveDataBusKey.CLIPBOARD.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The payload string is not used; any post hides the keyboard and both panels.
                KeyboardUtils.hideSoftInput(getActivity());
                morePanel.setVisibility(View.GONE);
                expPanel.setVisibility(View.GONE);
            }
        });
        // "@他" in the group chat: the mention token (MoeInputUtil's @{id|name}) goes in at the cursor.
        LiveDataBus.get().with(ELiveDataBusKey.ADD_METION.name(), Command.class).observe(this, new Observer<Command>() {
            @Override
            public void onChanged(@Nullable Command command) {
                // For example, uid 42 and name Ann give "@{42|Ann} " with a trailing space.
                String token = "@{" + command.getStringParam("uid") + "|" + command.getStringParam("name") + "} ";
                // getSelectionStart is -1 when there is no cursor; Math.max turns that into 0, so
                // the token goes in at the start.
                etInput.getText().insert(Math.max(0, etInput.getSelectionStart()), token);
            }
        });
        // A picture added to the collected expressions (the chat's long-press menu).
        LiveDataBus.get().with("exp_add", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                loadExps();
            }
        });
        return view;
    }

    /** Opens the panel, or closes it when it is open; the other panel closes. */
    private void showPanel(View panel) {
        KeyboardUtils.hideSoftInput(getActivity());
        // Read before both panels are hidden, since after hiding every panel would look closed and
        // the toggle could never close one.
        boolean open = panel.getVisibility() != View.VISIBLE;
        morePanel.setVisibility(View.GONE);
        expPanel.setVisibility(View.GONE);
        panel.setVisibility(open ? View.VISIBLE : View.GONE);
        // Opening or closing a panel changes the space the chat list has, so it is laid out again.
        contentView.requestLayout();
    }

    private void loadExps() {
        exps.clear();
        exps.addAll(MExpService.getInstance().findAll());
        expPanel.getAdapter().notifyDataSetChanged();
    }

    private void startRecord() {
        // The timestamp in the name gives each recording its own file in the cache directory.
        voiceFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, then the encoder and the file set in
        // this order before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(voiceFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            tvRecord.setText("松开 发送");
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is released and cleared, so the stopRecord that comes when
            // the finger lifts returns early.
            recorder.release();
            recorder = null;
            ToastUtil.showErrorToast("无法录音");
        }
    }

    private void stopRecord(boolean send) {
        if (recorder == null) {
            return;
        }
        tvRecord.setText("按住 说话");
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before anything was recorded
            send = false;
        }
        // Released on every path so the microphone is freed; setting the field to null marks that
        // no recording is in progress.
        recorder.release();
        recorder = null;
        if (send) {
            ((OnBindListListener) getActivity()).onSendVoice(voiceFile.getAbsolutePath(), voiceFile.getAbsolutePath());
        } else {
            // A recording that is not sent is removed from the cache.
            voiceFile.delete();
        }
    }

    private void pick(String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The picked picture or video is copied into the cache (where ImageLoad reads local files) and
     * sent from there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A video pick is sent as type 4; the image request is sent as type 2, the same type used
        // for expressions.
        int msgType = requestCode == Constant.RequestKey.R_KEY_SELECT_VEDIO ? 4 : 2;
        Uri uri = data.getData();
        // For example, a current time of 123 and a last path segment of img.jpg give 123_img.jpg
        // in the cache directory.
        File file = new File(getContext().getCacheDir(), System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        // The room, the resolver and the file are fixed here on the main thread, so the background
        // copy sends to the room that was open when the pick returned.
        int roomType = MoeRoomDao.getCurrentRoomType();
        String roomId = MoeRoomDao.getCurrentRoomID();
        ContentResolver resolver = getContext().getContentResolver();
        morePanel.setVisibility(View.GONE);
        ThreadUtils.execute(() -> {
            try (InputStream in = resolver.openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the copy.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                ToastUtil.showErrorToast("文件读取失败");
                return;
            }
            // The local path is the message content, and it is sent only after the copy has
            // finished.
            MessageSendProvider.sendMessageAsync(roomType, roomId, file.getAbsolutePath(), msgType);
        });
    }

    /**
     * Back closes the open panel first.
     */
    public boolean isInterceptBackPress() {
        // The host calls this on back and should skip its own back handling when it returns true.
        if (morePanel.getVisibility() == View.VISIBLE || expPanel.getVisibility() == View.VISIBLE) {
            morePanel.setVisibility(View.GONE);
            expPanel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /** The collected expressions; a tap sends one as a picture. */
    private class ExpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView iv = new ImageView(parent.getContext());
            // Cells are 64dp square, converted to pixels for the layout params.
            int size = ConvertUtils.dp2px(64);
            iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(iv) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MExp exp = exps.get(position);
            // The stored path is passed through MConstant.getImgUrl only for display.
            ImageLoad.loadExp(EmotionMainFragment.this, MConstant.getImgUrl(exp.getPath()), (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The raw stored path, not the display URL, is sent as type 2 to the room that
                    // is current at tap time.
                    MessageSendProvider.sendMessageAsync(MoeRoomDao.getCurrentRoomType(), MoeRoomDao.getCurrentRoomID(), exp.getPath(), 2);
                }
            });
        }

        @Override
        public int getItemCount() {
            return exps.size();
        }
    }
}
