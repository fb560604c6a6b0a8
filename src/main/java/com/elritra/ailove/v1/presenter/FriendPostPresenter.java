package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UriUtils;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.ui.friend.bean.UiFriendPostMedia;
import com.elritra.ailove.v1.contract.FriendPostContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A new friend-circle post: its images are uploaded first (as FriendCirclePresenter uploads the
 * cover), then the post itself is sent.
 */
public class FriendPostPresenter extends BasePresenterImpl<FriendPostContract.View>
        implements FriendPostContract.Presenter {

    @Override
    public void uploadImages(final List<UiFriendPostMedia> medias) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<FileUploadBean>>() {
            @Override
            public List<FileUploadBean> doInBackground() throws Throwable {
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .writeTimeout(10L, TimeUnit.SECONDS)
                        .build();
                List<FileUploadBean> result = new ArrayList<>();
                for (UiFriendPostMedia media : medias) {
                    if (media.getMediaType() != UiFriendPostMedia.MediaType.Image) {
                        continue;
                    }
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
                        throw new Exception("图片上传失败");
                    }
                    result.add(new Gson().fromJson(response.body().string(), FileUploadBean.class));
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
    public void uploadFriendCircle(List<String> filePaths, String content) {
        // No request of the app publishes a post yet.
        throw new UnsupportedOperationException("issue 10");
    }

    @Override
    public void uploadVideo(UiFriendPostMedia media) {
        throw new UnsupportedOperationException("issue 10");
    }
}
