/*
 * MVP pair whose presenter builds a bitmap from an icon, a fallback icon resource and a text, and
 * saves a view as an image, reporting the file or an error.
 */
package com.elritra.ailove.v1.contract;

import android.graphics.Bitmap;

import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.io.File;

public class BarCodeContract {
    public interface View extends BaseView {
        void onSaveImageSuccess(File f);

        void onSaveImageError(String error);

        void onCreateBitmapSuccess(Bitmap b);
    }

    public interface Presenter extends BasePresenter<View> {
        void createBitmap(String icon, int defaultIcon, String desc);

        /**
         * Written fully qualified because the nested View interface shadows Android's View inside
         * this class.
         */
        void saveImage(android.view.View view);
    }
}
