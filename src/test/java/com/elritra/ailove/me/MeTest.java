/*
 * Covers the "me" tab; meTab logs in, switches to the tab and waits for the nickname, so later
 * reads see the loaded profile. The first test checks the profile text, confirms the cache-clear
 * dialog, then taps each item and checks which activity it starts and, where a title is expected,
 * that title. The second deletes the stored user and posts M_ME_UPDATE on LiveDataBus, so the
 * profile must be fetched from the server again. It then checks that cancelling the cache dialog
 * shows no toast and that the scanner item only requests permissions when none are granted.
 */
package com.elritra.ailove.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.NotificationManageActivity;
import com.elritra.ailove.ui.activity.PersonalActivity;
import com.elritra.ailove.ui.activity.SettingActivity;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.elritra.ailove.v1.activity.WalletActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.StandInServers;

public class MeTest extends AppTest {

    /** Logs in and shows the "me" tab once the profile is on it. */
    static MainActivity meTab(String account, String nickname) {
        MainActivity main = login(account);
        main.findViewById(R.id.tv_main_tab_me).performClick();
        // The expected nickname includes its "昵称：" prefix, since the label holds the whole text.
        waitFor(() -> text(main, R.id.friend_detail_tv_nickname).equals(nickname));
        return main;
    }

    @Test
    public void theMeTabShowsTheProfileClearsTheCacheAndOpensEachScreen() {
        MainActivity main = meTab("alice", "昵称：爱丽丝");
        assertEquals("账号: 10001", text(main, R.id.friend_detail_tv_userid));
        assertEquals("用户名：alice", text(main, R.id.tv_username_mine_head_item));

        main.findViewById(R.id.rl_clear_cache_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("清理缓存", ((TextView) dialog.findViewById(R.id.dialog_conform_title)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_sure).performClick();
        // The dialog closes at once, but the done toast comes later, hence the wait.
        assertFalse(dialog.isShowing());
        waitFor(() -> "清理完毕".equals(ShadowToast.getTextOfLatestToast()));

        // Granting MConstant.permissions first lets the scanner item open CaptureActivity
        // directly; the second test shows that without them it only asks.
        shadowOf(MOEApplication.application).grantPermissions(MConstant.permissions);
        // The three arrays run in parallel by index; a null title skips the title check for the
        // wallet and friend-circle screens.
        int[] items = {R.id.fragment_me_rl_user_profile, R.id.rl_setting_item, R.id.rl_notify_item,
                R.id.rl_wallet_item, R.id.rl_moment_item, R.id.rl_friend_circle_item};
        Class<?>[] screens = {PersonalActivity.class, SettingActivity.class, NotificationManageActivity.class,
                WalletActivity.class, CaptureActivity.class, FriendCircleActivity.class};
        String[] titles = {"个人信息", "设置", "通知管理", null, "扫一扫", null};
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            Activity screen = next(main, screens[i].asSubclass(Activity.class));
            if (titles[i] != null) {
                assertEquals(titles[i], text(screen, R.id.title_bar_title));
            }
        }
    }

    @Test
    public void theProfileComesFromTheServerWithoutAStoredOneAndCancelOrMissingPermissionsDoNothing() {
        // A cover is set on the server for 10002 before login, to be checked after the refetch.
        StandInServers.requestAs("10002", "updateUserInfo", Map.of("feedimg", "/files/u/cover.png"));
        MainActivity main = meTab("bob", "昵称：小波");
        // Emptying the stored users and blanking the label means the nickname can only reappear
        // through a server fetch set off by the posted value.
        MOEApplication.application.getDaoSession().getMUserDao().deleteAll();
        ((TextView) main.findViewById(R.id.friend_detail_tv_nickname)).setText("");
        LiveDataBus.get().with(ELiveDataBusKey.M_ME_UPDATE.name(), String.class).postValue("");
        // endsWith is used because the label keeps its prefix.
        waitFor(() -> text(main, R.id.friend_detail_tv_nickname).endsWith("小波"));
        assertEquals("小波", MUserService.getInstance().find().getNickname());
        assertEquals("/files/u/cover.png", MUserService.getInstance().find().getFeedimg()); // the friend circle's cover

        main.findViewById(R.id.rl_clear_cache_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without clearing anything, so no toast has been shown.
        dialog.findViewById(R.id.dialog_conform_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The scanner waits for its permissions.
        main.findViewById(R.id.rl_moment_item).performClick();
        idle();
        // The permission request uses code 101 and its system intent is the only one started;
        // getNextStartedActivity consumes each intent, so the second call returns null because
        // CaptureActivity never started.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
