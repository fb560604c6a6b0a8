package com.elritra.ailove.ui.message.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.ui.activity.RedBagDetailActivity;
import com.elritra.ailove.ui.activity.RedBagPersonalDetailActivity;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.DuckImagePageActivity;
import com.mm.video.VideoApp;
import com.signal.jinbei1317.R;

import java.io.File;
import java.util.Map;

/**
 * Common part of the chat rows. The message_item_* layouts are shared by ChatListAdapter (u2) and
 * GroupChatListAdapter (group): each group holder extends the u2 holder of its layout with group
 * true. Group rows leave long presses to their adapter, resolve @-mention tokens in text and show
 * the sender's name on received rows.
 */
public abstract class MoeHolder extends RecyclerView.ViewHolder {
    protected final Activity activity;
    protected final boolean group;
    /** The red-bag content of the bound card. */
    private String card;

    protected MoeHolder(View itemView, Activity activity, boolean group) {
        super(itemView);
        this.activity = activity;
        this.group = group;
    }

    /** One-to-one rows post their long press on "pop_up", where ChatListAdapter opens the menu. */
    protected void popUp(View view) {
        if (group) {
            return;
        }
        view.setOnLongClickListener(v -> {
            LiveDataBus.get().with("pop_up").postValue(new Command()
                    .setParam("type", getItemViewType())
                    .setParam("index", getAdapterPosition()));
            return true;
        });
    }

    /**
     * Red-bag and transfer card. The content is the red-bag Command JSON that the red-bag screens
     * read: {"action": "redBag", "params": {"redSend": {"money": fen, "remark": String, ...}, ...}}.
     */
    protected void bindCard(MMessage message) {
        card = message.getContent();
        Map redSend = Command.parse(card).getParam("redSend", Map.class);
        TextView remark = itemView.findViewById(R.id.tv_msg_item_card_remark);
        TextView money = itemView.findViewById(R.id.tv_msg_item_card_money);
        remark.setText((String) redSend.get("remark"));
        money.setText(MoeInputUtil.formatMoney(((Number) redSend.get("money")).longValue(), false) + "元");
    }

    /**
     * The card opens the red bag: the server hands out a share if one is left for the current
     * user, and answers with the bag, which the detail screen shows.
     */
    protected void openRedBagOnClick() {
        itemView.findViewById(R.id.ll_msg_item_card).setOnClickListener(v -> {
            String redId = MapUtils.getString(Command.parse(card).getParam("redSend", Map.class), "id");
            ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
                @Override
                public Command doInBackground() throws Throwable {
                    CommandFeature feature = ClientService.receiveRedBag(redId);
                    return feature.hasResponse() ? feature.getResponse() : null;
                }

                @Override
                public void onSuccess(Command result) {
                    if (result == null) {
                        ToastUtil.showErrorToast("网络请求失败");
                    } else if (!result.getBooleanParam("result")) {
                        ToastUtil.showErrorToast(result.getStringParam("msg"));
                    } else if (group) {
                        RedBagDetailActivity.open(activity, result.toJSON());
                    } else {
                        RedBagPersonalDetailActivity.open(activity, result.toJSON());
                    }
                }
            });
        });
    }

    /** Tapping a picture opens the viewer over the room's pictures at this one. */
    protected void openImageOnClick(ImageView imageView, MMessage message, String rid) {
        imageView.setOnClickListener(v -> DuckImagePageActivity.open(activity, rid, message.getMid()));
    }

    /** A video's first frame with the play logo drawn on it. */
    protected void bindVideo(MMessage message, ImageView imageView) {
        String content = message.getContent();
        Object model = new File(content).isFile() ? content : MConstant.getImgUrl(content);
        Glide.with(activity).asBitmap().load(model)
                .apply(new RequestOptions().frame(0).centerCrop()
                        .placeholder(R.color.imageload_placeholder_color)
                        .error(R.color.imageload_placeholder_color))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        Bitmap logo = ImageUtils.drawable2Bitmap(activity.getResources().getDrawable(R.mipmap.ic_video_play));
                        super.setResource(VideoApp.createPlayLogo(resource, logo));
                    }
                });
    }

    /** Voice length such as 5", known only when the content is a file on this device. */
    protected static String duration(String content) {
        if (!new File(content).isFile()) {
            return "";
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(content);
        String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (java.io.IOException ignored) {
        }
        return ms == null ? "" : (Long.parseLong(ms) + 999) / 1000 + "\"";
    }
}
