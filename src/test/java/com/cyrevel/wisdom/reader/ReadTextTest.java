/*
 * Drives the TXT reader through one long scenario. It writes a three-chapter text file to the
 * app's download path, opens ReadTextActivity on it, and checks the outline, page turns, a font
 * resize and bookmarks through the labels and lists the activity shows. The user set in setUp and
 * the fileid extra together make up the bookmark id read back from the app's database. The helpers
 * tap the reading view at a fraction of its width and wait for a chapter to finish loading. Most
 * taps and clicks are followed by StandIn.run or a wait before any label is read.
 */
package com.cyrevel.wisdom.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.BookMarkBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.ReadTextActivity;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** C14 the TXT reader: chapters and pages, font size, a bookmark added, opened and deleted. */
@RunWith(PhoneTestRunner.class)
public class ReadTextTest {
    /**
     * Started before each test and stopped after it, so no server outlives a test.
     */
    private StandInServer server;
    /**
     * The reader under test, read by every helper. It is reassigned when the test opens the reader
     * a second time for another user and book.
     */
    private Activity a;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("{}");
        // Stores user 1001 as the signed-in student; this id is the first part of the bookmark id
        // checked later.
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
                "{\"userId\":1001,\"userType\":\"student\",\"userName\":\"student1\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A downloaded book: three chapters, the second long enough for several pages. */
    private File book() throws Exception {
        // Chapters one and three hold one line each, while chapter two gets 120 numbered lines,
        // enough to fill several pages so that page turns and repagination can be seen.
        StringBuilder sb = new StringBuilder("第一章 春天\n春天来了。\n\n第二章 夏天\n");
        for (int i = 0; i < 120; i++) sb.append("夏天的第").append(i).append("行，小河里的水哗哗地流着，荷花开了。\n");
        sb.append("\n第三章 秋天\n秋天到了。\n");
        // Written where the app's download manager keeps downloads; mkdirs covers a run where that
        // folder does not exist yet.
        File f = new File(WisDomApplication.getInstance().getSDFileManager().getDownLoadPath(), "seasons.txt");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), sb.toString().getBytes());
        return f;
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void tapAt(float xPart) {
        View v = a.findViewById(R.id.txt_read_view);
        // xPart is a fraction of the view's width: 0.5 is the middle and 0.9 falls in the right
        // third, while y stays at 100 px.
        float x = v.getWidth() * xPart;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 20 ms apart make a tap rather than a drag, and both
        // go straight to the reading view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 100, 0));
        StandIn.run(300);
    }

    private void loaded() {
        // Both conditions must hold, the loading view gone and a page count shown, so a wait that
        // starts while a chapter is still loading does not pass early.
        StandIn.await(() -> a.findViewById(R.id.loading_view).getVisibility() == View.GONE
                && !text(R.id.pageNumber).isEmpty());
    }

    private ListView list(int id) {
        return (ListView) a.findViewById(id);
    }

    @Test
    public void chaptersPagesFontAndABookmarkThatReopensItsPage() throws Exception {
        File f = book();
        // fileid 55 becomes the middle part of the bookmark id, and filename is the title the
        // reader shows.
        Intent it = new Intent().putExtra("filepath", f.getPath()).putExtra("filename", "四季").putExtra("fileid", "55");
        a = Robolectric.buildActivity(ReadTextActivity.class, it).setup().get();
        loaded();
        assertEquals("四季", text(R.id.book_name));
        // A newly opened book starts at page 1 of its first chapter.
        assertEquals("第1页", text(R.id.currentpageNumber));

        // the outline opens chapter two
        tapAt(0.5f);
        // open_menu is clicked only after the middle tap, the same order used each time the
        // outline is opened below.
        a.findViewById(R.id.open_menu).performClick();
        StandIn.run(300);
        ListView outline = list(R.id.book_outline);
        // One outline row per chapter heading in the file gives three rows.
        assertEquals(3, outline.getAdapter().getCount());
        // Position 1 is the second row, chapter two.
        outline.performItemClick(null, 1, 1);
        loaded();
        String pages = text(R.id.pageNumber);
        // Chapter two spans more than one page, unlike chapter one, whose 共1页 is checked later.
        assertNotEquals("共1页", pages);

        // the right third turns pages
        tapAt(0.9f);
        tapAt(0.9f);
        // Two taps on the right, starting from page 1, give page 3.
        assertEquals("第3页", text(R.id.currentpageNumber));

        // a bigger font repaginates the chapter
        tapAt(0.5f);
        a.findViewById(R.id.txt_font).performClick();
        // The font button opens a popup window, and its font_big control is reached through
        // Robolectric's latest popup.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.font_big).performClick();
        StandIn.run(300);
        loaded();
        // Keeps only the digits of each page total, so 共5页 becomes 5; pages was read before the
        // font change.
        int before = Integer.parseInt(pages.replaceAll("\\D", ""));
        int after = Integer.parseInt(text(R.id.pageNumber).replaceAll("\\D", ""));
        // If the larger font did not add pages, the failure message shows both totals.
        assertTrue(before + " -> " + after, after > before);

        // bookmark page 3 of chapter two
        tapAt(0.5f);
        a.findViewById(R.id.book_mark).performClick();
        StandIn.run(300);
        // Read straight from the app's database to see what the bookmark button stored.
        List<BookMarkBean> marks = WisDomApplication.getInstance().getDbUtils().findAll(BookMarkBean.class);
        assertEquals(1, marks.size());
        // The expected id joins user 1001, file 55 and 1, the outline position of chapter two,
        // with underscores.
        assertEquals("1001_55_1", marks.get(0).getId());

        // back to chapter one, then the bookmark reopens chapter two at page 3
        tapAt(0.5f);
        a.findViewById(R.id.open_menu).performClick();
        StandIn.run(300);
        // Row 0 is chapter one, which fits on a single page.
        outline.performItemClick(null, 0, 0);
        loaded();
        assertEquals("共1页", text(R.id.pageNumber));
        tapAt(0.5f);
        a.findViewById(R.id.open_menu).performClick();
        StandIn.run(300);
        // From the menu, bookmark_button switches to the list of saved bookmarks.
        a.findViewById(R.id.bookmark_button).performClick();
        StandIn.run(300);
        ListView bookmarks = list(R.id.bookmark_list);
        assertEquals(1, bookmarks.getAdapter().getCount());
        bookmarks.performItemClick(null, 0, 0);
        loaded();
        // The bookmark returns to page 3 of chapter two, and the check below expects the total of
        // the larger font, so the font size has been kept.
        assertEquals("第3页", text(R.id.currentpageNumber));
        assertEquals("共" + after + "页", text(R.id.pageNumber));

        // user 100's book 155 shares no bookmark with it, though their digits join alike
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
                "{\"userId\":100,\"userType\":\"student\",\"userName\":\"student0\"}");
        // Reuses the intent with only fileid changed to 155, under user 100. Without separators
        // both ids would read the same: 1001+55+1 and 100+155+1 are both 1001551.
        a = Robolectric.buildActivity(ReadTextActivity.class, it.putExtra("fileid", "155")).setup().get();
        loaded();
        tapAt(0.5f);
        a.findViewById(R.id.open_menu).performClick();
        StandIn.run(300);
        // Opens chapter two, the chapter that held the first user's bookmark.
        list(R.id.book_outline).performItemClick(null, 1, 1);
        loaded();
        tapAt(0.5f);
        // The icon is expected to come from bookmark_unchecked, so no bookmark shows for user 100
        // and book 155.
        assertEquals(R.drawable.bookmark_unchecked,
                org.robolectric.Shadows.shadowOf(((ImageView) a.findViewById(R.id.book_mark)).getDrawable()).getCreatedFromResId());
    }
}
