package com.elritra.ailove.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.GroupJoinActivity;
import com.elritra.ailove.ui.group.GroupDetailActivity;
import com.elritra.ailove.ui.group.GroupQRCodeActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** J18 the group's QR code, J19 joining from a scanned code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupCodeTest extends GroupAppTest {

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Opens the scanner from the me tab and shows the camera a frame holding the code (NV21). */
    private static CaptureActivity scan(MainActivity main, String content) throws Exception {
        shadowOf(main.getApplication()).grantPermissions(MConstant.permissions);
        main.findViewById(R.id.tv_main_tab_me).performClick();
        main.findViewById(R.id.rl_moment_item).performClick();
        CaptureActivity capture = next(main, CaptureActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.sv_capture_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return capture;
    }

    @Test
    public void qrCodeShownAndSaved() throws Exception {
        Peer bob = Peer.login("bob");
        MainActivity main = login("alice");
        say(bob, "群二维码呢");
        GroupDetailActivity detail = details(openChat(main));
        detail.findViewById(R.id.rl_barcode_content).performClick();
        GroupQRCodeActivity qr = next(detail, GroupQRCodeActivity.class);
        ImageView image = qr.findViewById(R.id.group_qrcode_iv_content);
        waitFor(() -> image.getDrawable() != null);
        assertEquals("moe://group/20001", decode(((BitmapDrawable) image.getDrawable()).getBitmap()));

        shadowOf(qr.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        qr.findViewById(R.id.group_qrcode_btn_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        File[] saved = qr.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals("moe://group/20001", decode(BitmapFactory.decodeStream(in)));
        }
    }

    @Test
    public void joiningFromAScannedCode() throws Exception {
        Peer.register("erin");
        MainActivity main = login("erin");
        GroupJoinActivity join = next(scan(main, MConstant.getGroupQrCode(GID)), GroupJoinActivity.class);
        waitFor(() -> text(join, R.id.group_join_tv_group_name).equals("开心一家人(3)"));
        join.findViewById(R.id.group_join_btn).performClick();
        GroupChatActivity chat = next(join, GroupChatActivity.class);
        assertEquals(GID, chat.getIntent().getStringExtra("group_id"));
        assertTrue(Peer.login("bob").call("getGroupMembers", "gid", GID).toString().contains("\"name\":\"erin\""));

        GroupJoinActivity again = next(scan(main, MConstant.getGroupQrCode(GID)), GroupJoinActivity.class);
        next(again, GroupChatActivity.class);
    }
}
