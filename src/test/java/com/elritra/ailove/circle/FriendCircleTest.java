/*
 * Drives the friend circle through its UI, bob as the owner of the single stored feed. The static
 * helpers open the circle, lay out and fetch list rows, count items and make image files; the
 * other circle tests share them. The test walks one feed through liking, unliking, a profile link
 * from a liker's name, a comment, a new cover and deletion. It waits for each result before the
 * next step, because the screen changes asynchronously.
 */
package com.elritra.ailove.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elritra.ailove.AppTest;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.signal.jinbei1317.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class FriendCircleTest extends AppTest {

    /** Opens the friend circle from the "me" tab. */
    static FriendCircleActivity openCircle(MainActivity main) {
        // The "me" tab must be shown first, because the circle entry sits on that tab.
        main.findViewById(R.id.tv_main_tab_me).performClick();
        main.findViewById(R.id.rl_friend_circle_item).performClick();
        return next(main, FriendCircleActivity.class);
    }

    /** The row of the list at position (0 is the header), laid out. */
    static View row(FriendCircleActivity circle, int position) {
        RecyclerView rv = circle.findViewById(R.id.rv_friend_circle_list);
        // The RecyclerView only creates view holders for rows that fit its laid-out height. A tall
        // exact size of 1080 by 20000 makes every test row bound. A row off screen would have no
        // holder, and .itemView would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        // Rebinding replaces row views after data changes, so callers fetch the row again rather
        // than keeping an old View.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(FriendCircleActivity circle) {
        // Counts the header as well, so a circle with one feed gives 2.
        return ((RecyclerView) circle.findViewById(R.id.rv_friend_circle_list)).getAdapter().getItemCount();
    }

    /** A real PNG file, as a picker would hand back. */
    static Uri png(Activity a, String name) throws Exception {
        File file = new File(a.getCacheDir(), name);
        // An 8×8 RGB image is written to the activity's cache dir, so the Uri points at a file
        // that can really be decoded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void bobLikesUnlikesCommentsChangesTheCoverAndDeletesHisFeed() throws Exception {
        FriendCircleActivity circle = openCircle(login("bob"));
        // A count of 2 means the header plus the one seeded feed.
        waitFor(() -> count(circle) == 2);
        View feed = row(circle, 1);
        assertEquals("小波", text(feed, R.id.tv_feed_name));
        assertEquals("今天天气真好", text(feed, R.id.tv_feed_content));
        // Alice's like is already stored, so bob's button starts at 赞.
        assertEquals("♥ 爱丽丝", text(feed, R.id.tv_feed_likes));
        assertEquals("爱丽丝: 是啊", text(feed, R.id.tv_feed_comments));
        assertEquals("赞", text(feed, R.id.tv_feed_like));

        feed.findViewById(R.id.tv_feed_like).performClick();
        // Bob's name is appended after the earlier liker, joined by ", ".
        waitFor(() -> text(row(circle, 1), R.id.tv_feed_likes).equals("♥ 爱丽丝, 小波"));
        assertEquals("取消", text(row(circle, 1), R.id.tv_feed_like));
        // A name in the likes opens that user's profile.
        TextView likes = row(circle, 1).findViewById(R.id.tv_feed_likes);
        ((Spanned) likes.getText()).getSpans(0, likes.length(), ClickableSpan.class)[0].onClick(likes);
        Intent profile = shadowOf(circle).getNextStartedActivity();
        assertEquals(FriendDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The first span belongs to alice, so the profile opens with her uid.
        assertEquals("10001", profile.getStringExtra("uid"));
        row(circle, 1).findViewById(R.id.tv_feed_like).performClick();
        waitFor(() -> text(row(circle, 1), R.id.tv_feed_likes).equals("♥ 爱丽丝"));

        row(circle, 1).findViewById(R.id.tv_feed_comment).performClick();
        // The comment box is a PopupWindow, not an activity, so it is looked up through the
        // application shadow.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((EditText) pop.getContentView().findViewById(R.id.et_comment_bottom_input)).setText("谢谢");
        pop.getContentView().findViewById(R.id.btn_comment_bottom_send).performClick();
        // The new comment goes on a new line below the existing one, in the form "name: text".
        waitFor(() -> text(row(circle, 1), R.id.tv_feed_comments).equals("爱丽丝: 是啊\n小波: 谢谢"));

        row(circle, 0).findViewById(R.id.friend_circle_adapter_header_bg_iv).performClick();
        // Clicking the cover starts a picker for a result. Handing back a PNG Uri stands in for
        // the user choosing an image.
        Intent pick = shadowOf(circle).getNextStartedActivityForResult().intent;
        shadowOf(circle).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(circle, "cover.png")));
        // Success shows in the stored user's cover path, which changes to one under /files/u/.
        waitFor(() -> MUserService.getInstance().find().getFeedimg().startsWith("/files/u/"));

        row(circle, 1).findViewById(R.id.tv_feed_delete).performClick();
        // Only the header is left once the feed is deleted.
        waitFor(() -> count(circle) == 1);
    }
}
