package com.elritra.ailove.moe.media.zxing.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.GroupJoinActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.signal.jinbei1317.R;

import java.io.InputStream;

/**
 * Scans a QR code from a picked image. A group code opens the group invitation, any other content
 * is taken as a user id and opens that profile.
 */
public class CaptureActivity extends BaseActivity {

    private static final int REQUEST_PICK_IMAGE = 1;

    public static void open(Context context) {
        context.startActivity(new Intent(context, CaptureActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("扫一扫");
        initTitleWithNoMoreBtn();
        findViewById(R.id.btn_capture_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        String text;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            ToastUtil.showErrorToast("未识别到二维码");
            return;
        }
        handleResult(text);
    }

    private void handleResult(String text) {
        // MConstant.getGroupQrCode(gid) ends with the gid.
        String groupPrefix = MConstant.getGroupQrCode("");
        if (text.startsWith(groupPrefix)) {
            Intent intent = new Intent(this, GroupJoinActivity.class);
            intent.putExtra("gid", text.substring(groupPrefix.length()));
            startActivity(intent);
        } else {
            FriendDetailActivity.open(this, text);
        }
        finish();
    }
}
