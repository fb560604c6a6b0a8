/*
 * Checks that the home tab falls back to the ExtraTab stored as JSON under the MMKV key "HomeData"
 * when the HTTP server is stopped. The cache is written and HTTP stopped before login, so the
 * first home load has no server to reach. Both the tab title and the HTML loaded into the WebView
 * must then come from the cached entry.
 */
package com.elritra.ailove.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.v1.activity.MainActivity;
import com.google.gson.Gson;
import com.signal.jinbei1317.R;
import com.tencent.mmkv.MMKV;

import org.junit.Test;

import standin.server.StandInServers;

/** J7: with the HTTP API unreachable the home tab shows the cached "HomeData". */
public class HomeCacheTest extends AppTest {

    @Test
    public void unreachableApiShowsTheCachedPages() {
        ExtraTab cached = new ExtraTab();
        cached.setName("首页");
        // The title "旧首页" and the HTML "上次的首页" are what the assertions look for later.
        cached.getList().add(new ExtraTab.ExtraTabUrl("", 0, "<p>上次的首页</p>", "旧首页"));
        MMKV.defaultMMKV().putString("HomeData", new Gson().toJson(cached));
        StandInServers.stopHttp();

        MainActivity main = login("alice");
        main.findViewById(R.id.tv_main_tab_home).performClick();
        TextView tab = main.findViewById(R.id.tv_home_web_tab);
        waitFor(() -> "旧首页".equals(tab.getText().toString()));
        WebView web = main.findViewById(R.id.wv_home_web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("上次的首页"));
    }
}
