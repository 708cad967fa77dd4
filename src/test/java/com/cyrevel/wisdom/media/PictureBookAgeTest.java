/*
 * Opens the picture-book grid for the Chinese type against a seed with two age grades, then waits
 * until the first grade is shown and exactly one book-list query has reached the server. The test
 * opens the age filter, taps its close entry, and counts the server's received requests to show
 * that closing sends no new query. Reopening the filter then shows the close entry still appears
 * only once, after the two grades.
 */
package com.cyrevel.wisdom.media;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.PictureBookGirdActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/**
 * A37 the age filter over the picture-book grid (reader.PictureBookGridTest chooses an age): its "关闭"
 * entry closes it without a new query, and is added once however often it opens.
 */
@RunWith(PhoneTestRunner.class)
public class PictureBookAgeTest {
    private StandInServer server;
    private PictureBookGirdActivity a;

    /**
     * Two grades make the filter list two ages plus the close entry; each book belongs to one
     * grade.
     */
    private static final String SEED = "{\"users\":[{\"userId\":1001,\"userName\":\"student1\",\"userType\":\"student\",\"schoolId\":1}],"
            + "\"pictureBookGrades\":[{\"type\":\"Chinese\",\"grade\":\"1\",\"gradeName\":\"3-4岁\"},"
            + "{\"type\":\"Chinese\",\"grade\":\"2\",\"gradeName\":\"5-6岁\"}],"
            + "\"pictureBookCatalogs\":[{\"type\":\"Chinese\",\"catalogId\":1,\"catalogName\":\"童话\"}],"
            + "\"pictureBooks\":[{\"id\":1,\"type\":\"Chinese\",\"catalogId\":1,\"grade\":\"1\",\"bookName\":\"小猫\"},"
            + "{\"id\":2,\"type\":\"Chinese\",\"catalogId\":1,\"grade\":\"2\",\"bookName\":\"星星\"}]}";

    @Before
    public void setUp() throws Exception {
        server = StandIn.start(SEED);
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
                "{\"userId\":1001,\"userType\":\"student\",\"userName\":\"student1\",\"schoolId\":1}");
        a = Robolectric.buildActivity(PictureBookGirdActivity.class, new Intent().putExtra("HuiBenType", "Chinese")).setup().get();
        // Later query counts are compared with 1, so setup waits both for the default first grade
        // to be shown and for the single initial query.
        StandIn.await(() -> "3-4岁".equals(((TextView) a.findViewById(R.id.age_group_content)).getText().toString())
                && bookQueries() == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long bookQueries() {
        // Counts the recorded requests that start with the book-list path; the close tap must
        // leave this count at 1.
        return server.received.stream().filter(r -> r.startsWith("book/queryBookList")).count();
    }

    /**
     * Walks depth first in child order, so the list of labels matches the on-screen order of the
     * buttons.
     */
    private static void buttons(View v, List<String> out) {
        if (v instanceof Button) out.add(((Button) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private List<String> shownAges() {
        List<String> out = new ArrayList<>();
        buttons(a.findViewById(R.id.fragment), out);
        return out;
    }

    private void openAges() {
        a.findViewById(R.id.age_group_content).performClick();
        StandIn.run(300);
    }

    private void tapClose() {
        ViewGroup root = (ViewGroup) a.findViewById(R.id.fragment);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "关闭", View.FIND_VIEWS_WITH_TEXT);
        // The first view found with the close text is tapped; the filter is expected to show only
        // one such view.
        found.get(0).performClick();
        StandIn.run(300);
    }

    @Test
    public void closeShutsTheFilterWithoutAQueryAndIsAddedOnce() {
        openAges();
        assertEquals(Arrays.asList("3-4岁", "5-6岁", "关闭"), shownAges());
        tapClose();
        // An empty back stack shows the filter fragment was removed rather than left behind.
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("3-4岁", ((TextView) a.findViewById(R.id.age_group_content)).getText().toString());
        // Extra time lets any late query arrive before the count is checked.
        StandIn.run(1000);
        assertEquals(1, bookQueries());

        openAges();
        // A second opening must not append another close entry.
        assertEquals(Arrays.asList("3-4岁", "5-6岁", "关闭"), shownAges());
    }
}
