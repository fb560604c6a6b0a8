/*
 * MVP pair for posting to the feed: upload media to get FileUploadBean results, then post the
 * content with file path strings.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.ui.friend.bean.UiFriendPostMedia;
import com.elritra.ailove.ui.friend.resp.PostFriendCircleResp;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

public class FriendPostContract {
    public interface View extends BaseView {
        void onUploadImagesSuccess(List<FileUploadBean> result);

        void onUploadImagesError(String errMsg);

        void onUploadFriendCircleSuccess(PostFriendCircleResp result);

        void onUploadFriendCircleError(String errMsg);

        void onUploadVideoError(String errMsg);
    }

    public interface Presenter extends BasePresenter<View> {
        void uploadImages(List<UiFriendPostMedia> result);

        void uploadFriendCircle(List<String> filePaths, String content);

        /**
         * In this contract the only view callback tied to a video upload is onUploadVideoError.
         */
        void uploadVideo(UiFriendPostMedia media);
    }
}
