/*
 * Shows the wallet balance and its order history in a list. onCreate asks the presenter to check
 * the pay password and to load the first page at offset 0. onNoPassword opens the first-time
 * password screen and onGetMoneySuccess fills in the balance. Each page that arrives is added to
 * details, which the adapter reads directly.
 */
package com.elritra.ailove.v1.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elritra.ailove.ui.activity.FirstTimePayPasswordActivity;
import com.elritra.ailove.ui.activity.RequestCashActivity;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.adapter.WalletAdapter;
import com.elritra.ailove.v1.bean.WalletMoenyDetail;
import com.elritra.ailove.v1.contract.WalletContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.WalletPresenter;
import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Balance and wallet history, paged by offset; with no pay password yet, the password screen opens
 * first.
 */
public class WalletActivity extends MVPActivity<WalletContract.View, WalletPresenter> implements WalletContract.View {

    /**
     * Must equal the page size the presenter asks for, because a full page is detected by
     * comparing details.size() with offset plus this value.
     */
    private static final int PAGE_SIZE = 100;

    private TextView tvBalance;
    /** Offset of the last page asked for. */
    private int offset;
    private final List<WalletMoenyDetail> details = new ArrayList<>();
    private WalletAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setToolBar(findViewById(R.id.toolbar), true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("钱包");
        tvBalance = findViewById(R.id.tv_wallet_balance);
        RecyclerView rv = findViewById(R.id.rv_wallet_detail_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WalletAdapter(details);
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // At the end of a full page (the presenter asks for 100), the next page follows.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && details.size() == offset + PAGE_SIZE) {
                    // Moving offset forward before the request also blocks repeat requests. For
                    // example, after the first 100 rows offset becomes 100 and the next page
                    // loads; until it arrives the size stays at 100, not 200, so further scrolls
                    // ask for nothing. A short page such as 40 rows leaves the size at 140, which
                    // never matches, and paging ends.
                    offset = details.size();
                    mPresenter.loadWalletDetail(offset);
                }
            }
        });
        findViewById(R.id.btn_wallet_request_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestCashActivity.open(WalletActivity.this);
            }
        });
        mPresenter.checkPassword();
        mPresenter.loadWalletDetail(0);
    }

    @Override
    public void onCheckPasswordError(String error) {
        ToastUtil.showErrorToast(error);
    }

    @Override
    public void onNoPassword() {
        FirstTimePayPasswordActivity.open(this, FirstTimePayPasswordActivity.TARGET_TYPE_WALLET);
    }

    @Override
    public void onGetMoneySuccess(long money) {
        tvBalance.setText(MoeInputUtil.formatMoney(money, false));
    }

    @Override
    public void onLoadWalletDetailsSuccess(List<WalletMoenyDetail> list) {
        // Only the first page replaces the list; later pages are appended after the rows already
        // shown.
        if (offset == 0) {
            details.clear();
        }
        details.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
