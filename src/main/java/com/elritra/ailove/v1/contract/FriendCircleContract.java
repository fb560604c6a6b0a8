/*
 * MVP pair for a feed screen. The presenter loads feed pages by type and page number, uploads an
 * image file, posts comments, and deletes, likes or unlikes posts. Each result goes back through a
 * matching view callback, and list loads and image uploads carry error messages.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.ui.friend.resp.FriendCircleResp;
import com.elritra.ailove.ui.friend.resp.SayCommentsResp;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.io.File;

public class FriendCircleContract {
    public interface View extends BaseView {
        void onLoadFeedListSuccess(FriendCircleResp resp);

        void onLoadFeedListError(String errMsg);

        void onUploadFeedImageSuccess();

        void onUploadFeedImageError(String errMsg);

        void sayCommentsSuccess(SayCommentsResp resp, String curTime);

        void deleteFeedSuccess(int position);

        void feedLikeSuccess(int position);

        void feedLikeError(int position);

        void feedUnLikeSuccess(int position);

        void feedUnLikeError(int position);
    }

    public interface Presenter extends BasePresenter<View> {
        void loadFeedList(String type, int page);

        void uploadFeedImage(File file);


        void sayComments(int postId, String content);

        /**
         * Delete, like and unlike take a list position rather than an id. Their callbacks carry
         * that same int back, and like and unlike report errors by position, not by message.
         */
        void deleteFeed(int position);

        void feedLike(int position);

        void feedUnLike(int position);
    }
}
