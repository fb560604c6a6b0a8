/*
 * MVP pair that builds a bitmap from an icon and a text, saves a view as an image file, and loads
 * an MGroup by id from the database.
 */
package com.elritra.ailove.v1.contract;

import android.graphics.Bitmap;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.io.File;

public class GroupBarCodeContract {
    public interface View extends BaseView {
        void onSaveImageSuccess(File f);

        void onSaveImageError(String error);

        void onCreateBitmapSuccess(Bitmap b);

        void onLoadGroupFromDBSuccess(MGroup mGroup);
    }

    public interface Presenter extends BasePresenter<View> {
        void createBitmap(String icon, int defaultIcon, String desc);

        /**
         * Fully qualified because the nested View interface shadows Android's View in this class.
         */
        void saveImage(android.view.View view);

        void loadGroupFromDB(String toId);
    }
}
