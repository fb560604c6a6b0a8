/*
 * Tests the group QR code in both directions. The image on the group's QR screen is read back from
 * its pixels with ZXing and must hold the group's link. Saving it writes one PNG into the app's
 * pictures directory. For joining, scan encodes a code with ZXing into a fake NV21 camera frame
 * and feeds it to the scanner's preview callback, which leads to the join screen and then to the
 * group chat. A second scan of the same code, after the group is joined, also ends in the chat.
 */
package com.elritra.ailove.group;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.*;
import android.widget.ImageView;

import com.elritra.ailove.Peer;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.*;
import com.elritra.ailove.ui.group.*;
import com.elritra.ailove.v1.activity.MainActivity;
import com.google.zxing.*;
import com.google.zxing.common.*;
import com.google.zxing.qrcode.QRCodeWriter;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.*;

/** J18 the group's QR code, J19 joining from a scanned code. */
public class GroupCodeTest extends GroupAppTest {

    /**
     * Copies the bitmap's ARGB pixels into a luminance source and decodes them with
     * MultiFormatReader, which throws when it finds no code.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Opens the scanner from the me tab and shows the camera a frame (NV21) holding the code. */
    private static CaptureActivity scan(MainActivity main, String content) throws Exception {
        // The scanner's permissions are granted before it is opened.
        shadowOf(main.getApplication()).grantPermissions(MConstant.permissions);
        main.findViewById(R.id.tv_main_tab_me).performClick();
        main.findViewById(R.id.rl_moment_item).performClick();
        CaptureActivity capture = next(main, CaptureActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.sv_capture_preview)).getFakeSurfaceHolder();
        // The fake surface holder does not create the surface by itself, so each registered
        // callback's surfaceCreated is called; iterating a copy keeps the loop valid if a callback
        // changes the list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The scanner's camera field is read by reflection, both for the preview size and to drive
        // the preview callback.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square as wide as the preview height, so it fits within the frame's
        // shorter side.
        BitMatrix code = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size.height, size.height);
        // An NV21 frame holds width*height luma bytes followed by half as many chroma bytes; for
        // example 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 255, so the luma plane is white wherever no module is drawn.
        Arrays.fill(frame, (byte) 255);
        // Index i is taken as row i/h and column i%h of the code, where h is the preview height,
        // and written at that row times the frame width plus that column. Dark modules become 0.
        // For example, with h=480 and a width of 640, i=481 is row 1, column 1, and lands on byte
        // 641.
        for (int i = 0; i < size.height * size.height; i++) {
            frame[i / size.height * size.width + i % size.height] = code.get(i % size.height, i / size.height) ? 0 : (byte) 255;
        }
        // The frame is handed to the scanner as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame);
        return capture;
    }

    @Test
    public void qrCodeShownAndSaved() throws Exception {
        Peer bob = new Peer("bob");
        MainActivity main = login("alice");
        say(bob, "群二维码呢");
        GroupDetailActivity detail = details(openChat(main));
        detail.findViewById(R.id.rl_barcode_content).performClick();
        GroupQRCodeActivity qr = next(detail, GroupQRCodeActivity.class);
        ImageView image = qr.findViewById(R.id.group_qrcode_iv_content);
        waitFor(() -> image.getDrawable() != null);
        // The image must decode to the group's link, ending in its id 20001.
        assertEquals("moe://group/20001", decode(((BitmapDrawable) image.getDrawable()).getBitmap()));

        shadowOf(qr.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        qr.findViewById(R.id.group_qrcode_btn_save).performClick();
        // Saving reports with a toast, so any toast ends the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        File[] saved = qr.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one non-empty PNG must have been written.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void joiningFromAScannedCode() throws Exception {
        Peer carol = new Peer("carol");
        // carol quits first so that the scan leads to a join.
        carol.call("quitGroup", "gid", GID);
        MainActivity main = login("carol");
        GroupJoinActivity join = next(scan(main, MConstant.getGroupQrCode(GID)), GroupJoinActivity.class);
        // The join screen shows the group's name and member count, which is 2 after carol's quit.
        waitFor(() -> text(join, R.id.group_join_tv_group_name).equals("开心一家人(2)"));
        join.findViewById(R.id.group_join_btn).performClick();
        GroupChatActivity chat = next(join, GroupChatActivity.class);
        // The chat opens for the joined group's id.
        assertEquals(GID, chat.getIntent().getStringExtra("group_id"));
        Peer bob = new Peer("bob");
        // The server's member list must include carol's uid.
        assertTrue(bob.call("getGroupMembers", "gid", GID).toString().contains("10003"));
        // Her membership is stored before the chat opens: a long press on a member shows his menu.
        say(bob, "欢迎");
        View list = chat.findViewById(R.id.rl_chart_list);
        waitFor(() -> withText(list, "欢迎") != null);
        // A long press on bob's avatar opens the member menu; for carol it offers @ but no entry
        // to mute.
        rowOf(withText(list, "欢迎")).findViewById(R.id.iv_msg_item_receiver_avatar).performLongClick();
        tapDialog("@他");
        assertNull(withText(dialog(), "禁言用户"));

        // Scanned again: the group is joined, so its chat opens directly.
        next(next(scan(main, MConstant.getGroupQrCode(GID)), GroupJoinActivity.class), GroupChatActivity.class);
    }
}
