/*
 * Hosts a WebView that shows one page of an ExtraTab at a time, with the page name in a title view
 * that opens a popup list for switching pages. setExtraTab may run before or after the view
 * exists: it always keeps the tab, and onCreateView replays it, so the pages are built once both
 * are present. showPage marks the chosen index in a map shared with the popup, updates the title,
 * and loads either the page's inline html or its url. Every navigation inside the WebView is sent
 * to WebActivity instead.
 */
package com.elritra.ailove.ui.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.WebActivity;
import com.elritra.ailove.v1.adapter.HomeTabsVerticalAdapter;
import com.elritra.ailove.v1.contract.HomeWebContract;
import com.elritra.ailove.v1.mvp.MVPFragment;
import com.elritra.ailove.v1.presenter.HomeWebPresenter;
import com.elritra.ailove.v1.widget.HomeTabPopWindow;
import com.signal.jinbei1317.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The home tab: one page of MainPresenter.loadJN's ExtraTab at a time (its html, or its url). The
 * title opens HomeTabPopWindow to switch pages; links open in WebActivity.
 */
public class HomeWebFragment extends MVPFragment<HomeWebContract.View, HomeWebPresenter>
        implements HomeWebContract.View {

    private TextView tvTab;
    private WebView webView;
    private ExtraTab extraTab;
    /**
     * Selection map shared with HomeTabPopWindow; showPage leaves exactly one entry in it, the
     * shown position mapped to true.
     */
    private final Map<Integer, Boolean> selected = new HashMap<>();
    private HomeTabPopWindow popWindow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_web, container, false);
        tvTab = view.findViewById(R.id.tv_home_web_tab);
        webView = view.findViewById(R.id.wv_home_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                WebActivity.open(getActivity(), tvTab.getText().toString(), url);
                return true;
            }
        });
        tvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popWindow stays null until setExtraTab has run with a view and a non-empty list,
                // so taps before then do nothing.
                if (popWindow != null) {
                    popWindow.showAsDrop(tvTab);
                }
            }
        });
        // Replays a tab that was set before the view existed.
        if (extraTab != null) {
            setExtraTab(extraTab);
        }
        return view;
    }

    /**
     * The pages from MainPresenter.loadJN; the first one is shown.
     */
    public void setExtraTab(ExtraTab tab) {
        extraTab = tab;
        // Without a view the tab is only stored for onCreateView; an empty list leaves the page
        // blank and popWindow unchanged.
        if (webView == null || tab.getList().isEmpty()) {
            return;
        }
        // Each call builds a new popup, which shares the selected map with showPage.
        popWindow = new HomeTabPopWindow(getActivity(), tvTab, tab.getList(), selected);
        popWindow.setOnItemClickListener(new HomeTabsVerticalAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                popWindow.dismiss();
                showPage(position);
            }
        });
        showPage(0);
    }

    private void showPage(int position) {
        ExtraTab.ExtraTabUrl page = extraTab.getList().get(position);
        selected.clear();
        selected.put(position, true);
        popWindow.notifyDataSetChanged();
        tvTab.setText(page.getName());
        // Inline html takes precedence over the url; it is loaded with MConstant.API_BASE as its
        // base, so relative links resolve against that address.
        if (!TextUtils.isEmpty(page.getHtml())) {
            webView.loadDataWithBaseURL(MConstant.API_BASE, page.getHtml(), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(page.getUrl());
        }
    }
}
