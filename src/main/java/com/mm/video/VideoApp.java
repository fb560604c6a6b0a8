/*
 * Static helpers that recognise video paths and overlay a play icon on a thumbnail. isVideo first
 * accepts a MIME type guessed from the name. Otherwise it matches the extension from
 * getFileExtension against a fixed list. createPlayLogo copies the background into a new ARGB_8888
 * bitmap and draws the watermark centred, scaled to one third of the background's width.
 */
package com.mm.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;
import java.util.Arrays;

public class VideoApp {
    public static boolean isVideo(String videoPath) {
        final String mineType = URLConnection.guessContentTypeFromName(videoPath);
        // The guess returns null for unknown names, hence the explicit null check.
        if (null != mineType && mineType.startsWith("video")) {
            return true;
        } else {
            String picName = getFileExtension(videoPath);
            if (TextUtils.isEmpty(picName)) {
                return false;
            }
            // The match is case-sensitive, so "clip.MP4" is only accepted if the MIME guess
            // already succeeded.
            final ArraySet<String> videoTypes = new ArraySet<>(Arrays.asList("mpeg", "mpg", "mp4", "m4v", "mov", "3gp", "3gpp", "mkv", "webm", "ts", "avi"));
            for (String t : videoTypes) {
                if (picName.equals(t)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void isVideo(File file) {

    }

    public static String getFileExtension(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return "";
        }

        String prefix = "";

        int i = picUrl.lastIndexOf('.');
        int p = picUrl.lastIndexOf(File.separator);

        if (i != -1 && p < i) {
            prefix = picUrl.substring(i + 1);
        }
        return prefix;
    }

    /**
     * May return null (missing or empty background, drawing failure) or the unchanged background
     * (missing or empty watermark), so callers can't assume a new bitmap.
     */
    public static Bitmap createPlayLogo(Bitmap background, Bitmap watermark) {
        if (background == null) {
            return null;
        }

        if (watermark == null) {
            return background;
        }

        int w  = background.getWidth();
        int h = background.getHeight();
        int ww = watermark.getWidth();
        int wh = watermark.getHeight();

        if (w == 0 || h == 0) {
            return null;
        }

        if (ww == 0 || wh == 0) {
            return background;
        }

        // With w=900 and ww=100 the scale is 3, so the watermark is drawn 300 pixels wide.
        float scale = w * 1.0f / 3 / ww;

        Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try {
            Canvas cv = new Canvas(newb);
            cv.drawBitmap(background, 0, 0, null);
            // Scaling about the canvas centre keeps the centred watermark centred after it is
            // enlarged.
            cv.scale(scale, scale, w / 2, h / 2);
            cv.drawBitmap(watermark, (w - ww) / 2, (h - wh) / 2, null);
            cv.save();
            cv.restore();
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
        return newb;
    }
}
