/*
 * Tests reading picture books, from download to reader, against a server seeded with one student.
 * serveZip places a zip under the server's files whose folder holds config.json, two page images
 * and two page sounds. Downloads run through DownLoadService, which runDownloads starts by hand,
 * and unzipped files land under the app's download path that downloaded builds. Playback works by
 * registering 500 ms of media for each local sound path and is read back from the application's
 * audio manager. The controllers kept in fields are torn down after each test, reader before
 * introduction.
 */
package com.cyrevel.wisdom.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.PictureBookBean;
import com.cyrevel.wisdom.minxue.IntroductionBookActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.ReadingBookActivity;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadService;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.google.gson.Gson;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import server.StandInServer;

/** C18 reading a picture book: downloaded and unzipped from its introduction, pages with their audio, auto page turn, thumbnails. */
@RunWith(PhoneTestRunner.class)
public class PictureBookReadTest {
    private StandInServer server;
    private ActivityController<?> intro;
    private ActivityController<?> reader;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("{\"users\":[{\"userId\":1001,\"userName\":\"student1\",\"userType\":\"student\",\"schoolId\":1}]}");
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
                "{\"userId\":1001,\"userType\":\"student\",\"userName\":\"student1\",\"schoolId\":1}");
    }

    @After
    public void tearDown() {
        // The reader is closed before the introduction that opened it; either field is null when a
        // test never built it.
        if (reader != null) reader.pause().stop().destroy();
        if (intro != null) intro.pause().stop().destroy();
        server.stop();
    }

    private static PictureBookBean book(String name) {
        // An empty name gives an empty zipUrl, the case of a book with no zip. Every book made
        // here has id 1 and the same name.
        String zip = name.isEmpty() ? "" : "http://m.learning-app.example/res/huiben/" + name + ".zip";
        return new Gson().fromJson("{\"id\":1,\"bookName\":\"童话1\",\"zipUrl\":\"" + zip + "\"}", PictureBookBean.class);
    }

    /** The book's zip on the server: a folder of its name with config.json, listing page 2 before page 1. */
    private File serveZip(String name) throws Exception {
        String base = "http://m.learning-app.example/res/huiben/" + name + "/";
        // Pages are listed 2 then 1, so a reader that plays page 1's sound first is not just
        // following file order.
        String config = "{\"id\":\"1\",\"bookName\":\"童话1\",\"contents\":["
                + "{\"pageNo\":2,\"imageUrl\":\"" + base + "p2.jpg\",\"mp3Url\":\"" + base + "p2.mp3\"},"
                + "{\"pageNo\":1,\"imageUrl\":\"" + base + "p1.jpg\",\"mp3Url\":\"" + base + "p1.mp3\"}]}";
        File zip = new File(server.files(), "res/huiben/" + name + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            String[][] entries = {{"config.json", config}, {"p1.jpg", "page one"}, {"p2.jpg", "page two"},
                {"p1.mp3", "audio one"}, {"p2.mp3", "audio two"}};
            for (String[] e : entries) {
                // Each entry sits under a folder named after the book, so unzipping yields
                // pb1/config.json and its siblings in the download path.
                out.putNextEntry(new ZipEntry(name + "/" + e[0]));
                out.write(e[1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    private static String downloaded(String path) {
        // Unzipped pages and kept zips both resolve here, such as pb1/p1.mp3 or pb3.zip.
        return WisDomApplication.getInstance().getSDFileManager().getDownLoadPath() + "/" + path;
    }

    /** Plays the device: a page's audio file plays for 500 ms. */
    private static void audioPlays(String path) {
        // ShadowMediaPlayer needs media info for a data source before it can prepare it. The 500
        // ms is the length the auto turn waits out.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(downloaded(path))),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private static boolean playing(String path) {
        // True only when the audio manager's path equals the full local path of that page sound.
        return WisDomApplication.getInstance().getAudioManager() != null
                && downloaded(path).equals(WisDomApplication.getInstance().getAudioManager().getRecordPath());
    }

    /** Plays the system: the download services the app asked for run. */
    private static void runDownloads() {
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            // Each queued download intent runs once, so the requested file is fetched within the
            // test.
            Robolectric.buildService(DownLoadService.class, i).create().startCommand(0, 1);
        }
    }

    private Activity openIntro(PictureBookBean book) {
        intro = Robolectric.buildActivity(IntroductionBookActivity.class, new Intent().putExtra("PictureBookBean", book)).setup();
        StandIn.run(300);
        return (Activity) intro.get();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        StandIn.run(300);
    }

    @Test
    public void aDownloadedBookOpensFromItsReadButtonWithPageAudioAutoTurnAndThumbnails() throws Exception {
        serveZip("pb1");
        audioPlays("pb1/p1.mp3");
        audioPlays("pb1/p2.mp3");
        Activity a = openIntro(book("pb1"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.childRead).getVisibility());

        // the download button downloads the zip with the app's download manager and unzips it: the read buttons show
        tap(a, R.id.downloadButton);
        // The tap only queues the download service. Running it here fetches pb1.zip, and the unzip
        // that follows reveals the read buttons.
        runDownloads();
        StandIn.await(() -> a.findViewById(R.id.childRead).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.downloadButton).getVisibility());
        // The zip's folder is unpacked into the download path, so its files exist there, not only
        // the archive.
        assertTrue(new File(downloaded("pb1/config.json")).exists());

        // the child reads: recorded, then the reader opens with the book
        tap(a, R.id.childRead);
        Intent[] next = new Intent[1];
        StandIn.await(() -> {
            // Every started activity is drained, keeping the one aimed at ReadingBookActivity.
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
                if (ReadingBookActivity.class.getName().equals(i.getComponent().getClassName())) next[0] = i;
            }
            return next[0] != null;
        });
        // Reading as the child records isParent as 1, against 0 for parent reading.
        assertEquals("1", server.list("parentingReadings").get(0).getAsJsonObject().get("isParent").getAsString());

        // The captured intent carries the book into a reader built here, since Robolectric does
        // not start activities by itself.
        reader = Robolectric.buildActivity(ReadingBookActivity.class, next[0]).setup();
        Activity r = (Activity) reader.get();
        ViewPager pager = (ViewPager) r.findViewById(R.id.page_view);
        StandIn.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("童话1", ((TextView) r.findViewById(R.id.read_book_name)).getText().toString());
        RecyclerView strip = (RecyclerView) r.findViewById(R.id.page_brief_recycler_view);
        assertEquals(2, strip.getAdapter().getItemCount());
        // With nothing tapped yet, the first page's sound plays as the reader opens.
        StandIn.await(() -> playing("pb1/p1.mp3"));

        // continuous reading turns to page 2 when page 1's audio has ended, and plays page 2's
        tap(r, R.id.continuity_text);
        // Both conditions are awaited together because the page turn and the new sound follow the
        // end of page 1's audio, not the tap itself.
        StandIn.await(() -> pager.getCurrentItem() == 1 && playing("pb1/p2.mp3"));

        // stopped, the first thumbnail opens page 1 again
        tap(r, R.id.function_text);
        // The strip's first holder may not be bound yet, so the wait comes before tapping its
        // image.
        StandIn.await(() -> strip.findViewHolderForAdapterPosition(0) != null);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageBook).performClick();
        StandIn.await(() -> pager.getCurrentItem() == 0 && playing("pb1/p1.mp3"));
    }

    @Test
    public void aPageWithoutAudioPlaysNothingAndTheAutoTurnPassesIt() throws Exception {
        String base = "http://m.learning-app.example/res/huiben/pb4/";
        // The config is written straight into the download folder, with no zip, and page 1's
        // mp3Url is empty.
        File config = new File(downloaded("pb4/config.json"));
        config.getParentFile().mkdirs();
        java.nio.file.Files.write(config.toPath(), ("{\"contents\":[{\"pageNo\":1,\"imageUrl\":\"" + base + "p1.jpg\",\"mp3Url\":\"\"},"
                + "{\"pageNo\":2,\"imageUrl\":\"" + base + "p2.jpg\",\"mp3Url\":\"" + base + "p2.mp3\"}]}").getBytes(StandardCharsets.UTF_8));
        audioPlays("pb4/p2.mp3");
        reader = Robolectric.buildActivity(ReadingBookActivity.class, new Intent().putExtra("PictureBookBean", book("pb4"))).setup();
        Activity r = (Activity) reader.get();
        ViewPager pager = (ViewPager) r.findViewById(R.id.page_view);
        StandIn.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Page 1 has no sound, so no audio manager has been made yet.
        assertNull(WisDomApplication.getInstance().getAudioManager());
        tap(r, R.id.continuity_text);
        // The auto turn still reaches page 2, whose sound then plays, so a silent page does not
        // stall it.
        StandIn.await(() -> pager.getCurrentItem() == 1 && playing("pb4/p2.mp3"));
    }

    @Test
    public void aBookNotUnzippedShowsTheConfigMessageAndNoPages() {
        // pb2 is neither served nor unzipped, so no config.json exists under its folder.
        reader = Robolectric.buildActivity(ReadingBookActivity.class, new Intent().putExtra("PictureBookBean", book("pb2"))).setup();
        StandIn.await(() -> "配置信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        // No adapter is set, so the pager shows no pages rather than an empty list.
        assertNull(((ViewPager) ((Activity) reader.get()).findViewById(R.id.page_view)).getAdapter());
    }

    @Test
    public void aZipAlreadyDownloadedIsUnzippedWithoutDownloadingAgain() throws Exception {
        File zip = serveZip("pb3");
        // The zip is copied to where a finished download would land: pb3.zip in the download path.
        File kept = new File(downloaded("pb3.zip"));
        kept.getParentFile().mkdirs();
        java.nio.file.Files.copy(zip.toPath(), kept.toPath());
        Activity a = openIntro(book("pb3"));
        tap(a, R.id.downloadButton);
        StandIn.await(() -> a.findViewById(R.id.childRead).getVisibility() == View.VISIBLE);
        // The read buttons appear from the kept zip alone; no download service was ever requested.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aBookWithoutAZipIsNotOpenAndItsButtonDownloadsNothing() {
        Activity a = openIntro(book(""));
        // An empty zipUrl turns the download button's text into the not-open message.
        assertEquals("绘本尚未开放", ((TextView) a.findViewById(R.id.downloadButton)).getText().toString());
        tap(a, R.id.downloadButton);
        // A full second lets any late download request show up before the checks.
        StandIn.run(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(a.findViewById(R.id.childRead).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anotherFilesDownloadLeavesTheBookAlone() throws Exception {
        serveZip("pb5");
        serveZip("pb6");
        Activity a = openIntro(book("pb5"));
        // The label is read before the other download so it can be compared once that download is
        // done.
        String label = ((TextView) a.findViewById(R.id.downloadButton)).getText().toString();
        // another screen downloads another file while the introduction is open
        ApplicationDownLoadManager.getInstance().startDownLoadJob(a, new DownLoadFileBean(
                "http://m.learning-app.example/res/huiben/pb6.zip", "", downloaded("other.zip")));
        runDownloads();
        StandIn.await(() -> new File(downloaded("other.zip")).exists());
        // A further 1000 ms gives the introduction time to react to the other file's completion,
        // if it would.
        StandIn.run(1000);
        assertEquals(label, ((TextView) a.findViewById(R.id.downloadButton)).getText().toString());
        // runDownloads drained the queue, so any service seen now would have been started
        // afterwards, by the introduction reacting to the other file.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // pb5.zip never appears, so the other file's completion did not cause pb5's zip to be
        // downloaded.
        assertFalse(new File(downloaded("pb5.zip")).exists());
    }
}
