/*
 * Drives red-bag sending through the app's screens and checks the result in toasts, chat rows and
 * the wallet. Each flow goes the same way: open a chat from the main screen, tap the plus panel's
 * red-bag entry, type an amount, press send, then fill the pay-password field of the dialog that
 * the send opened. On success the send screen finishes. On failure it stays open and the server's
 * message is the latest toast. payWith has to come after a send click, because it reads whichever
 * dialog was shown most recently.
 */
package com.elritra.ailove.wallet;

import static com.elritra.ailove.wallet.WalletTest.openWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.ui.activity.BeginGroupRedBagMoneyActivity;
import com.elritra.ailove.ui.activity.BeginPersonalRedBagMoneyActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.elritra.ailove.v1.activity.WalletActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J25: sending red bags through the pay-password dialog, its error paths and the amount field's rules. */
public class RedBagSendTest extends AppTest {

    /** The chat's plus panel, then its red bag entry. */
    static <T extends Activity> T openRedBagScreen(Activity chat, Class<T> cls) {
        chat.findViewById(R.id.tv_emotion_more).performClick();
        chat.findViewById(R.id.tv_emotion_red_bag).performClick();
        return next(chat, cls);
    }

    static PersonalChatActivity openChat(MainActivity main, String uid) {
        MainActivity.open4Room(main, uid);
        return next(main, PersonalChatActivity.class);
    }

    static GroupChatActivity openGroupChat(MainActivity main, String gid) {
        GroupChatActivity.open(main, gid);
        return next(main, GroupChatActivity.class);
    }

