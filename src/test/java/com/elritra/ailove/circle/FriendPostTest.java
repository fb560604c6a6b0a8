/*
 * Posts a feed with text and two pictures from alice's circle and checks it lands on top. The post
 * screen is opened from the header's create button. Each picture comes back through a faked picker
 * result. Sending finishes the screen with RESULT_OK, and that result is then fed back to the
 * circle so it reloads.
 */
package com.elritra.ailove.circle;

import static com.elritra.ailove.circle.FriendCircleTest.count;
import static com.elritra.ailove.circle.FriendCircleTest.openCircle;
import static com.elritra.ailove.circle.FriendCircleTest.png;
import static com.elritra.ailove.circle.FriendCircleTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.ui.friend.activity.FriendPostActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FriendPostTest extends AppTest {

    @Test
    public void alicePostsTextAndTwoPicturesAndTheFeedHeadsHerCircle() throws Exception {
        FriendCircleActivity circle = openCircle(login("alice"));
        waitFor(() -> count(circle) == 2);
        // The create button lives in the header row (position 0).
        row(circle, 0).findViewById(R.id.friend_circle_adapter_header_create).performClick();
        FriendPostActivity post = next(circle, FriendPostActivity.class);

        ((EditText) post.findViewById(R.id.et_friend_post_content)).setText("春天来了");
        for (String name : new String[]{"a.png", "b.png"}) {
            // Each click starts its own picker request, so the request and its result are handled
            // once per image.
            post.findViewById(R.id.tv_friend_post_add_image).performClick();
            Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
            shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(post, name)));
        }
        post.findViewById(R.id.btn_friend_post_send).performClick();
        // The post screen finishes only after sending succeeds, so the toast and result code are
        // checked after this.
        waitFor(post::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());

        // The circle reloads only when it receives this result; without it the count would stay at
        // 2.
        shadowOf(circle).receiveResult(post.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> count(circle) == 3);
        // The new feed sits at position 1, above bob's older feed, which moves to 2.
        View feed = row(circle, 1);
        assertEquals("爱丽丝", text(feed, R.id.tv_feed_name));
        assertEquals("春天来了", text(feed, R.id.tv_feed_content));
        // One image view per picked picture.
        assertEquals(2, ((LinearLayout) feed.findViewById(R.id.ll_feed_images)).getChildCount());
        assertEquals("小波", text(row(circle, 2), R.id.tv_feed_name));
    }
}
