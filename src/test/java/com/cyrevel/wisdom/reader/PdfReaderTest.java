/*
 * Tests the PDF reader against a server seeded with three page sounds for product 201 and one for
 * product 202. Each test writes a three-page PDF with an outline through PDFBox, opens
 * PDFViewActivity on it with a file id, and reads the current page from the scroll handle's text.
 * Page sounds arrive through DownLoadService, which these tests run by hand from the services the
 * app asked to start. Playback is read from the application's audio manager path. Bookmarks live
 * in the app database, keyed by user, file id and page.
 */
package com.cyrevel.wisdom.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.artifex.mupdf.PDFViewActivity;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.BookMarkBean;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.download.DownLoadService;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import java.io.File;
import java.nio.file.Files;
import launcher.PhoneTestRunner;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import server.StandInServer;

/** C15 the PDF reader: pages, bars, outline and bookmarks that jump, each page's audio, the last page kept. */
@RunWith(PhoneTestRunner.class)
public class PdfReaderTest {
    /**
     * The tests expect p1 to play on page 1 and p3 on page 3. The product 202 entry serves the
     * test that closes the book while its sound downloads.
     */
    private static final String SEED = "{\"ebookSounds\":["
            + "{\"id\":1,\"productId\":201,\"attachUrl\":\"https://m.learning-app.example/res/ebook/201/p1.mp3\"},"
            + "{\"id\":2,\"productId\":201,\"attachUrl\":\"https://m.learning-app.example/res/ebook/201/p2.mp3\"},"
            + "{\"id\":3,\"productId\":201,\"attachUrl\":\"https://m.learning-app.example/res/ebook/201/p3.mp3\"},"
            + "{\"id\":4,\"productId\":202,\"attachUrl\":\"https://m.learning-app.example/res/ebook/202/x.mp3\"}]}";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start(SEED);
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
                "{\"userId\":1001,\"userType\":\"student\",\"userName\":\"student1\"}");
        // Starting with no stored bookmarks makes the page-1 click in the second test a fresh
        // mark.
        WisDomApplication.getInstance().getDbUtils().deleteAll(BookMarkBean.class); // what earlier tests of this JVM kept
        for (String n : new String[] {"p1", "p2", "p3"}) {
            // The file sits on the server at the path of its URL, so the app's download of that
            // URL finds it.
            File f = new File(server.files(), "res/ebook/201/" + n + ".mp3");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), ("sound " + n).getBytes("UTF-8"));
            // This is the local path the app saves the sound under. Media info is registered for
            // that path so ShadowMediaPlayer can prepare the downloaded file and report 1000 ms.
            String local = WisDomApplication.getInstance().getSDFileManager().getEBooKSoundPath("201",
                    "https://m.learning-app.example/res/ebook/201/" + n + ".mp3");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(local)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A downloaded three-page book whose outline names pages 1 and 3. */
    private File pdf() throws Exception {
        File f = new File(WisDomApplication.getInstance().getSDFileManager().getDownLoadPath(), "book201.pdf");
        f.getParentFile().mkdirs();
        try (PDDocument d = new PDDocument()) {
            PDDocumentOutline outline = new PDDocumentOutline();
            d.getDocumentCatalog().setDocumentOutline(outline);
            for (int i = 0; i < 3; i++) d.addPage(new PDPage());
            // Outline entries point at page indexes 0 and 2, so the outline lists two items that
            // jump to pages 1 and 3.
            for (int i : new int[] {0, 2}) {
                PDPageFitDestination dest = new PDPageFitDestination();
                dest.setPage(d.getPage(i));
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle("第" + (i + 1) + "课");
                item.setDestination(dest);
                outline.addLast(item);
            }
            d.save(f);
        }
        return f;
    }

    private ActivityController<PDFViewActivity> open(File f) {
        return open(f, "201");
    }

    /**
     * The id goes in twice: parsed into the ResourceBean's int id and kept as the fileid string.
     * The 201 in the bookmark key below matches it.
     */
    private ActivityController<PDFViewActivity> open(File f, String id) {
        ResourceBean r = new ResourceBean();
        r.setId(Integer.parseInt(id));
        r.setProductType("ebook");
        Bundle b = new Bundle();
        b.putParcelable("ResourceBean", r);
        b.putString("filename", "book201.pdf");
        b.putString("filepath", f.getPath());
        b.putString("fileid", id);
        return Robolectric.buildActivity(PDFViewActivity.class, new Intent().putExtras(b)).setup();
    }

    private static String page(PDFViewActivity a) {
        ViewGroup pdf = (ViewGroup) a.findViewById(R.id.pdfView);
        for (int i = 0; i < pdf.getChildCount(); i++) {
            // The DefaultScrollHandle child shows the current page counting from 1, as the asserts
            // read it. The method returns null when no handle is attached.
            if (pdf.getChildAt(i) instanceof DefaultScrollHandle) return ((TextView) pdf.getChildAt(i)).getText().toString();
        }
        return null;
    }

    private static String playing() {
        // An empty string when no audio manager exists, so callers can test the path without a
        // null check.
        return WisDomApplication.getInstance().getAudioManager() == null ? ""
                : WisDomApplication.getInstance().getAudioManager().getRecordPath();
    }

    private static void runDownloads() {
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            // Robolectric only records started services, so each queued DownLoadService intent
            // runs here through create and one startCommand.
            Robolectric.buildService(DownLoadService.class, i).create().startCommand(0, 1);
        }
    }

    private static void awaitPlaying(String name) {
        StandIn.await(() -> {
            // Downloads run on every poll because a page sound may be requested after the previous
            // poll.
            runDownloads();
            return playing().endsWith("/" + name + ".mp3");
        });
    }

    @Test
    public void pagesTheirAudioOutlineBookmarkAndTheLastPage() throws Exception {
        File f = pdf();
        ActivityController<PDFViewActivity> c = open(f);
        PDFViewActivity a = c.get();
        assertEquals("1", page(a));
        awaitPlaying("p1");
        // The trailing space after the path keeps the match to this exact request, not a longer
        // path with the same start.
        assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/product/getEbookSoundList ")));

        // a tap shows the bars; the outline's second entry jumps to page 3, whose audio plays
        View pdfView = a.findViewById(R.id.pdfView);
        long t = SystemClock.uptimeMillis();
        // A quick tap at (50, 50), with the up 20 ms after the down, is what shows the bars.
        pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pdfView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        StandIn.run(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.show_top_bottom).getVisibility());
        a.findViewById(R.id.open_menu).performClick();
        StandIn.run(300);
        ListView outline = (ListView) a.findViewById(R.id.book_outline);
        assertEquals(2, outline.getAdapter().getCount());
        // Position 1 is the outline's second entry, the one for page 3.
        outline.performItemClick(null, 1, 1);
        assertEquals("3", page(a));
        awaitPlaying("p3");

        // a bookmark on page 3, opened from page 1
        a.findViewById(R.id.book_mark).performClick();
        StandIn.run(300);
        // Key 1001_201_2 joins user 1001, file 201 and page index 2. Page 3 counts from 1, so the
        // stored mark is 2.
        assertEquals("2", WisDomApplication.getInstance().getDbUtils().findById(BookMarkBean.class, "1001_201_2").getBookMark());
        // Going back to page 1 first makes the later bookmark jump to page 3 visible.
        outline.performItemClick(null, 0, 0);
        assertEquals("1", page(a));
        a.findViewById(R.id.open_menu).performClick();
        StandIn.run(300);
        a.findViewById(R.id.bookmark_button).performClick();
        StandIn.run(300);
        ((ListView) a.findViewById(R.id.bookmark_list)).performItemClick(null, 0, 0);
        assertEquals("3", page(a));

        // the next open starts on the page left, and plays that page's sound
        c.pause().stop().destroy();
        Object before = WisDomApplication.getInstance().getAudioManager();
        // Reopening the same file and id resumes on page 3, where the last screen was left.
        assertEquals("3", page(open(f).get()));
        StandIn.await(() -> WisDomApplication.getInstance().getAudioManager() != before);
        assertTrue(playing(), playing().endsWith("/p3.mp3"));
    }

    private static void touch(View v, long down, int action, float x) {
        // Every event of a gesture shares its down time, takes the current time as event time and
        // sits at y = 300. StandIn runs 20 ms between events.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 300, 0));
        StandIn.run(20);
    }

    @Test
    public void theBarsStartGoneAndPageTwoShowsItsOwnBookmark() throws Exception {
        PDFViewActivity a = open(pdf()).get();
        View bars = a.findViewById(R.id.show_top_bottom);
        // the bars start gone, as the activity's flag says; a tap shows them and page 1 is bookmarked
        assertEquals(View.GONE, bars.getVisibility());
        View pdfView = a.findViewById(R.id.pdfView);
        long t = SystemClock.uptimeMillis();
        touch(pdfView, t, MotionEvent.ACTION_DOWN, 50);
        touch(pdfView, t, MotionEvent.ACTION_UP, 50);
        StandIn.run(300);
        ImageView mark = (ImageView) a.findViewById(R.id.book_mark);
        mark.performClick();
        // Right after the click, the mark shows the checked drawable for page 1.
        assertEquals(R.drawable.bookmark_checked, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // a swipe to page 2, which has no bookmark
        t = SystemClock.uptimeMillis();
        // Moving from x = 250 through 150 to 50 swipes leftward, which turns to page 2.
        touch(pdfView, t, MotionEvent.ACTION_DOWN, 250);
        touch(pdfView, t, MotionEvent.ACTION_MOVE, 150);
        touch(pdfView, t, MotionEvent.ACTION_UP, 50);
        assertEquals("2", page(a));
        assertEquals(R.drawable.bookmark_unchecked, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // user 100's book 1201 shares no bookmark with user 1001's page 1 of book 201, though their digits join alike
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
                "{\"userId\":100,\"userType\":\"student\",\"userName\":\"student0\"}");
        // Joined without separators, user 100 with book 1201 and user 1001 with book 201 both read
        // 1001201. With underscores they become 100_1201_0 and 1001_201_0, so no mark carries
        // over.
        PDFViewActivity other = open(pdf(), "1201").get();
        pdfView = other.findViewById(R.id.pdfView);
        t = SystemClock.uptimeMillis();
        touch(pdfView, t, MotionEvent.ACTION_DOWN, 50);
        touch(pdfView, t, MotionEvent.ACTION_UP, 50);
        StandIn.run(300);
        mark = (ImageView) other.findViewById(R.id.book_mark);
        assertEquals(R.drawable.bookmark_unchecked, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBookClosedWhileItsPageSoundDownloadsStaysSilent() throws Exception {
        File x = new File(server.files(), "res/ebook/202/x.mp3");
        x.getParentFile().mkdirs();
        Files.write(x.toPath(), "sound x".getBytes("UTF-8"));
        ActivityController<PDFViewActivity> c = open(pdf(), "202");
        Intent[] download = new Intent[1];
        // The first service the app starts for book 202 is its page-sound download. The assignment
        // inside the lambda keeps that intent for later.
        StandIn.await(() -> (download[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        // The book closes before the download runs, so the file arrives with no reader open to
        // play it.
        c.pause().stop().destroy();
        Robolectric.buildService(DownLoadService.class, download[0]).create().startCommand(0, 1);
        File local = new File(WisDomApplication.getInstance().getSDFileManager().getEBooKSoundPath("202",
                "https://m.learning-app.example/res/ebook/202/x.mp3"));
        StandIn.await(local::exists);
        // The extra 300 ms gives any playback posted after the file lands a chance to start before
        // the check.
        StandIn.run(300);
        assertEquals("", playing());
    }
}
