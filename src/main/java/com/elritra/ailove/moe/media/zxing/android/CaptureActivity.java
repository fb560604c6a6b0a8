/*
 * Scans QR codes from the camera preview, one frame at a time. surfaceCreated opens the camera and
 * asks for a single preview frame. onPreviewFrame decodes that frame on a background thread. If
 * decoding fails, onFail asks for the next frame; if it succeeds, handleResult opens the matching
 * screen and closes the scanner. surfaceDestroyed releases the camera and nulls the field, and
 * both callbacks check that field so a late result after teardown is dropped.
 */
package com.elritra.ailove.moe.media.zxing.android;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.GroupJoinActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.signal.jinbei1317.R;

/**
 * Scans a QR code from the camera's preview frames. A group code opens the group invitation, any
 * other content is taken as a user id and opens that profile.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Non-null only between a successful surfaceCreated and surfaceDestroyed.
     */
    private Camera camera;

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
        ((SurfaceView) findViewById(R.id.sv_capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no argument opens the first back-facing camera. Any failure here,
            // including the open itself, is shown as a toast.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // A one-shot callback delivers a single frame, so only one decode runs at a time.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            ToastUtil.showErrorToast("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Clears any callback before stopping, so no frame arrives after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Set to null so pending decode results see the camera as closed.
            camera = null;
        }
    }

    /**
     * One frame (NV21, its luminance first) is decoded at a time; the next one is asked for when
     * it held no code.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        // The frame size is read from the camera that delivered the frame.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // The source reads the first width*height bytes as luminance over the full frame,
                // without mirroring, which matches the Y plane at the start of NV21.
                return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
            }

            @Override
            public void onSuccess(String text) {
                // The surface may have been destroyed while decoding ran.
                if (camera != null) {
                    handleResult(text);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (camera != null) {
                    camera.setOneShotPreviewCallback(CaptureActivity.this);
                }
            }
        });
    }

    /**
     * A new reader is built for each frame, so no reader state is shared between background tasks.
     */
    private static String decode(LuminanceSource source) throws NotFoundException {
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private void handleResult(String text) {
        // MConstant.getGroupQrCode(gid) ends with the gid.
        String groupPrefix = MConstant.getGroupQrCode("");
        // Example: text equal to the group prefix plus "123" opens the group screen with gid
        // "123"; any other text is passed on as a user id.
        if (text.startsWith(groupPrefix)) {
            Intent intent = new Intent(this, GroupJoinActivity.class);
            intent.putExtra("gid", text.substring(groupPrefix.length()));
            startActivity(intent);
        } else {
            FriendDetailActivity.open(this, text);
        }
        // Closing the scanner means going back does not return to the camera.
        finish();
    }
}
