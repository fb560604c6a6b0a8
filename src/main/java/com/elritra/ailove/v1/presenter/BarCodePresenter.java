/*
 * Runs two slow image jobs for the barcode screen on a cached background thread: rendering text as
 * a QR bitmap, and saving a view as an image file. Each job reports back only while a view is
 * attached. Failures surface as a toast for the bitmap and as a save-error callback for the file.
 */
package com.elritra.ailove.v1.presenter;

import android.graphics.Bitmap;
import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.ui.zxing.QRProvider;
import com.elritra.ailove.v1.contract.BarCodeContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.io.File;

/**
 * Description: BarCodePresenter
 */

public class BarCodePresenter extends BasePresenterImpl<BarCodeContract.View> implements BarCodeContract.Presenter {

    @Override
    public void createBitmap(final String content, final int size, final String ruid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Bitmap>() {
            @Override
            public Bitmap doInBackground() throws Throwable {
                // Colours are ARGB ints: opaque black foreground on an opaque white background.
                return QRProvider.encodeAsBitmap(content, size, 0xff000000, 0xffffffff);
            }

            @Override
            public void onSuccess(Bitmap result) {
                // A null bitmap is dropped silently, so the view gets neither a success nor an
                // error callback.
                if(null != mView && null != result){
                    mView.onCreateBitmapSuccess(result);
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
    public void saveImage(final View view) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                // Needs an attached view: its Context is read on the background thread without a
                // null check.
                return QRProvider.viewSaveToImage(mView.getContext(), view);
            }

            @Override
            public void onSuccess(File result) {
                // A null or nonexistent file produces no callback at all.
                if (result != null && result.exists()) {
                    if(null != mView){
                        mView.onSaveImageSuccess(result);
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                if(null != mView){
                    mView.onSaveImageError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
