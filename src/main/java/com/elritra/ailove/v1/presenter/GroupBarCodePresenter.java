/*
 * Runs three jobs on Blankj cached-pool tasks and hands the results to the view on the main
 * thread: encoding a QR bitmap, saving a view as an image file and reading a group from
 * MGroupService. Each success is delivered only while the view is attached and the result is
 * usable. Failures, except those of saving, get no callback, and cancellation is ignored.
 */
package com.elritra.ailove.v1.presenter;

import android.graphics.Bitmap;
import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.ui.zxing.QRProvider;
import com.elritra.ailove.v1.contract.GroupBarCodeContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.io.File;

/**
 * The group QR code screen: the code bitmap and saving the card as BarCodePresenter does, plus
 * the group from the database.
 */
public class GroupBarCodePresenter extends BasePresenterImpl<GroupBarCodeContract.View> implements GroupBarCodeContract.Presenter {

    /**
     * content is the QR payload and size its pixel size; the head image url is not drawn.
     */
    @Override
    public void createBitmap(final String content, final int size, final String headUrl) {
        // Task, unlike SimpleTask, requires onFail and onCancel to be written out; here both are
        // empty.
        ThreadUtils.executeByCached(new ThreadUtils.Task<Bitmap>() {
            @Override
            public Bitmap doInBackground() throws Throwable {
                // The two colors are passed as ARGB ints: opaque black and opaque white.
                return QRProvider.encodeAsBitmap(content, size, 0xff000000, 0xffffffff);
            }

            @Override
            public void onSuccess(Bitmap result) {
                // A null bitmap gets no callback, so the view keeps whatever it showed before.
                if (null != mView && null != result) {
                    mView.onCreateBitmapSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void saveImage(final View view) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                return QRProvider.viewSaveToImage(mView.getContext(), view);
            }

            @Override
            public void onSuccess(File result) {
                // Only a file that was actually written reaches the view; a null or missing file
                // produces neither a success nor an error.
                if (result != null && result.exists() && null != mView) {
                    mView.onSaveImageSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (null != mView) {
                    mView.onSaveImageError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void loadGroupFromDB(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                return MGroupService.getInstance().find(gid);
            }

            @Override
            public void onSuccess(MGroup result) {
                // A gid that is not in the database returns null, and the view hears nothing.
                if (null != mView && null != result) {
                    mView.onLoadGroupFromDBSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
