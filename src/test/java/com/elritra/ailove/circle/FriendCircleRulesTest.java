/*
 * Checks what a user may do on a friend's circle rather than their own. Alice's circle holds the
 * header and bob's feed, and she can't delete that feed. Opening bob's profile and then his circle
 * lists his feed under his nickname. The cover on his header can't be changed.
 */
package com.elritra.ailove.circle;

import static com.elritra.ailove.circle.FriendCircleTest.count;
import static com.elritra.ailove.circle.FriendCircleTest.openCircle;
import static com.elritra.ailove.circle.FriendCircleTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;

public class FriendCircleRulesTest extends AppTest {

    @Test
    public void aFriendsFeedCannotBeDeletedAndAFriendsCircleHoldsTheirFeedsUnderTheirName() {
        MainActivity main = login("alice");
        FriendCircleActivity own = openCircle(main);
        waitFor(() -> count(own) == 2);
        // Row 1 is bob's feed, so its delete button stays hidden; the like button already reads 取消
        // because alice has liked it.
        assertEquals(View.GONE, row(own, 1).findViewById(R.id.tv_feed_delete).getVisibility());
        assertEquals("取消", text(row(own, 1), R.id.tv_feed_like));

        FriendDetailActivity.open(main, "10002");
        FriendDetailActivity detail = next(main, FriendDetailActivity.class);
        // The circle entry only shows once the profile has loaded, so clicking before this would
        // do nothing.
        waitFor(() -> detail.findViewById(R.id.friend_detail_rl_friend_circle).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.friend_detail_rl_friend_circle).performClick();
        FriendCircleActivity bobs = next(detail, FriendCircleActivity.class);
        // The uid extra decides whose feeds the opened circle loads.
        assertEquals("10002", bobs.getIntent().getStringExtra("uid"));
        waitFor(() -> count(bobs) == 2);
        assertEquals("小波", text(row(bobs, 0), R.id.friend_circle_adapter_header_name_tv));
        assertEquals("小波", text(row(bobs, 1), R.id.tv_feed_name));
        // Only one's own cover can be changed.
        row(bobs, 0).findViewById(R.id.friend_circle_adapter_header_bg_iv).performClick();
        // No activity is started, whereas on one's own circle the same click starts the image
        // picker.
        assertNull(shadowOf(bobs).getNextStartedActivity());
    }
}
