/*
 * Logs in as alice and checks the main screen's first sync and its home tab. It waits until group
 * 20001's three members, an expression added through the server and alice's own friend record are
 * all stored. It then checks the home tab's title, page HTML and the "HomeData" cache, and picks
 * the second page from the dropdown popup. Last, it hands a link to the WebView's client to
 * confirm links open in WebActivity.
 */
package com.elritra.ailove.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.ui.activity.WebActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.StandInServers;

/** J7: after login the main screen fills the store and shows the server's home pages. */
public class MainScreenTest extends AppTest {

    @Test
    public void loginFillsTheStoreAndTheHomeTabSwitchesPages() {
        // The expression is added on the server before login, so the sync has it to store.
        StandInServers.requestAs("10001", "addExp", Collections.singletonMap("path", "/files/exp/smile.png"));
        MainActivity main = login("alice");
        // All three conditions are polled together because the stored data arrives asynchronously
        // after login.
        waitFor(() -> MGroupMemberService.getInstance().findAll("20001").size() == 3
                && MExpService.getInstance().findFromPath("/files/exp/smile.png") != null
                && MFriendService.getInstance().find("10001") != null);
        assertEquals("开心一家人", MGroupService.getInstance().find("20001").getName());
        assertEquals("爱丽丝", MFriendService.getInstance().find("10001").getNickname());

        main.findViewById(R.id.tv_main_tab_home).performClick();
        TextView tab = main.findViewById(R.id.tv_home_web_tab);
        WebView web = main.findViewById(R.id.wv_home_web);
        waitFor(() -> "首页".equals(tab.getText().toString()));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("当前共有 3 位用户"));
        // HomeCacheTest reads this same key back when the server is unreachable.
        assertTrue(MMKV.defaultMMKV().contains("HomeData"));

        tab.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        RecyclerView pages = pop.getContentView().findViewById(R.id.pop_home_tab_dropdown_rv_list);
        // The popup's list needs a layout pass before it has children; it must show exactly two
        // pages.
        ConversationListTest.layout(pages);
        assertEquals(2, pages.getChildCount());
        pages.getChildAt(1).performClick();
        // Picking a page dismisses the popup, renames the tab and loads that page's HTML.
        assertFalse(pop.isShowing());
        assertEquals("群聊", tab.getText().toString());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("开心一家人（3人）"));

        String link = "http://api.example:5010/api/getMainPage";
        // Calling shouldOverrideUrlLoading directly stands for a tap on a link; the next started
        // activity must be WebActivity loading the same URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        WebActivity page = next(main, WebActivity.class);
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
    }
}
