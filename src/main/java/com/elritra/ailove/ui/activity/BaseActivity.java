package com.elritra.ailove.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.BarUtils;
import com.signal.jinbei1317.R;

/**
 * Base of every screen. A screen that returns a layout from getLayoutId gets it set in onCreate,
 * with the title bar of include_title_bar wired when the layout holds it: back finishes, more
 * calls moreClick. Screens that set their own content view return 0 (the default).
 */
public class BaseActivity extends AppCompatActivity {

    private TextView mTitleText;
    private View mMoreBtn;
    private MaterialDialog mLoadingDialog;

    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            initTitleBar();
        }
    }

    private void initTitleBar() {
        View back = findViewById(R.id.title_bar_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
        mTitleText = findViewById(R.id.title_bar_title);
        mMoreBtn = findViewById(R.id.title_bar_more);
        if (mMoreBtn != null) {
            mMoreBtn.setOnClickListener(this::moreClick);
        }
    }

    protected void setTitleText(String title) {
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    /**
     * 标题栏右侧按钮的点击, 默认不处理
     */
    protected void moreClick(View v) {
    }

    protected void initTitleWithNoMoreBtn() {
        if (mMoreBtn != null) {
            mMoreBtn.setVisibility(View.GONE);
        }
    }

    protected void showLoadingDialog() {
        dismissDialog();
        mLoadingDialog = new MaterialDialog.Builder(this)
                .content("加载中...")
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    protected void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    protected void setStatusBarWhite() {
        BarUtils.setStatusBarColor(this, Color.WHITE);
        BarUtils.setStatusBarLightMode(this, true);
    }

    protected void setStatusBarTransparent() {
        BarUtils.transparentStatusBar(this);
    }

    /**
     * The toolbar becomes the action bar without its default title (the layouts carry their own
     * title view); with showBack the navigation arrow finishes the screen.
     */
    protected void setToolBar(Toolbar toolbar, boolean showBack) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(showBack);
        if (showBack) {
            toolbar.setNavigationOnClickListener(v -> finish());
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
