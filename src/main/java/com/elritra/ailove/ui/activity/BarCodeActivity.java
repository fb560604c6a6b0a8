/*
 * Shows the signed-in user's id and a QR code of it, built by the presenter and returned through
 * onCreateBitmapSuccess. The save button first makes sure the storage write permission is held,
 * asking with request code 101 when it is not; otherwise the presenter renders the card view to a
 * file and reports back through onSaveImageSuccess or onSaveImageError, which show toasts.
 */
package com.elritra.ailove.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.BarCodeContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.BarCodePresenter;
import com.signal.jinbei1317.R;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The signed-in user's QR code (its content is the user id, which the scanner opens as a
 * profile), and saving the card that holds it.
 */
public class BarCodeActivity extends MVPActivity<BarCodeContract.View, BarCodePresenter> implements BarCodeContract.View {

    /**
     * Target of the generated code bitmap; set in onCreate before the presenter is asked, so the
     * callback can always reach it.
     */
    private ImageView ivContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bar_code);
        setToolBar(findViewById(R.id.toolbar), true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("我的二维码");
        ivContent = findViewById(R.id.iv_bar_code_content);
        String uid = UserInfoBean.getId();
        ((TextView) findViewById(R.id.tv_bar_code_id)).setText(uid);
        // The save happens only when the permission is already held; when it is missing this click
        // only asks for it.
        findViewById(R.id.btn_bar_code_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(BarCodeActivity.this, "请允许应用获取权限", 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    // The whole card layout is passed, so the saved image is that view, not just
                    // the bare code bitmap.
                    mPresenter.saveImage(findViewById(R.id.ll_bar_code_card));
                }
            }
        });
        // The QR content is the uid; the size is the dimension resource converted to whole pixels.
        mPresenter.createBitmap(uid, (int) getResources().getDimension(R.dimen.activity_group_qrcode_content_size), uid);
    }

    @Override
    public void onSaveImageSuccess(File file) {
        // The string resource is a format with one placeholder that takes the saved file's
        // absolute path.
        ToastUtil.showSuccessToast(String.format(getString(R.string.duck_activity_show_qr_code_image_save_success_in), file.getAbsoluteFile()));
    }

    @Override
    public void onSaveImageError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onCreateBitmapSuccess(Bitmap bitmap) {
        ivContent.setImageBitmap(bitmap);
    }
}
