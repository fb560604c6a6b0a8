package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UriUtils;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.friend.bean.UiFriendPostMedia;
import com.elritra.ailove.ui.friend.resp.PostFriendCircleResp;
import com.elritra.ailove.v1.contract.FriendPostContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
                if (!response.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }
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

    private static FileUploadBean upload(UiFriendPostMedia media, String error) throws Exception {
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        File file = UriUtils.uri2File(media.getUri());
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(HttpHelper.getMimeType(file.getName())), file))
                .addFormDataPart("dir", "u")
                .build();
        Request request = new Request.Builder()
                .url("http://chat.example:5010/api/uploadFileV2")
                .post(requestBody)
                .build();
        Response response = okHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            throw new Exception(error);
        }
        return new Gson().fromJson(response.body().string(), FileUploadBean.class);
    }
}
