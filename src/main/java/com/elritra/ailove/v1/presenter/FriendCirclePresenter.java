/*
 * Drives the friend-circle feed screen: loading pages of posts, commenting, deleting, liking and
 * unliking, plus uploading a feed image. Each action runs on a cached background thread. The feed
 * commands go through ClientService, and their response is turned to JSON and parsed by Gson into
 * a response class. The image upload instead posts a multipart form over OkHttp and then records
 * the returned path on the server and in the local user record. Results reach the view only while
 * it is attached, and a missing response is reported with a fixed timeout message.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.friend.resp.DeleteFeedResp;
import com.elritra.ailove.ui.friend.resp.FeedLikeResp;
import com.elritra.ailove.ui.friend.resp.FeedUnlikeResp;
import com.elritra.ailove.ui.friend.resp.FriendCircleResp;
import com.elritra.ailove.ui.friend.resp.SayCommentsResp;
import com.elritra.ailove.v1.contract.FriendCircleContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description: FriendCirclePresenter
 */

public class FriendCirclePresenter extends BasePresenterImpl<FriendCircleContract.View>
        implements FriendCircleContract.Presenter {


    @Override
    public void loadFeedList(final String uid, final int offset) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<FriendCircleResp>() {
            @Override
            public FriendCircleResp doInBackground() throws Throwable {

                // The call takes offset before uid, the reverse of this method's parameter order.
                CommandFeature response = ClientService.getFriendCircle(offset, uid);
                // A missing response is treated as a timeout; the Chinese message means network
                // connection timed out.
                if (!response.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                // The command is serialised back to JSON so Gson can map its fields onto
                // FriendCircleResp; Gson ignores fields the class does not declare.
                String responsejson = response.getResponse().toJSON();
                return new Gson().fromJson(responsejson, FriendCircleResp.class);
            }

            @Override
            public void onSuccess(FriendCircleResp result) {
                // A null parse result, for example from an empty JSON body, produces no callback.
                if (null != mView && result != null) {
                    mView.onLoadFeedListSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (null != mView) {
                    mView.onLoadFeedListError(t.getMessage());
                }
                // The stack trace is printed whether or not a view is attached.
                t.printStackTrace();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void sayComments(final int feedId, final String content) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<SayCommentsResp>() {
            @Override
            public SayCommentsResp doInBackground() throws Throwable {

                // Sends the comment text for the feed, with the same timeout handling as
                // loadFeedList.
                CommandFeature response = ClientService.sayComments(feedId, content);
                if (!response.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                String responsejson = response.getResponse().toJSON();
                return new Gson().fromJson(responsejson, SayCommentsResp.class);
            }

            @Override
            public void onSuccess(SayCommentsResp result) {
                if (null != mView && result != null) {
                    // The sent content is handed back together with the parsed response.
                    mView.sayCommentsSuccess(result, content);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // Comment failures only show a toast; the view gets no dedicated error callback.
                if (null != mView) {
                    mView.showToast(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void deleteFeed(final int feedId) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<DeleteFeedResp>() {
            @Override
            public DeleteFeedResp doInBackground() throws Throwable {

                CommandFeature response = ClientService.deleteFeed(feedId);
                if (!response.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                String responsejson = response.getResponse().toJSON();
                return new Gson().fromJson(responsejson, DeleteFeedResp.class);
            }

            @Override
            public void onSuccess(DeleteFeedResp result) {
                // The parsed DeleteFeedResp is only checked for null and its fields are not read,
                // so any response that parses counts as a deletion.
                if (null != mView && result != null) {
                    mView.deleteFeedSuccess(feedId);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (null != mView) {
                    mView.showToast(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void feedLike(final int feedId) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<FeedLikeResp>() {
            @Override
            public FeedLikeResp doInBackground() throws Throwable {

                CommandFeature response = ClientService.likeFeed(feedId);
                if (!response.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                String responsejson = response.getResponse().toJSON();
                return new Gson().fromJson(responsejson, FeedLikeResp.class);
            }

            @Override
            public void onSuccess(FeedLikeResp result) {
                // As with delete, the parsed body is not inspected; a non-null parse counts as
                // success.
                if (null != mView && result != null) {
                    mView.feedLikeSuccess(feedId);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // Like and unlike mirror each other: each reports success or error with feedId
                // only, and the error message is dropped.
                if (null != mView) {
                    mView.feedLikeError(feedId);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void feedUnLike(final int feedId) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<FeedUnlikeResp>() {
            @Override
            public FeedUnlikeResp doInBackground() throws Throwable {

                CommandFeature response = ClientService.unLikeFeed(feedId);
                if (!response.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                String responsejson = response.getResponse().toJSON();
                return new Gson().fromJson(responsejson, FeedUnlikeResp.class);
            }

            @Override
            public void onSuccess(FeedUnlikeResp result) {
                if (null != mView && result != null) {
                    mView.feedUnLikeSuccess(feedId);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (null != mView) {
                    mView.feedUnLikeError(feedId);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void uploadFeedImage(final File file) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {

            @Override
            public Boolean doInBackground() throws Throwable {
                // A new client with 10-second connect and write timeouts is built for each upload;
                // the read timeout stays at OkHttp's default.
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .writeTimeout(10L, TimeUnit.SECONDS)
                        .build();
                // Multipart form: the file part uses a MIME type looked up from the file name, and
                // dir is sent as the fixed value u.
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(HttpHelper.getMimeType(file.getName())), file))
                        .addFormDataPart("dir", "u")
                        .build();

                Request request = new Request.Builder()
                        .url("http://chat.example:5010/api/uploadFileV2")
                        .post(requestBody)
                        .build();

                okhttp3.Call call = okHttpClient.newCall(request);
                // execute blocks this background thread until the server answers; a timeout or I/O
                // exception propagates and ends in onFail.
                Response response = call.execute();
                if (response.isSuccessful()) {
                    String responseBody = new String(response.body().string().getBytes("UTF-8"));
                    // The body is parsed into FileUploadBean, whose path becomes the new feed
                    // image value.
                    FileUploadBean bean = new Gson().fromJson(responseBody, FileUploadBean.class);
                    String feedImg = bean.getPath();
                    // Passes the uploaded path as the fourth argument, with null or 0 for the
                    // rest.
                    CommandFeature commandFeature = ClientService.updateUserInfo(null, 0, null, feedImg, null);
                    // The local user row is updated only after the server confirms with result
                    // true, so the database does not record a path the server rejected.
                    if (commandFeature.hasResponse() && commandFeature.getResponse().getBooleanParam("result")) {
                        //更新数据库feedimg
                        MUser mUser = MUserService.getInstance().find();
                        mUser.setFeedimg(feedImg);
                        MUserService.getInstance().save(mUser);
                        return true;
                    }
                }
                response.close();

                // Reached when the HTTP status is not successful or the server rejects the update;
                // both cases end with the timeout message.
                throw new Throwable("网络连接超时");
            }

            @Override
            public void onSuccess(Boolean result) {
                // result is always true when onSuccess runs, because the background step either
                // returns true or throws.
                if (null != mView && result) {
                    mView.onUploadFeedImageSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (null != mView) {
                    mView.onUploadFeedImageError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }
}
