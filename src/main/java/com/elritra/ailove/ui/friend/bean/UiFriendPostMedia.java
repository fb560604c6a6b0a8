/*
 * Holds one media entry of a friend-circle post: a Uri and its kind, which is an image, a video or
 * the add-button slot. setUri sets the kind from the file, and a later setMediaType call overrides
 * it.
 */
package com.elritra.ailove.ui.friend.bean;

import android.net.Uri;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;

public class UiFriendPostMedia {
    public enum MediaType {
        /**
         * 添加按钮
         */
        Insert,

        /**
         * 图片
         */
        Image,

        /**
         * 视频
         */
        Video
    }


    private Uri uri;
    private MediaType mediaType;


    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;


        // Anything that ImageUtils does not report as an image, for any reason, is classed as
        // Video.
        if (ImageUtils.isImage(UriUtils.uri2File(uri))) {
            mediaType = MediaType.Image;
        } else {
            mediaType = MediaType.Video;
        }
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
