/*
 * Drives the picture-book introduction screen against a StandInServer seeded with one student and
 * four comments: three for book 1 and one for book 2. A single test opens the screen for book 1
 * and checks its name and description. It waits for the comments tab to list exactly book 1's
 * three comments, sends an empty comment and then a four-star comment, and taps parent reading.
 * Assertions read the server's stored lists and request log, and the activity the screen starts.
 */
package com.cyrevel.wisdom.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.minxue.IntroductionBookActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.ReadingBookActivity;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** C17 a picture book's introduction: description, comments, a comment with stars, reading as a parent. */
@RunWith(PhoneTestRunner.class)
public class IntroductionBookTest {
    private StandInServer server;
    private IntroductionBookActivity a;

    @Before
    public void setUp() throws Exception {
        StringBuilder comments = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            // Comment i of book 1 gets id i, a userName and content ending in i, and score i + 2,
            // giving scores 3, 4 and 5. The leading comma is skipped only for i = 1.
            comments.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"bookId\":\"1\",\"userName\":\"读者")
                    .append(i).append("\",\"content\":\"好看").append(i).append("\",\"score\":").append(i + 2).append("}");
        }
        // A comment on book 2 that book 1's list must leave out, which is why the count awaited
        // below is 3, not 4.
        comments.append(",{\"id\":9,\"bookId\":\"2\",\"userName\":\"别人\",\"content\":\"另一本\",\"score\":3}");
        server = StandIn.start("{\"users\":[{\"userId\":1001,\"userName\":\"student1\",\"userType\":\"student\",\"schoolId\":1}],"
                + "\"pictureBookComments\":[" + comments + "]}");
        // The stored user matches the seeded user 1001, whose id the saved comment must carry.
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
                "{\"userId\":1001,\"userType\":\"student\",\"userName\":\"student1\",\"schoolId\":1}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Runs StandIn for 300 ms after each click so work the click posts is done before the next
        // assertion.
        StandIn.run(300);
    }

    /** The control is laid out on the 640dp screen, where the user taps it. */
    private void assertOnScreen(int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The top edge must be at or below the window's top and the bottom edge within the decor
        // view's height, so a control laid out past the end fails even when shown.
        assertTrue(v.isShown() && v.getHeight() > 0 && at[1] >= 0
                && at[1] + v.getHeight() <= a.getWindow().getDecorView().getHeight());
    }

    @Test
    public void descriptionCommentsACommentWithStarsAndReadingAsParent() {
        PictureBookBean book = new Gson().fromJson("{\"id\":1,\"bookName\":\"小熊过河\",\"bookDesc\":\"一只小熊要过河。\","
                + "\"score\":4.0,\"zipUrl\":\"https://m.learning-app.example/res/huiben/book1.zip\"}", PictureBookBean.class);
        // Id 1 ties the screen to the three seeded comments whose bookId is 1.
        a = Robolectric.buildActivity(IntroductionBookActivity.class, new Intent().putExtra("PictureBookBean", book)).setup().get();
        StandIn.run(300);
        assertEquals("小熊过河", ((TextView) a.findViewById(R.id.book_name)).getText().toString());
        assertEquals("一只小熊要过河。", ((TextView) a.findViewById(R.id.book_desc_text)).getText().toString());
        assertOnScreen(R.id.downloadButton);

        // the comments tab lists this book's comments, newest first
        click(R.id.leaf2);
        StandIn.await(() -> {
            // The fragment may not hold its list yet, or the list may have no adapter yet, so each
            // step tolerates null until the adapter reports three items.
            View pull = a.findViewById(R.id.book_introduction_fragment).findViewById(R.id.recycle_view);
            RecyclerView list = pull == null ? null : ((com.cyrevel.ui.PullRefushRecyclerView) pull).getRefreshableView();
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });

        // an empty comment sends nothing; a comment with four stars is saved under the user
        assertOnScreen(R.id.commentBook);
        click(R.id.commentBook);
        click(R.id.commentButton);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.commentInput)).setText("很有趣");
        // the fourth star, tapped where it shows
        View stars = a.findViewById(R.id.book_star_layout);
        View star = stars.findViewById(R.id.book_star_4);
        int[] at = new int[2];
        star.getLocationOnScreen(at);
        // The star's centre in screen coordinates: its left plus half its width, its top plus half
        // its height.
        float x = at[0] + star.getWidth() / 2f, y = at[1] + star.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The touch goes to the star layout, not to the star, so the layout's own touch handling
        // is what selects the star under the finger.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Choosing a star alone sends no save request; only the button press below does.
        assertFalse(server.received.stream().anyMatch(r -> r.startsWith("user/saveUserComment")));
        click(R.id.commentButton);
        // Four seeded comments plus the new one make five, so the new one sits at index 4.
        StandIn.await(() -> server.list("pictureBookComments").size() == 5);
        JsonObject saved = server.list("pictureBookComments").get(4).getAsJsonObject();
        assertEquals("1001", saved.get("userId").getAsString());
        assertEquals("很有趣", saved.get("content").getAsString());
        assertEquals(4, saved.get("score").getAsInt());

        // reading as a parent is recorded, then the reader opens with the book
        click(R.id.parentRead);
        Intent[] next = new Intent[1];
        StandIn.await(() -> {
            // Drains every activity started so far, keeping the one aimed at ReadingBookActivity,
            // since others may be started as well.
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
                if (ReadingBookActivity.class.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        });
        // Reading as a parent records isParent as 0.
        assertEquals("0", server.list("parentingReadings").get(0).getAsJsonObject().get("isParent").getAsString());
        assertEquals(1, ((PictureBookBean) next[0].getParcelableExtra("PictureBookBean")).getId());
    }
}
