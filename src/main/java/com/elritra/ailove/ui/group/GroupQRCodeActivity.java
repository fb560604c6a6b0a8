/*
 * Shows a group's QR code and lets the user save it as an image. onCreate reads the group id from
 * the intent extra "gid" and asks the presenter to load the group. The presenter answers through
 * onLoadGroupFromDBSuccess, which shows the id and requests a bitmap that arrives in
 * onCreateBitmapSuccess. Saving first needs write access to external storage, and the presenter
 * reports the result through onSaveImageSuccess or onSaveImageError.
 */
package com.elritra.ailove.ui.group;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.GroupBarCodeContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupBarCodePresenter;
import com.signal.jinbei1317.R;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class GroupQRCodeActivity extends MVPActivity<GroupBarCodeContract.View, GroupBarCodePresenter> implements GroupBarCodeContract.View {

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.group_qrcode_iv_content)
    ImageView groupQrcodeIvContent;
    @BindView(R.id.card_qr_code_content)
    CardView cardQrCodeContent;
    @BindView(R.id.group_qrcode_btn_save)
    AppCompatButton groupQrcodeBtnSave;
    @BindView(R.id.group_qrcode_tv_id)
    TextView groupQrcodeTvId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        // Must follow setContentView, since binding looks up ids in the inflated layout and throws
        // if they are missing; setToolBar two lines down relies on the bound toolbar.
        ButterKnife.bind(this);
        setStatusBarTransparent();
        setToolBar(toolbar, true);
        tvToolbarTitle.setText("群二维码");
        // The id is passed on unchecked, so a missing extra reaches the presenter as null.
        String gid = getIntent().getStringExtra("gid");
        mPresenter.loadGroupFromDB(gid);
    }

    @Override
    public void onSaveImageError(String msg) {
        ToastUtil.showErrorToast(msg);
    }

    @Override
    public void onSaveImageSuccess(File file) {
        // Inserts the saved file's absolute path into the localized success message.
        ToastUtil.showSuccessToast(String.format(getString(R.string.duck_activity_show_qr_code_image_save_success_in), file.getAbsoluteFile()));
    }

    @Override
    public void onCreateBitmapSuccess(Bitmap bitmap) {
        groupQrcodeIvContent.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadGroupFromDBSuccess(MGroup group) {
        // Shows the id before the image is built. The size given to createBitmap is the dimension
        // resource in pixels, truncated by the int cast, so 200.7 becomes 200.
        showGroup(group);
        //加载成功
        mPresenter.createBitmap(MConstant.getGroupQrCode(group.getGid()), (int) getResources().getDimension(R.dimen.activity_group_qrcode_content_size), MConstant.getGroupHeadUrlById(group.getGid()));
    }

    private void showGroup(MGroup group) {
        groupQrcodeTvId.setText(group.getGid());
    }

    /**
     * Without the permission, this only requests it with request code 101 and returns, so nothing
     * is saved on that tap and the user must tap again once access is granted. With the
     * permission, the whole card view goes to the presenter rather than the bitmap alone.
     */
    @OnClick(R.id.group_qrcode_btn_save)
    public void onViewClicked() {
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        } else {
            mPresenter.saveImage(cardQrCodeContent);
        }
    }

}