    /** Enters the pay password in the dialog the send button opened. */
    static void payWith(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_pey_pw)).setText(password);
    }

    /** The texts of the view with this id in each row of a chat (the red-bag cards' amounts, the notices). */
    static List<String> texts(Activity chat, int id) {
        // Only rows currently laid out as children of the list are read, not every adapter item,
        // and rows without the view are skipped. The result can stay empty until the list has
        // drawn, so callers poll it through waitFor.
        RecyclerView list = chat.findViewById(R.id.rl_chart_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                texts.add(text(list.getChildAt(i), id));
            }
        }
        return texts;
    }

    static List<String> cards(Activity chat) {
        // Card amounts carry the unit, so a sent 8.88 is matched as "8.88元".
        return texts(chat, R.id.tv_msg_item_card_money);
    }

    /**
     * Appending one character at a time, unlike setText, runs the field's input filters and text
     * watchers on each keystroke, as real typing would. The amount rules tested below depend on
     * each step being seen.
     */
    private static void type(EditText field, String keys) {
        for (char c : keys.toCharArray()) {
            field.getText().append(c);
        }
    }

    @Test
    public void sendsAPersonalAndAGroupRedBagNormalAndLucky() {
        MainActivity main = login("alice");
        PersonalChatActivity chat = openChat(main, "10002");
        BeginPersonalRedBagMoneyActivity personal = openRedBagScreen(chat, BeginPersonalRedBagMoneyActivity.class);
        type(personal.findViewById(R.id.edit_money_red_bag), "8.88");
        assertEquals("8.88", text(personal, R.id.tv_show_money));
        personal.findViewById(R.id.btn_send_personal_red_bag).performClick();
        // The password dialog repeats the amount to pay, and its view is looked up in the dialog's
        // window, not in the activity.
        assertEquals("8.88", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_money_pw_dialog));
        payWith("123456");
        // The send screen closes only after a successful payment, so waiting for it to finish
        // comes before checking the toast.
        waitFor(personal::isFinishing);
        assertEquals("红包发送成功", ShadowToast.getTextOfLatestToast());
        // The new card can reach the chat list after the toast, so the list is polled.
        waitFor(() -> cards(chat).contains("8.88元"));

        GroupChatActivity group = openGroupChat(main, "20001");
        // It opens as a lucky bag: the amount is the total.
        BeginGroupRedBagMoneyActivity lucky = openRedBagScreen(group, BeginGroupRedBagMoneyActivity.class);
        type(lucky.findViewById(R.id.edit_money_red_bag), "3");
        type(lucky.findViewById(R.id.edit_count_red_bag), "3");
        // In a lucky bag the typed amount is already the total: 3 typed with 3 shares shows 3.00.
        assertEquals("3.00", text(lucky, R.id.tv_money_total_count));
        lucky.findViewById(R.id.btn_send_group_red_bag).performClick();
        payWith("123456");
        waitFor(lucky::isFinishing);

        // A normal bag: the amount is each share's.
        BeginGroupRedBagMoneyActivity normal = openRedBagScreen(group, BeginGroupRedBagMoneyActivity.class);
        // This tap switches the screen to a normal bag, where the total is amount times count: 0.5
        // × 2 gives 1.00.
        normal.findViewById(R.id.tv_change_red_bag_type).performClick();
        type(normal.findViewById(R.id.edit_money_red_bag), "0.5");
        type(normal.findViewById(R.id.edit_count_red_bag), "2");
        assertEquals("1.00", text(normal, R.id.tv_money_total_count));
        normal.findViewById(R.id.btn_send_group_red_bag).performClick();
        payWith("123456");
        waitFor(normal::isFinishing);
        waitFor(() -> cards(group).contains("3.00元") && cards(group).contains("1.00元"));

        // 1000.00 - 8.88 - 3.00 - 2 x 0.50, newest first
        WalletActivity wallet = openWallet(main);
        RecyclerView rows = wallet.findViewById(R.id.rv_wallet_detail_list);
        // The four rows are alice's 1000.00 top-up plus the three sends, with the two group bags
        // counting 3.00 and 1.00.
        waitFor(() -> text(wallet, R.id.tv_wallet_balance).equals("987.12") && rows.getAdapter().getItemCount() == 4);
        // Rows are newest first, so the normal bag sent last is row 0 and the lucky bag is row 1.
        assertEquals("-1.00", text(rows.getChildAt(0), R.id.adapter_wallet_detail_item_tv_num));
        assertEquals("-3.00", text(rows.getChildAt(1), R.id.adapter_wallet_detail_item_tv_num));
    }

    @Test
    public void aWrongPasswordOrTooSmallABalanceShowsTheServersMessage() {
        MainActivity main = login("bob");
        PersonalChatActivity chat = openChat(main, "10001");
        BeginPersonalRedBagMoneyActivity wrong = openRedBagScreen(chat, BeginPersonalRedBagMoneyActivity.class);
        type(wrong.findViewById(R.id.edit_money_red_bag), "1");
        wrong.findViewById(R.id.btn_send_personal_red_bag).performClick();
        // The second send below pays with 123456 and gets past the password check, so 654321 is
        // the wrong password for bob.
        payWith("654321");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused payment leaves the send screen open for another try.
        assertFalse(wrong.isFinishing());

        BeginPersonalRedBagMoneyActivity poor = openRedBagScreen(chat, BeginPersonalRedBagMoneyActivity.class);
        // With the right password this amount draws the insufficient-balance message, so it is
        // more than bob holds.
        type(poor.findViewById(R.id.edit_money_red_bag), "500.01");
        poor.findViewById(R.id.btn_send_personal_red_bag).performClick();
        payWith("123456");
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(poor.isFinishing());
    }

    @Test
    public void theAmountFieldKeepsTwoDecimalsAndNoLeadingZero() {
        MainActivity main = login("alice");
        BeginPersonalRedBagMoneyActivity personal = openRedBagScreen(openChat(main, "10002"), BeginPersonalRedBagMoneyActivity.class);
        BeginGroupRedBagMoneyActivity group = openRedBagScreen(openGroupChat(main, "20001"), BeginGroupRedBagMoneyActivity.class);
        // The same keystrokes go to both the personal and the group amount field, and both are
        // expected to keep the same rules.
        for (EditText money : new EditText[]{personal.findViewById(R.id.edit_money_red_bag), group.findViewById(R.id.edit_money_red_bag)}) {
            type(money, "1.234");
            // A third decimal is dropped, so "1.234" stays "1.23".
            assertEquals("1.23", money.getText().toString());
            money.setText("");
            type(money, ".5");
            // A point typed first gets a zero in front, so ".5" becomes "0.5".
            assertEquals("0.5", money.getText().toString());
            money.setText("");
            type(money, "007");
            // After a lone leading zero, further digits are refused and "007" stays "0". A point
            // is still accepted, as the next step shows by reaching "0.07".
            assertEquals("0", money.getText().toString());
            type(money, ".07");
            assertEquals("0.07", money.getText().toString());
        }
        type(group.findViewById(R.id.edit_count_red_bag), "05"); // the count keeps the amount
        // The loop's last value left in the group amount field was "0.07", and typing the count
        // must not change it.
        assertEquals("0.07", text(group, R.id.edit_money_red_bag));
    }
}
