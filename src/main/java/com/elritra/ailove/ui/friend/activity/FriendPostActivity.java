/*
 * Collects post text and media picked one at a time, then publishes them through the presenter.
 * With no media, the text is posted at once. With images, they are uploaded first, and the
 * returned paths are posted along with the text. If any picked item is a video, only that video is
 * handed to the presenter. A successful post sets RESULT_OK and finishes the screen.
 */
package com.elritra.ailove.ui.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.ui.friend.bean.UiFriendPostMedia;
import com.elritra.ailove.ui.friend.resp.PostFriendCircleResp;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.FriendPostContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.FriendPostPresenter;
import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a friend-circle post: text and picked images or a video. RESULT_OK once posted.
 */
public class FriendPostActivity extends MVPActivity<FriendPostContract.View, FriendPostPresenter>
        implements FriendPostContract.View {

    private static final int REQUEST_PICK_IMAGE = 1;

    private EditText etContent;
    private TextView tvAddImage;
    /**
     * Media in the order they were picked; each pick adds one entry, and nothing here removes
     * entries.
     */
    private final List<UiFriendPostMedia> medias = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_post);
        setToolBar(findViewById(R.id.toolbar), true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("发表动态");
        etContent = findViewById(R.id.et_friend_post_content);
        tvAddImage = findViewById(R.id.tv_friend_post_add_image);
        tvAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_friend_post_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans every media entry; if several videos were picked, the last one is used.
                UiFriendPostMedia video = null;
                for (UiFriendPostMedia media : medias) {
                    if (media.getMediaType() == UiFriendPostMedia.MediaType.Video) {
                        video = media;
                    }
                }
                if (medias.isEmpty()) {
                    // A text-only post is sent with an empty path list.
                    mPresenter.uploadFriendCircle(new ArrayList<String>(), etContent.getText().toString());
                } else if (video != null) {
                    // A post holds pictures or one video.
                    mPresenter.uploadVideo(video);
                } else {
                    // No video was found, so all media are uploaded as images;
                    // onUploadImagesSuccess then continues the post.
                    mPresenter.uploadImages(medias);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            UiFriendPostMedia media = new UiFriendPostMedia();
            media.setUri(data.getData());
            medias.add(media);
            // The label shows a running count, so after two picks it ends in "(2)".
            tvAddImage.setText("添加图片/视频 (" + medias.size() + ")");
        }
    }

    @Override
    public void onUploadImagesSuccess(List<FileUploadBean> result) {
        // Paths follow the order of the upload results and are posted with the text as it reads at
        // that moment.
        List<String> paths = new ArrayList<>();
        for (FileUploadBean bean : result) {
            paths.add(bean.getPath());
        }
        mPresenter.uploadFriendCircle(paths, etContent.getText().toString());
    }

    @Override
    public void onUploadImagesError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onUploadFriendCircleSuccess(PostFriendCircleResp result) {
        // Set before finishing, so FriendCircleActivity receives RESULT_OK for its request and
        // reloads.
        setResult(RESULT_OK);
        ToastUtil.showSuccessAndFinishPage(this, "发表成功");
    }

    @Override
    public void onUploadFriendCircleError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onUploadVideoError(String error) {
        ToastUtil.showErrorToast(error);
    }
}
