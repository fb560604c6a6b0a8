/*
 * Opens alice's QR code screen from the me tab and the personal screen, then decodes the shown
 * bitmap with ZXing to check it encodes her id 10001. After storage permission is granted it saves
 * the image. The save toast carries the path after the "图片已保存到 " prefix, and the file there must
 * be a non-empty PNG.
 */
package com.elritra.ailove.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.ui.activity.BarCodeActivity;
import com.elritra.ailove.ui.activity.PersonalActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class BarCodeTest extends AppTest {

    /**
     * Copies the bitmap's ARGB pixels row by row (stride equal to width) into a luminance source,
     * binarizes it and lets MultiFormatReader find a code. ZXing throws NotFoundException when
     * none is found, which fails the test. E.g. a 400x400 bitmap fills 160000 ints.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void thePersonalQrCodeIsShownAndSavedAsAnImageFile() throws Exception {
        MainActivity main = login("alice");
        main.findViewById(R.id.tv_main_tab_me).performClick();
        main.findViewById(R.id.fragment_me_rl_user_profile).performClick();
        PersonalActivity personal = next(main, PersonalActivity.class);
        personal.findViewById(R.id.tv_personal_qr_code).performClick();
        BarCodeActivity code = next(personal, BarCodeActivity.class);

        ImageView content = code.findViewById(R.id.iv_bar_code_content);
        // The QR image is set asynchronously, so the wait is for a drawable to exist.
        waitFor(() -> content.getDrawable() != null);
        assertEquals("10001", decode(((BitmapDrawable) content.getDrawable()).getBitmap()));

        shadowOf(MOEApplication.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        code.findViewById(R.id.btn_bar_code_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存到 "));
        // The path is whatever follows the prefix in the toast.
        File file = new File(toast.substring("图片已保存到 ".length()));
        assertTrue(file.getName().endsWith(".png"));
        assertTrue(file.length() > 0);
    }
}
