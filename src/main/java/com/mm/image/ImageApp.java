/*
 * Static helpers that recognise GIF paths, read an image's pixel size and compute a display size
 * from it. isGif checks the MIME type guessed from the name, then the extension from
 * getFileExtension. getImageSize reads only the bounds and swaps width and height when the EXIF
 * orientation is a 90 or 270 degree rotation. getImageShowSize then scales that size against a
 * bounds box.
 */
package com.mm.image;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Size;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

public class ImageApp {
    public static boolean isGif(String imageUrl) {
        final String mineType = URLConnection.guessContentTypeFromName(imageUrl);
        // The guess is based on the name alone, so a null or non-image type rejects the path
        // before the extension is checked.
        if (TextUtils.isEmpty(mineType) || !mineType.startsWith("image")) {
            return false;
        }
        String picName = getFileExtension(imageUrl);
        if (TextUtils.isEmpty(picName)) {
            return false;
        }
        // The comparison is case-sensitive, so only a lowercase "gif" extension matches.
        if (picName.equals("gif")) {
            return true;
        }
        return false;
    }

    public static String getFileExtension(String picUrl) {
        if (TextUtils.isEmpty(picUrl)) {
            return "";
        }

        String prefix = "";

        int i = picUrl.lastIndexOf('.');
        int p = picUrl.lastIndexOf(File.separator);

        // The dot must come after the last separator: "photo.jpg" gives "jpg", but "dir.v2/photo"
        // gives "".
        if (i != -1 && p < i) {
            prefix = picUrl.substring(i + 1);
        }
        return prefix;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Size getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are filled into options; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int orientation = getImageOrientation(imagePath);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return new Size(h, w);
        }
        return new Size(w, h);
    }

    /**
     * Falls back to ORIENTATION_NORMAL when the EXIF data can't be read, so no swap happens.
     */
    private static int getImageOrientation(String imagePath) {
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            exifOrientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exifOrientation;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Size getImageShowSize(Size imageSize, Size bounds){
        int w = imageSize.getWidth();
        int h = imageSize.getHeight();
        if (w != 0 && h != 0) {
            // Wide or square images take the bounds width, tall ones the bounds height: 800x600 in
            // 300x300 gives 300x225, and 600x800 gives 225x300.
            float ration = w * 1.0f / h;
            if (ration >= 1.0) {
                return new Size(bounds.getWidth(), (int)(bounds.getWidth() / ration));
            } else {
                return new Size((int)(bounds.getHeight() * ration), bounds.getHeight());
            }
        } else {
            // A zero dimension yields a fixed 400x400, whatever the bounds.
            return new Size(400, 400);
        }
    }
}
