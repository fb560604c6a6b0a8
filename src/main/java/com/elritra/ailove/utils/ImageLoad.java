/*
 * Static helpers that put images into ImageViews through Glide, each choosing cache policy,
 * placeholder colour, corner rounding and request size for one kind of screen. Most entry points
 * return early when the owning Activity is destroyed or the Fragment has no Activity, because
 * Glide refuses to start a load for a destroyed Activity. A string that contains the external
 * storage path or the app cache directory is loaded as a local file; anything else is first passed
 * through MConstant.getImgUrl. Chat images go through loadChatImageAuto to the local or network
 * loaders, for still images or GIFs. Those loaders set the ImageView's layout size before the
 * request, so the view and the decoded image get the same size.
 */
package com.elritra.ailove.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.elritra.ailove.moe.network.MConstant;
import com.mm.image.ImageApp;
import com.mm.video.VideoApp;
import com.signal.jinbei1317.R;

import java.io.File;

/**
 * Holds no state; every method is static and each call builds its own request.
 */
public class ImageLoad {

    private static final String TAG = "ImageLoad";

    /**
     * Picks the source from where the string points. Local paths are wrapped in a File so Glide
     * reads the disk directly, and only that branch rounds corners by 10 px and drops the
     * transition. Remote images keep their natural shape, and both branches use black for the
     * placeholder and error.
     */
    public static void loadBigImageAuto(Activity activity, String url, ImageView imageView) {
        if (activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }

        // The match is a substring test, not a prefix test: a path counts as local if either
        // directory appears anywhere in it. Both directories are read at call time.
        if (url.contains(PathUtils.getExternalStoragePath()) || url.contains(Utils.getApp().getCacheDir().getAbsolutePath())) {
            Glide.with(activity).load(new File(url))
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.black)
                            .error(R.color.black)
                            .skipMemoryCache(false)
                            .dontAnimate())
                    .into(imageView);
        } else {
            // MConstant.getImgUrl turns the stored value into the address Glide fetches.
            // DiskCacheStrategy.ALL keeps both the fetched data and the transformed result on
            // disk.
            Glide.with(activity).load(MConstant.getImgUrl(url))
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.black)
                            .error(R.color.black)
                            .skipMemoryCache(false))
                    .into(imageView);
        }

    }

    /**
     * Shows a still from a video: frame(0) asks Glide's video decoder for the frame at time 0 µs,
     * then centerCrop fills the view. Local paths go to Glide as the raw string and remote ones
     * through MConstant.getImgUrl; otherwise the two branches build the same request.
     */
    public static void loadVideoFirstFrame(Activity activity, String url, ImageView imageView) {
        if (activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }
        if (url.contains(PathUtils.getExternalStoragePath()) || url.contains(Utils.getApp().getCacheDir().getAbsolutePath())) {
            // These options are this request's own; other loads through Glide.with(activity) keep
            // the request manager's defaults.
            Glide.with(activity)
                    .asDrawable().apply(new RequestOptions()
                            .frame(0)
                            .centerCrop()
                            .error(R.color.imageload_placeholder_color)
                            .placeholder(R.color.imageload_placeholder_color))
                    .load(url)
                    .into(imageView);
        } else {
            Glide.with(activity)
                    .asDrawable().apply(new RequestOptions()
                            .frame(0)
                            .centerCrop()
                            .error(R.color.imageload_placeholder_color)
                            .placeholder(R.color.imageload_placeholder_color))
                    .load(MConstant.getImgUrl(url))
                    .into(imageView);
        }
    }

    /**
     * Dispatches on two tests: local or remote location, then whether the lowercased string
     * contains "gif" anywhere, not only as the extension. Remote images get a corner radius of 30,
     * the same as the fixed radius in the local loaders. This method has no destroyed check of its
     * own; each loader it calls does that check.
     */
    public static void loadChatImageAuto(Activity activity, String url, ImageView imageView) {

        if (url.contains(PathUtils.getExternalStoragePath()) || url.contains(Utils.getApp().getCacheDir().getAbsolutePath())) {
            //本地图片
            if (url.toLowerCase().contains("gif")) {
                loadLoaclGif(activity, url, imageView);
            } else {
                loadLoaclImage(activity, url, imageView);
            }
        } else {
            if (url.toLowerCase().contains("gif")) {
                loadNetworkImageGif(activity, MConstant.getImgUrl(url), imageView, 30);
            } else {
                loadNetworkImage(activity, MConstant.getImgUrl(url), imageView, 30);
            }
        }
    }

    /**
     * Loads the string unchanged, without MConstant.getImgUrl, at a request size of 200x200 px
     * with 10 px corners. A null fragment, or one whose getActivity() is null, returns before
     * Glide.with is reached.
     */
    public static void loadExp(Fragment fragment, String url, ImageView imageView) {
        Log.i(TAG, "loadExp:" + url);
        if (fragment == null || fragment.getActivity() == null) {
            Log.i(TAG, "Picture loading failed,fragment is Destroyed");
            return;
        }

        Glide.with(fragment).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                        .placeholder(R.color.imageload_placeholder_color)
                        .error(R.color.imageload_placeholder_color)
                        .override(200)
                        .skipMemoryCache(false))
                .into(imageView);

    }

    /**
     * Sizes the view before loading so the layout reserves room for the GIF. ImageApp.getImageSize
     * gives the file's size, and ImageApp.getImageShowSize fits it into a box half the screen wide
     * and a third of the screen high, for example 540x640 on a 1080x1920 screen.
     */
    public static void loadLoaclGif(Activity activity, String url, ImageView imageView) {
        if (activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }
        Size imageSize = ImageApp.getImageSize(url);
        //计算imageview大小
        Size showSize = ImageApp.getImageShowSize(imageSize, new Size(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 3));
        // getLayoutParams() must not be null here, so the view needs a parent or params set
        // beforehand. The same width and height then go into override, so Glide decodes at exactly
        // the view's size.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = showSize.getWidth();
        layoutParams.height = showSize.getHeight();
        imageView.setLayoutParams(layoutParams);

        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(30))
                .placeholder(R.color.imageload_placeholder_color)
                .error(R.color.imageload_placeholder_color)
                .override(showSize.getWidth(), showSize.getHeight());
        // asGif makes Glide decode an animated GIF; a file that is not a GIF fails to decode and
        // shows the error colour.
        Glide.with(activity).asGif().load(url).apply(requestOptions).into(imageView);
    }

    /**
     * Uses the same sizing as loadLoaclGif, but decodes a still image and caches it on disk with
     * ALL. Because of the override, the cached transformed copy is at the display size.
     */
    public static void loadLoaclImage(Activity activity, String url, ImageView imageView) {
        if (activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }
        Size imageSize = ImageApp.getImageSize(url);
        //计算imageview大小
        Size showSize = ImageApp.getImageShowSize(imageSize, new Size(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 3));
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = showSize.getWidth();
        layoutParams.height = showSize.getHeight();
        imageView.setLayoutParams(layoutParams);
        Glide.with(activity).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.imageload_placeholder_color)
                        .error(R.color.imageload_placeholder_color)
                        .override(showSize.getWidth(), showSize.getHeight())
                        .skipMemoryCache(false))
                .into(imageView);
    }

    /**
     * Reads the display size from the URL itself: the text after the first '?' is taken as
     * "width,height". For example, "…/a.jpg?300,400" gives 300 and 400. With no '?', both stay 0
     * and getImageShowSize receives 0x0. Glide still requests the full URL, query included.
     */
    private static void loadNetworkImage(Activity activity, String url, ImageView imageView, int round) {
        Log.i(TAG, "loadNetworkImage:" + url);
        if (activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }
        int width = 0, height = 0;
        try {
            String[] split = url.split("\\?");
            if (split.length > 1) {
                width = Integer.parseInt(split[1].split(",")[0]);
                height = Integer.parseInt(split[1].split(",")[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Size showSize = ImageApp.getImageShowSize(new Size(width, height), new Size(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 3));
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = showSize.getWidth();
            layoutParams.height = showSize.getHeight();
            imageView.setLayoutParams(layoutParams);
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(round)).override(showSize.getWidth(), showSize.getHeight());
            Glide.with(activity).load(url)
                    .apply(requestOptions
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.color.imageload_placeholder_color)
                            .error(R.color.imageload_placeholder_color)
                            .skipMemoryCache(false))
                    .into(imageView);
            return;
        }

        // Reached when the query parsed, or when there was no '?' at all.
        Size showSize = ImageApp.getImageShowSize(new Size(width, height), new Size(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 3));
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = showSize.getWidth();
        layoutParams.height = showSize.getHeight();
        imageView.setLayoutParams(layoutParams);
        // Because a transformation is set, Glide skips its scaleType-based crop or fit for this
        // view. The image is only sized to the override and rounded with the caller's radius.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(round)).override(showSize.getWidth(), showSize.getHeight());
        Glide.with(activity).load(url)
                .apply(requestOptions
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.color.imageload_placeholder_color)
                        .error(R.color.imageload_placeholder_color)
                        .skipMemoryCache(false))
                .into(imageView);
    }

    /**
     * Uses the same URL size parsing and catch fallback as loadNetworkImage, but requests an
     * animated GIF and sets no disk cache strategy, so Glide's default applies.
     */
    private static void loadNetworkImageGif(Activity activity, String url, ImageView imageView, int round) {
        Log.i(TAG, "loadNetworkImageGif:" + url);
        if (activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }
        int width = 0, height = 0;
        try {
            String[] split = url.split("\\?");
            if (split.length > 1) {
                width = Integer.parseInt(split[1].split(",")[0]);
                height = Integer.parseInt(split[1].split(",")[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Size showSize = ImageApp.getImageShowSize(new Size(width, height), new Size(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 3));
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = showSize.getWidth();
            layoutParams.height = showSize.getHeight();
            imageView.setLayoutParams(layoutParams);
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(round))
                    .placeholder(R.color.imageload_placeholder_color)
                    .error(R.color.imageload_placeholder_color)
                    .override(showSize.getWidth(), showSize.getHeight());
            Glide.with(activity).asGif().load(url).apply(requestOptions).into(imageView);
            return;
        }

        Size showSize = ImageApp.getImageShowSize(new Size(width, height), new Size(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenHeight() / 3));
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = showSize.getWidth();
        layoutParams.height = showSize.getHeight();
        imageView.setLayoutParams(layoutParams);
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(round))
                .placeholder(R.color.imageload_placeholder_color)
                .error(R.color.imageload_placeholder_color)
                .override(showSize.getWidth(), showSize.getHeight());
        Glide.with(activity).asGif().load(url).apply(requestOptions).into(imageView);
    }

    /**
     * Requests a square of 50 dp converted to pixels, for example 150 px at density 3.0, with 10
     * px corners. With no error drawable set, a failed load leaves the placeholder colour.
     * dontAnimate removes the transition when the image arrives.
     */
    public static void loadRoundCornerAvatar(Activity activity, String url, ImageView imageView) {
        Log.i(TAG, "loadRoundCornerAvatar:" + url);
        if (activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }
        Glide.with(activity).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                        .placeholder(R.color.imageload_placeholder_color)
                        .override(ConvertUtils.dp2px(50))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                )
                .into(imageView);
    }

    /**
     * Binds the request to the fragment's lifecycle, so Glide pauses and clears it with the
     * fragment rather than with the Activity.
     */
    public static void loadRoundCornerAvatar(Fragment fragment, String url, ImageView imageView) {
        Log.i(TAG, "loadRoundCornerAvatar:" + url);
        if (fragment == null || fragment.getActivity() == null) {
            Log.i(TAG, "Picture loading failed,fragment is Destroyed");
            return;
        }
        Glide.with(fragment).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                        .placeholder(R.color.imageload_placeholder_color)
                        .override(ConvertUtils.dp2px(50))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate()
                )
                .into(imageView);
    }

    /**
     * Unlike loadRoundCornerAvatar, nothing is cached: DiskCacheStrategy.NONE together with
     * skipMemoryCache(true) makes every call fetch from the source again.
     */
    public static void loadGroupAvatar(Activity activity, String url, ImageView imageView) {
        Log.i(TAG, "loadGroupAvatar:" + url);
        if (activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }
        Glide.with(activity).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                        .placeholder(R.color.imageload_placeholder_color)
                        .override(ConvertUtils.dp2px(50))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .dontAnimate()
                )
                .into(imageView);
    }

    /**
     * This variant turns off only the disk cache. With the memory cache on, repeating the same URL
     * and size within the process can be served from memory.
     */
    public static void loadGroupAvatar(Fragment fragment, String url, ImageView imageView) {
        Log.i(TAG, "loadGroupAvatar:" + url);
        if (fragment == null || fragment.getActivity() == null) {
            Log.i(TAG, "Picture loading failed,fragment is Destroyed");
            return;
        }
        Glide.with(fragment).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                        .placeholder(R.color.imageload_placeholder_color)
                        .override(ConvertUtils.dp2px(50))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .dontAnimate()

                )
                .into(imageView);
    }

    /**
     * Uses one mipmap as both placeholder and error, so the header shows that image until the
     * remote one arrives, and keeps it if the load fails. With no override, Glide sizes the image
     * to the view.
     */
    public static void loadFeedBg(Activity activity, String url, ImageView imageView) {
        Log.i(TAG, "loadfeedBg:" + url);
        if (activity.isDestroyed()) {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
            return;
        }
        Glide.with(activity).load(url)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_friend_circle_title_bg)
                        .error(R.mipmap.ic_friend_circle_title_bg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .dontAnimate())
                .into(imageView);
    }

    /**
     * Takes a plain Context, so there is no lifecycle guard. Video URLs, as judged by
     * VideoApp.isVideo, show their first frame with a play icon; other images load normally, and
     * the listener resizes the view once the drawable arrives. Both paths fit the result into a
     * 480x640 px box with ImageApp.getImageShowSize and install LinearLayout.LayoutParams, so the
     * view is meant to sit in a LinearLayout.
     */
    public static void loadFriendCircleImage(final Context mContext, String url, final ImageView imageView) {
        if (VideoApp.isVideo(url)) {
            Glide.with(mContext)
                    .asBitmap().apply(new RequestOptions()
                            .frame(0)
                            .centerCrop()
                            .error(R.color.imageload_placeholder_color)
                            .placeholder(R.color.imageload_placeholder_color))
                    .load(MConstant.getImgUrl(url))
                    .into(new SimpleTarget<Bitmap>() {
                        // A SimpleTarget built without a size requests the frame at its original
                        // size. It is not a view target, so the placeholder and error colours
                        // never reach imageView, and nothing is shown if loading fails.
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            Size showSize = ImageApp.getImageShowSize(new Size(width, height), new Size(480, 640));
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(showSize.getWidth(), showSize.getHeight()));
                            // Decodes the play icon afresh for every frame delivered. The icon and
                            // the frame are passed to VideoApp.createPlayLogo, and only its
                            // returned bitmap is shown.
                            Bitmap logo = ImageUtils.drawable2Bitmap(mContext.getResources().getDrawable(R.mipmap.ic_video_play));
                            Bitmap bitmap = VideoApp.createPlayLogo(resource, logo);
                            imageView.setImageBitmap(bitmap);
                        }
                    });
            return;
        }
        Glide.with(mContext).load(MConstant.getImgUrl(url))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.color.imageload_placeholder_color))
                .thumbnail(0.1f)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error colour in the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // This is the decoded drawable's size, which Glide may already have
                        // downsampled to fit the view, so it can differ from the source file's
                        // size.
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        Size showSize = ImageApp.getImageShowSize(new Size(width, height), new Size(480, 640));
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(showSize.getWidth(), showSize.getHeight()));
                        // Returning false means the listener has not consumed the result, so Glide
                        // still sets the drawable into imageView after the resize.
                        return false;
                    }
                }).into(imageView);

    }

}
