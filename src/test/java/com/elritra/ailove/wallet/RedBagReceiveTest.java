/*
 * Sends a personal red bag from alice to bob and a two-share lucky bag to group 20001 directly
 * through ClientService, then opens them from bob's and alice's chats. open waits for a card
 * showing the amount, clicks the matching cards and returns the detail activity started. fen turns
 * the shown yuan strings into whole fen so shares compare exactly. The checks cover the detail
 * header and rows, the lucky mark on the larger share, the system notices to the sender, and
 * alice's balance and first order tag. The class runs with a 1000dp-tall screen qualifier.
 */
package com.elritra.ailove.wallet;

import static com.elritra.ailove.wallet.RedBagSendTest.cards;
import static com.elritra.ailove.wallet.RedBagSendTest.openChat;
import static com.elritra.ailove.wallet.RedBagSendTest.openGroupChat;
import static com.elritra.ailove.wallet.RedBagSendTest.texts;
import static com.elritra.ailove.wallet.WalletTest.openWallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.activity.RedBagDetailActivity;
import com.elritra.ailove.ui.activity.RedBagPersonalDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.elritra.ailove.v1.activity.WalletActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Locale;

/** J26: opening received red bags; who got how much, the luckiest marked; the balances move. */
@Config(qualifiers = "h1000dp")
public class RedBagReceiveTest extends AppTest {

    /** Taps the red-bag card showing the amount and creates the detail screen it opens. */
    private static <T extends Activity> T open(Activity chat, String amount, Class<T> detail) {
        waitFor(() -> cards(chat).contains(amount));
        RecyclerView list = chat.findViewById(R.id.rl_chart_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a money view are not cards, hence the null check; every card showing
            // the amount gets clicked.
            if (row.findViewById(R.id.tv_msg_item_card_money) != null && text(row, R.id.tv_msg_item_card_money).equals(amount)) {
                row.findViewById(R.id.ll_msg_item_card).performClick();
            }
        }
        return next(chat, detail);
    }

    private static long fen(String yuan) {
        // Strips "元", scales by 100 and rounds so floating-point error cannot shift a fen, e.g.
        // "0.29元" gives 28.999999999999996 and rounds to 29.
        return Math.round(Double.parseDouble(yuan.replace("元", "")) * 100);
    }

    @Test
    public void openingRedBagsCreditsTheSharesAndShowsWhoGotHowMuch() {
        // alice sends a personal bag to bob and a lucky bag of 2 shares to the group (sending
        // through the screens is RedBagSendTest's).
        login("alice");
        // The amounts passed are in fen: "666.0" shows as 6.66元 and "300.0" as 3.00元.
        assertTrue(ClientService.sendSimpleRedBag("10002", MConstant.makeTradeId(), "666.0", "给小波", "123456").getResponse().getBooleanParam("result"));
        assertTrue(ClientService.sendGroupRedBag("20001", MConstant.makeTradeId(), "300.0", "2", 2, "手气", "123456").getResponse().getBooleanParam("result"));

        MainActivity bob = login("bob");
        RedBagPersonalDetailActivity personal = open(openChat(bob, "10001"), "6.66元", RedBagPersonalDetailActivity.class);
        assertEquals("爱丽丝的红包", text(personal, R.id.tv_red_bag_name_text));
        assertEquals("6.66", text(personal, R.id.tv_money));
        assertEquals("给小波", text(personal, R.id.tv_red_bag_note));
        RedBagDetailActivity first = open(openGroupChat(bob, "20001"), "3.00元", RedBagDetailActivity.class);
        RecyclerView firstRows = first.findViewById(R.id.rv_red_bag_list);
        // Two rows: a header showing one of two shares taken, then bob's row.
        waitFor(() -> firstRows.getChildCount() == 2);
        assertEquals("2个红包 1/2", text(firstRows.getChildAt(0), R.id.tv_red_bag_count));
        assertEquals("小波", text(firstRows.getChildAt(1), R.id.tv_red_bag_name));

        // The sender takes the other share; the bag is then fully claimed.
        MainActivity alice = login("alice");
        GroupChatActivity group = openGroupChat(alice, "20001");
        RedBagDetailActivity detail = open(group, "3.00元", RedBagDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.rv_red_bag_list);
        // Three rows once alice claims: the header plus one row per claimer.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("爱丽丝的红包", text(rows.getChildAt(0), R.id.tv_red_bag_name_text));
        assertEquals("2个红包 已经领完", text(rows.getChildAt(0), R.id.tv_red_bag_count));
        View bobRow = rows.getChildAt(1);
        View aliceRow = rows.getChildAt(2);
        assertEquals("小波", text(bobRow, R.id.tv_red_bag_name));
        assertEquals("爱丽丝", text(aliceRow, R.id.tv_red_bag_name));
        long bobShare = fen(text(bobRow, R.id.tv_red_bag_money));
        long aliceShare = fen(text(aliceRow, R.id.tv_red_bag_money));
        // The lucky shares: at least 1 fen each, summing to the total; the larger one marked.
        assertEquals(300, bobShare + aliceShare);
        assertTrue(bobShare >= 1 && aliceShare >= 1);
        // The lucky mark shows only on the strictly larger share; on a 150/150 tie neither row
        // expects it.
        assertEquals(bobShare > aliceShare, bobRow.findViewById(R.id.tv_lucky).getVisibility() == View.VISIBLE);
        assertEquals(aliceShare > bobShare, aliceRow.findViewById(R.id.tv_lucky).getVisibility() == View.VISIBLE);

        // The notices to the sender, and her balance: 1000.00 - 6.66 - 3.00 + her share.
        PersonalChatActivity chat = openChat(alice, "10002");
        waitFor(() -> texts(chat, R.id.tv_msg_item_system).contains("小波领取了你的红包"));
        waitFor(() -> texts(group, R.id.tv_msg_item_system).containsAll(Arrays.asList("小波领取了你的红包", "你领取了自己的红包")));
        WalletActivity wallet = openWallet(alice);
        RecyclerView orders = wallet.findViewById(R.id.rv_wallet_detail_list);
        // The balance is worked out in fen, then in yuan, e.g. an alice share of 120 gives
        // (100000-666-300+120)/100 = 991.54.
        String balance = String.format(Locale.US, "%.2f", (100000 - 666 - 300 + aliceShare) / 100.0);
        waitFor(() -> text(wallet, R.id.tv_wallet_balance).equals(balance) && orders.getChildCount() > 0);
        // The first order row must carry the red-bag receive tag.
        assertEquals("收红包", text(orders.getChildAt(0), R.id.adapter_wallet_detail_item_tv_tag));
    }
}
