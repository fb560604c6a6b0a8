/*
 * Uploads a post's media and sends the post, each step on a Blankj cached-pool task whose
 * onSuccess or onFail reaches the view on the main thread, and only while the view is attached.
 * uploadImages and uploadVideo both report success through onUploadImagesSuccess with the uploaded
 * files. uploadFriendCircle takes file paths and the text and sends the post itself. upload is the
 * shared step that turns a media Uri into a file and sends it through MessageSendProvider.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UriUtils;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.friend.bean.UiFriendPostMedia;
import com.elritra.ailove.ui.friend.resp.PostFriendCircleResp;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.v1.contract.FriendPostContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A new friend-circle post: its images or its video are uploaded first (as FriendCirclePresenter
 * uploads the cover), then the post itself is sent with their paths.
 */
public class FriendPostPresenter extends BasePresenterImpl<FriendPostContract.View>
        implements FriendPostContract.Presenter {

    @Override
    public void uploadImages(final List<UiFriendPostMedia> medias) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<FileUploadBean>>() {
            @Override
            public List<FileUploadBean> doInBackground() throws Throwable {
                List<FileUploadBean> result = new ArrayList<>();
                // Images are uploaded one at a time in list order and other media types are
                // skipped. The first failed upload aborts the batch, so the view gets a single
                // error and none of the earlier results.
                for (UiFriendPostMedia media : medias) {
                    if (media.getMediaType() == UiFriendPostMedia.MediaType.Image) {
                        result.add(upload(media, "图片上传失败"));
                    }
                }
                return result;
            }

            @Override
            public void onSuccess(List<FileUploadBean> result) {
                if (mView != null) {
                    mView.onUploadImagesSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onUploadImagesError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void uploadFriendCircle(final List<String> filePaths, final String content) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<PostFriendCircleResp>() {
            @Override
            public PostFriendCircleResp doInBackground() throws Throwable {
                CommandFeature response = ClientService.postFriendCircle(content, filePaths);
                // A missing response is reported as a network timeout, and a response whose
                // params.result is false fails with the server's msg.
                if (!response.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }
                // The response Command is turned back into JSON so that Gson can map it onto
                // PostFriendCircleResp.
                PostFriendCircleResp resp = new Gson().fromJson(response.getResponse().toJSON(), PostFriendCircleResp.class);
                if (!resp.getParams().isResult()) {
                    throw new Throwable(resp.getParams().getMsg());
                }
                return resp;
            }

            @Override
            public void onSuccess(PostFriendCircleResp result) {
                if (mView != null) {
                    mView.onUploadFriendCircleSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onUploadFriendCircleError(t.getMessage());
                }
            }
        });
    }

    /**
     * The uploaded video is handed to the view as the post's one file, as uploaded images are.
     */
    @Override
    public void uploadVideo(final UiFriendPostMedia media) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<FileUploadBean>() {
            @Override
            public FileUploadBean doInBackground() throws Throwable {
                return upload(media, "视频上传失败");
            }

            @Override
            public void onSuccess(FileUploadBean result) {
                if (mView != null) {
                    // The file is wrapped in a one-element list so the video follows the same
                    // success path as a batch of images.
                    mView.onUploadImagesSuccess(Collections.singletonList(result));
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onUploadVideoError(t.getMessage());
                }
            }
        });
    }

    /**
     * Only an IOException is replaced by the caller's message, such as the image or video failure
     * text. Other exceptions from uri2File or uploadFile keep their own message.
     */
    private static FileUploadBean upload(UiFriendPostMedia media, String error) throws Exception {
        try {
            return MessageSendProvider.uploadFile(UriUtils.uri2File(media.getUri()));
        } catch (IOException e) {
            throw new Exception(error);
        }
    }
}
