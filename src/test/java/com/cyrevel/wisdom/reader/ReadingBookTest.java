/*
 * Exercises the read-along book activity against a cached book structure and section audio files
 * placed in the server's file folder. Before the activity opens, each test caches the book JSON
 * under id 101 and gives ShadowMediaPlayer a duration for each local audio path it will play.
 * Started download services are not run by Robolectric on their own, so runDownloads pulls each
 * one from the queue and runs it in a DownLoadService. Taps and swipes are dispatched as raw
 * MotionEvents, and each check then waits on the downloaded file, the audio manager's record path,
 * the pager position or a bar's visibility. Together the tests cover playing a tapped section,
 * continuous reading across a page, the read page kept over a restart, the bars hiding and
 * returning, swipe paging and line marking on the seed book.
 */
package com.cyrevel.wisdom.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.ReadingBookActivity;
import com.cyrevel.wisdom.minxue.download.DownLoadService;
import com.cyrevel.wisdom.preferences.ReadingBookPreferences;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import launcher.PhoneTestRunner;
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

/** C13 the read-along book: pages, a tapped section's audio, continuous reading, the last page kept. */
@RunWith(PhoneTestRunner.class)
public class ReadingBookTest {
    private StandInServer server;
    private final List<String> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The book structure the introduction cached (C5): two pages, two sections on the first. */
    private void cacheBook() throws Exception {
        // Every audio and image URL in the cached book points under this server path, matching the
        // files written below.
        String base = server.url() + "/res/reading/101/";
        // Page 2 is listed before page 1, yet the tests expect pager item 0 to hold s1 and s2, so
        // pages have to be placed by pageNumber. Sections are rectangles on the page image: s1
        // covers the top 512 px, s2 the 512 px below it, and page 2 has only s3 at the top.
        String json = "{\"_id\":101,\"name\":\"语文\",\"units\":[{\"_id\":\"u1\",\"name\":\"第一单元\",\"startPage\":1},"
                + "{\"_id\":\"u2\",\"name\":\"第二单元\",\"startPage\":2}],\"pages\":["
                + "{\"_id\":\"p2\",\"pageNumber\":2,\"unit\":\"u2\",\"imageUrl\":\"" + base + "2.jpg\",\"sections\":["
                + "{\"_id\":\"s3\",\"audioUrl\":\"" + base + "s3.mp3\",\"left\":0,\"top\":0,\"width\":768,\"height\":512}]},"
                + "{\"_id\":\"p1\",\"pageNumber\":1,\"unit\":\"u1\",\"imageUrl\":\"" + base + "1.jpg\",\"sections\":["
                + "{\"_id\":\"s1\",\"audioUrl\":\"" + base + "s1.mp3\",\"left\":0,\"top\":0,\"width\":768,\"height\":512},"
                + "{\"_id\":\"s2\",\"audioUrl\":\"" + base + "s2.mp3\",\"left\":0,\"top\":512,\"width\":768,\"height\":512}]}]}";
        // Stored under book id 101, the id that the ResourceBean in open() carries.
        ReadingBookPreferences.catchReadingBookInfo(RuntimeEnvironment.getApplication(), "101", json);
        for (String name : new String[] {"s1", "s2", "s3"}) {
            // Each file lands at the server path its audioUrl names. Its content, such as "audio
            // s1", lets a download be checked byte for byte.
            File f = new File(server.files(), "res/reading/101/" + name + ".mp3");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), ("audio " + name).getBytes("UTF-8"));
        }
    }

    private ActivityController<ReadingBookActivity> open() {
        // Only id, name and type are set, and the id must match the cached book's key, 101.
        ResourceBean r = new ResourceBean();
        r.setId(101);
        r.setProductName("三年级语文同步朗读");
        r.setProductType("reading");
        Bundle b = new Bundle();
        b.putParcelable("ResourceBean", r);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ReadingBookActivity.class, new Intent().putExtras(b)).setup();
    }

    /** Plays the device: each downloaded section file plays for 500 ms. */
    private void audioPlays(String name) {
        // This is the same path that audio(name) builds, the local place a section's file is
        // downloaded to.
        String path = WisDomApplication.getInstance().getSDFileManager().getDownLoadPath() + "/101/audio/" + name + ".mp3";
        // Registers a 500 ms duration with no preparation delay for that file, so
        // ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Plays the system: the download services the app asked for run. */
    private void runDownloads() {
        // Drains the queue of started services, running each in a new DownLoadService with flags 0
        // and start id 1. A service asked for after the loop ends stays queued until the next
        // call, which is why the waits below call this repeatedly.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            Robolectric.buildService(DownLoadService.class, i).create().startCommand(0, 1);
        }
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one point, 50 ms apart.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger down at fromX that moves to toX in ten steps and lifts. */
    private static void swipe(View v, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i lies i tenths of the way across: for fromX 710 and toX 10, step 5 is at 710 +
            // (10 − 710) × 5 / 10 = 360.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        // The lift comes 20 ms after the last move, at the end point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** A finger on the window where the view shows, as the user taps it. */
    private static void tapWhereShown(Activity a, View v) {
        // A hidden view could not get the tap, so the test fails here instead of waiting in vain
        // later.
        assertTrue(v.isShown());
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The tap goes through the decor view at the view's centre in window coordinates, so any
        // view drawn over it gets the touch first, as with a real finger; performClick would skip
        // that path.
        tap(a.getWindow().getDecorView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
        StandIn.run(400);
    }

    private static File audio(String name) {
        return new File(WisDomApplication.getInstance().getSDFileManager().getDownLoadPath() + "/101/audio/" + name + ".mp3");
    }

    @Test
    public void aTappedSectionIsDownloadedAndPlayedThenContinuousReadingTurnsThePage() throws Exception {
        cacheBook();
        // Every section gets media info before the activity opens, so whichever one is reached can
        // be played.
        for (String s : new String[] {"s1", "s2", "s3"}) audioPlays(s);
        ActivityController<ReadingBookActivity> c = open();
        Activity a = c.get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.page_view);
        // The cached book has two pages, so the pager has two items.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("三年级语文同步朗读", ((TextView) a.findViewById(R.id.read_book_name)).getText().toString());

        // the brightness slider is hidden until 亮度 opens it
        View light = a.findViewById(R.id.reading_light_layout);
        assertEquals(View.GONE, light.getVisibility());
        a.findViewById(R.id.speaking_light).performClick();
        assertEquals(View.VISIBLE, light.getVisibility());

        // a tap on the lower half of page 1 is its second section
        View touch = a.findViewById(R.id.touch_view);
        int h = a.getResources().getDisplayMetrics().heightPixels;
        // Three quarters of the display height lies in the page's lower half, where s2 sits (top
        // 512), rather than s1 (top 0).
        tap(touch, 10, h * 3 / 4f);
        // The tap asks for a download service, and running it fetches s2 from the server.
        runDownloads();
        StandIn.await(() -> audio("s2").exists());
        // The content matches the file written in cacheBook, so the download came from that server
        // file.
        assertEquals("audio s2", new String(Files.readAllBytes(audio("s2").toPath()), "UTF-8"));
        // The null check comes first because the audio manager may not exist yet; once it does,
        // its record path has to name s2.
        StandIn.await(() -> WisDomApplication.getInstance().getAudioManager() != null
                && audio("s2").getPath().equals(WisDomApplication.getInstance().getAudioManager().getRecordPath()));

        // continuous reading: s1 → s2 → next page's s3
        a.findViewById(R.id.continuity_text).performClick();
        // A 15 s wall-clock deadline. Each round runs pending downloads, then StandIn.run(300),
        // since each section needs its own download before it can play.
        long end = System.currentTimeMillis() + 15000;
        while (pager.getCurrentItem() != 1 || !audio("s3").exists()) {
            runDownloads();
            StandIn.run(300);
            // Fails with this message once the deadline has passed without reaching page 2 and s3.
            assertTrue("continuous reading stalled", System.currentTimeMillis() < end);
        }

        // The saved page is read only after destroy, so it must be stored by the time the activity
        // is torn down.
        c.pause().stop().destroy();
        // 1 is the pager index, that is, page 2.
        assertEquals(1, ReadingBookPreferences.getReadPage(RuntimeEnvironment.getApplication(), "101"));
        ActivityController<ReadingBookActivity> again = open();
        // A new activity opens on the saved index.
        assertEquals(1, ((ViewPager) again.get().findViewById(R.id.page_view)).getCurrentItem());
    }

    @Test
    public void theBarsHideThenTheFunctionButtonReadsAndStopsAndATapOffTheSectionsBringsThemBack() throws Exception {
        cacheBook();
        // Only s3 gets media info, since this test reads page 2 alone.
        audioPlays("s3");
        // page 2, whose lower half is off its one section
        ReadingBookPreferences.catchReadPage(RuntimeEnvironment.getApplication(), "101", 1);
        // Opens on pager index 1, the read page stored just above.
        Activity a = open().get();
        // After 3.5 s without a touch, the top bar is expected to have hidden itself.
        StandIn.run(3500);
        View top = a.findViewById(R.id.reading_top_layout);
        assertEquals(View.INVISIBLE, top.getVisibility());
        TextView function = (TextView) a.findViewById(R.id.function_text);
        // The function button stays shown while the bars are hidden.
        assertTrue(function.isShown());
        // "+" spreads 连读 and 复读 above it
        tapWhereShown(a, function);
        // continuity_text is tapped only after the spread, and tapWhereShown asserts it is shown.
        tapWhereShown(a, a.findViewById(R.id.continuity_text));
        // runDownloads sits inside the condition, so each poll runs any download asked for since
        // the last one.
        StandIn.await(() -> {
            runDownloads();
            return WisDomApplication.getInstance().getAudioManager() != null
                    && audio("s3").getPath().equals(WisDomApplication.getInstance().getAudioManager().getRecordPath());
        });
        // While reading, the function button reads 停止; tapping it stops and restores "+".
        assertEquals("停止", function.getText().toString());
        tapWhereShown(a, function);
        assertEquals("+", function.getText().toString());

        int h = a.getResources().getDisplayMetrics().heightPixels;
        // x 10 at three quarters of the height is below s3, which covers only the top 512 px of
        // page 2, so the tap hits no section and brings back the bars.
        tap(a.getWindow().getDecorView(), 10, h * 3 / 4f);
        StandIn.run(500);
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    @Test
    public void onTheStartSeedsBookASwipeOffTheSectionsTurnsThePageATapOffThemBringsTheBarsBackAndATapOnALineMarksIt() throws Exception {
        // The default server is replaced by one started from the seed file's JSON.
        server.stop();
        server = StandIn.start(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
        // The book structure comes from the seed's product 101: its reading field, taken as a
        // string, is cached as the book info.
        ReadingBookPreferences.catchReadingBookInfo(RuntimeEnvironment.getApplication(), "101",
                server.find("products", "id", "101").get("reading").getAsString());
        Activity a = open().get();
        StandIn.run(3500);
        View top = a.findViewById(R.id.reading_top_layout);
        assertEquals(View.INVISIBLE, top.getVisibility());
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        // the pages' margins, beside their lines
        swipe(a.getWindow().getDecorView(), w - 10, 10, h * 3 / 4f);
        StandIn.run(500);
        assertEquals(1, ((ViewPager) a.findViewById(R.id.page_view)).getCurrentItem());
        // The same point where the swipe ended, in the margin, so the tap hits no line and brings
        // back the bars.
        tap(a.getWindow().getDecorView(), 10, h * 3 / 4f);
        StandIn.run(500);
        assertEquals(View.VISIBLE, top.getVisibility());
        // a tap on page 2's line marks that line whole
        tap(a.getWindow().getDecorView(), w / 2f, 150);
        StandIn.run(300);
        // The mark image's drawable bounds are expected to span the whole line, not just the
        // tapped point.
        ImageView mark = (ImageView) a.findViewById(R.id.activity_button_rect);
        assertEquals(new Rect(0, 0, 240, 60), mark.getDrawable().getBounds());
    }
}
