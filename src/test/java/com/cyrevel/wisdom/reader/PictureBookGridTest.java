/*
 * Exercises the picture-book grid for type Chinese against a server seeded with two ages, two
 * categories, 27 Chinese books and one English book. The grid is the second child of the
 * pull-refresh view. Labels and filter buttons are found by walking view children, so ids repeated
 * inside grid items are not matched. One test pages, filters by category and then by age, and
 * opens a book; the other picks an age with no books in the default category.
 */
package com.cyrevel.wisdom.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.minxue.IntroductionBookActivity;
import com.cyrevel.wisdom.minxue.PictureBookGirdActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** C16 the picture-book grid: books by category and age (A37 AgeFragment), paged, opening a book. */
@RunWith(PhoneTestRunner.class)
public class PictureBookGridTest {
    private StandInServer server;
    private PictureBookGirdActivity a;

    static String seed() {
        StringBuilder books = new StringBuilder();
        // Books 1 to 25 fill category 1 at grade 1, more than one page of 20, so the grid first
        // shows 20 and a pull loads the other 5.
        for (int i = 1; i <= 25; i++) {
            books.append("{\"id\":").append(i).append(",\"type\":\"Chinese\",\"catalogId\":1,\"grade\":\"1\",\"bookName\":\"童话").append(i)
                    .append("\",\"bookDesc\":\"第").append(i).append("本童话\",\"score\":4.5,\"zipUrl\":\"https://m.learning-app.example/res/huiben/book")
                    .append(i).append(".zip\"},");
        }
        // Category 2 has book 31 at grade 1 and book 32 at grade 2, so each age filter there
        // leaves exactly one book.
        books.append("{\"id\":31,\"type\":\"Chinese\",\"catalogId\":2,\"grade\":\"1\",\"bookName\":\"恐龙\"},");
        books.append("{\"id\":32,\"type\":\"Chinese\",\"catalogId\":2,\"grade\":\"2\",\"bookName\":\"星星\"},");
        books.append("{\"id\":33,\"type\":\"English\",\"catalogId\":3,\"grade\":\"1\",\"bookName\":\"Apple\"}");
        return "{\"users\":[{\"userId\":1001,\"userName\":\"student1\",\"userType\":\"student\",\"schoolId\":1}],"
                + "\"pictureBookGrades\":[{\"type\":\"Chinese\",\"grade\":\"1\",\"gradeName\":\"3-4岁\"},"
                + "{\"type\":\"Chinese\",\"grade\":\"2\",\"gradeName\":\"5-6岁\"}],"
                + "\"pictureBookCatalogs\":[{\"type\":\"Chinese\",\"catalogId\":1,\"catalogName\":\"童话\"},"
                + "{\"type\":\"Chinese\",\"catalogId\":2,\"catalogName\":\"科普\"}],"
                + "\"pictureBooks\":[" + books + "]}";
    }

    @Before
    public void setUp() throws Exception {
        server = StandIn.start(seed());
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
                "{\"userId\":1001,\"userType\":\"student\",\"userName\":\"student1\",\"schoolId\":1}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView grid() {
        // Child 1 of the pull-refresh view is taken as the RecyclerView, so the cast depends on
        // that child order.
        return (RecyclerView) ((ViewGroup) a.findViewById(R.id.recycle_view)).getChildAt(1);
    }

    private View label(int id) {
        // Only direct children of the label bar are searched, as in text.
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.age_group_content).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getId() == id) return bar.getChildAt(i);
        }
        return null;
    }

    private int count() {
        return grid().getAdapter().getItemCount();
    }

    /** The label of that id beside the grid (the grid's items hold views of the same ids). */
    private String text(int id) {
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.age_group_content).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getId() == id) return ((TextView) bar.getChildAt(i)).getText().toString();
        }
        return null;
    }

    /** Taps the filter button of that name in the fragment shown over the grid. */
    private void choose(String name) {
        ViewGroup root = (ViewGroup) a.findViewById(R.id.fragment);
        Button b = find(root, name);
        b.performClick();
        StandIn.run(300);
    }

    /**
     * Depth-first search for a Button whose text equals name exactly, returning null when no
     * button in the tree matches.
     */
    private static Button find(ViewGroup g, String name) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof Button && name.equals(((Button) c).getText().toString())) return (Button) c;
            if (c instanceof ViewGroup) {
                Button b = find((ViewGroup) c, name);
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void booksByCategoryAndAgePagedAndOpened() {
        a = Robolectric.buildActivity(PictureBookGirdActivity.class, new Intent().putExtra("HuiBenType", "Chinese")).setup().get();
        // The first page holds 20 of the 25 books of the default category and age.
        StandIn.await(() -> count() == 20);
        // The defaults are the first seeded category and the first seeded grade.
        assertEquals("童话", text(R.id.classify_content));
        assertEquals("3-4岁", text(R.id.age_group_content));

        // a pull from the end loads page 2
        grid().scrollToPosition(19);
        StandIn.run(300);
        View pull = a.findViewById(R.id.recycle_view);
        long t = SystemClock.uptimeMillis();
        // A drag from y = 1500 up to y = 100 in 50-pixel steps, all stamped with the same time,
        // then a release.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1500, 0));
        for (int y = 1450; y >= 100; y -= 50) pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        StandIn.await(() -> count() == 25);

        // another category, then another age
        label(R.id.classify_content).performClick();
        StandIn.run(300);
        choose("科普");
        // Category 2 at grade 1 holds only book 31.
        StandIn.await(() -> count() == 1);
        assertEquals("科普", text(R.id.classify_content));
        a.findViewById(R.id.age_group_content).performClick();
        StandIn.run(300);
        choose("5-6岁");
        // The count is 1 both before and after the age change, so the wait also needs a book-list
        // request with grade=2 in the server's log.
        StandIn.await(() -> "5-6岁".equals(text(R.id.age_group_content)) && count() == 1
                && server.received.stream().anyMatch(r -> r.startsWith("book/queryBookList") && r.contains("grade=2")));

        // a book opens its introduction
        StandIn.run(300);
        // The extra run lets the new result bind before item 0's image is tapped; after grade 2
        // that item is book 32.
        grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageBook).performClick();
        StandIn.run(1000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(IntroductionBookActivity.class.getName(), next.getComponent().getClassName());
        PictureBookBean book = next.getParcelableExtra("PictureBookBean");
        assertEquals("星星", book.getBookName());
    }

    @Test
    public void anAgeWithNoBooksOfTheCategoryShowsNone() {
        a = Robolectric.buildActivity(PictureBookGirdActivity.class, new Intent().putExtra("HuiBenType", "Chinese")).setup().get();
        StandIn.await(() -> count() == 20);
        // no 童话 for 5-6岁
        a.findViewById(R.id.age_group_content).performClick();
        StandIn.run(300);
        choose("5-6岁");
        // Waiting for a toast as well as the label keeps the check from reading before the empty
        // result arrives.
        StandIn.await(() -> "5-6岁".equals(text(R.id.age_group_content)) && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无该类书籍", ShadowToast.getTextOfLatestToast());
        // Category 1 has no grade 2 books, so the grid is emptied rather than keeping the 20 shown
        // earlier.
        assertEquals(0, count());
    }
}
