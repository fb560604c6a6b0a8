/*
 * Opened through open(), it shows the shared activity_plain layout under the title 提现, with the
 * title bar set up without a more button, and has no further behaviour.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.signal.jinbei1317.R;

/**
 * 提现: a plain screen with its title.
 */
public class RequestCashActivity extends BaseActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, RequestCashActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("提现");
        initTitleWithNoMoreBtn();
    }
}
