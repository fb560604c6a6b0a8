/*
 * Checks the wallet screen reached through the main screen's "我的" tab. A user with a pay password
 * sees the balance and detail rows, and no other screen starts. A user without one gets the
 * set-password screen started at once, and it finishes with a result for the wallet. openWallet is
 * also used by RedBagSendTest.
 */
package com.elritra.ailove.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.ui.activity.FirstTimePayPasswordActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.elritra.ailove.v1.activity.WalletActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;

/** J24: the wallet (balance, details) and, with no pay password, the screen that sets one. */
public class WalletTest extends AppTest {

    /** The "我的" tab's wallet row. */
    static WalletActivity openWallet(MainActivity main) {
        main.findViewById(R.id.tv_main_tab_me).performClick();
        idle();
        main.findViewById(R.id.rl_wallet_item).performClick();
        return next(main, WalletActivity.class);
    }

    @Test
    public void walletShowsTheBalanceAndTheDetails() {
        WalletActivity wallet = openWallet(login("alice"));
        RecyclerView rows = wallet.findViewById(R.id.rv_wallet_detail_list);
        // Balance and rows load after the screen opens, so both are polled. alice starts with a
        // single row, a 1000.00 top-up.
        waitFor(() -> text(wallet, R.id.tv_wallet_balance).equals("1000.00") && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("充值", text(row, R.id.adapter_wallet_detail_item_tv_tag));
        assertEquals("+1000.00", text(row, R.id.adapter_wallet_detail_item_tv_num));
        // alice has a pay password
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void withNoPayPasswordTheWalletOpensTheScreenThatSetsOne() {
        MainActivity main = login("carol");
        WalletActivity wallet = openWallet(main);
        // carol has no pay password, so opening the wallet starts the set-password screen.
        FirstTimePayPasswordActivity set = next(wallet, FirstTimePayPasswordActivity.class);
        assertEquals("0.00", text(wallet, R.id.tv_wallet_balance));
        ((EditText) set.findViewById(R.id.et_pay_password)).setText("654321");
        ((EditText) set.findViewById(R.id.et_pay_password_again)).setText("654321");
        set.findViewById(R.id.btn_pay_password_ok).performClick();
        waitFor(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // The extra key is spelled tartgetType, and a missing extra reads as 0.
        assertEquals(FirstTimePayPasswordActivity.TARGET_TYPE_WALLET,
                shadowOf(set).getResultIntent().getIntExtra("tartgetType", 0));

        // The server keeps it: the wallet no longer asks for one.
        WalletActivity again = openWallet(main);
        // The balance is awaited first, so the wallet has loaded the account before the test
        // checks that nothing was started.
        waitFor(() -> text(again, R.id.tv_wallet_balance).equals("0.00"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
