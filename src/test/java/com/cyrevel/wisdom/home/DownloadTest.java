/*
 * Runs ApplicationDownLoadManager end to end. A job is handed over with startDownLoadJob, the
 * service it starts is run through runStartedServices, and a DownLoadFileListener registered on
 * the manager records start, loading, pause, success and failure. The first test downloads a file
 * from the regular server and checks its bytes, the manager's state, the resource saved to the
 * database, and that a finished job starts no service again. The second test uses its own socket
 * server to stop halfway through the file: the same job repeated pauses it, and a third request
 * resumes with a RANGE header taken from the temp file's length.
 */
package com.cyrevel.wisdom.home;

import static com.cyrevel.wisdom.home.StudentHomeTest.runStartedServices;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager;
import com.cyrevel.wisdom.minxue.download.DownLoadFileBean;
import com.cyrevel.wisdom.minxue.download.DownLoadFileListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** A27 the download manager: service, tasks, state broadcasts, the manifest receiver and the listeners. */
@RunWith(PhoneTestRunner.class)
public class DownloadTest {
  private StandInServer server;
  /**
   * Raw socket server for the resume test; it stays null in the other test, which is why tearDown
   * checks both fields.
   */
  private ServerSocket slowServer;

  @After
  public void tearDown() throws IOException {
    if (server != null) server.stop();
    if (slowServer != null) slowServer.close();
  }

  @Test
  public void aResourceIsDownloadedWithProgressAndRecordedInTheDatabase() throws Exception {
    server = StandIn.start("{}");
    // 512 KiB filled by Random(2), so the content is fixed and the byte-for-byte comparison means
    // something.
    byte[] book = new byte[512 * 1024];
    new Random(2).nextBytes(book);
    File served = new File(server.files(), "ebook/fairy-tales.pdf");
    served.getParentFile().mkdirs();
    Files.write(served.toPath(), book);

    final List<String> heard = new ArrayList<>();
    // sizes[0] holds the total and sizes[1] the current count from the latest loading callback;
    // the arrays let the anonymous listener write them.
    final long[] sizes = new long[2];
    ApplicationDownLoadManager.getInstance().registerListener(new DownLoadFileListener() {
      @Override public void onDownLoadStart(String url) { heard.add("start"); }
      @Override public void onDownLoadLoading(String url, long count, long current, long speed) {
        // Loading fires many times, but only its first call is added, so heard keeps a short event
        // order.
        if (!heard.contains("loading")) heard.add("loading");
        sizes[0] = count;
        sizes[1] = current;
      }
      @Override public void onDownLoadSuccess(String url) { heard.add("success"); }
      @Override public void onDownLoadPause(String url) { heard.add("pause"); }
      @Override public void onDownLoadFailure(String url, String strMsg) { heard.add("failure " + strMsg); }
    });

    ResourceBean resource = new ResourceBean();
    resource.setId(504);
    resource.setProductId(504);
    resource.setProductName("格林童话");
    resource.setProductType("ebook");
    String url = "https://m.learning-app.example/ebook/fairy-tales.pdf";
    File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fairy-tales.pdf");
    // The bean holds the URL, a display name and the target path; setResourceBean attaches the
    // resource that is later found in the database under id 504.
    DownLoadFileBean bean = new DownLoadFileBean(url, "格林童话", target.getPath());
    bean.setResourceBean(resource);
    // A plain activity that has been set up serves as the context the job is started from.
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    ApplicationDownLoadManager.getInstance().startDownLoadJob(screen, bean);
    runStartedServices();
    StandIn.await(() -> heard.contains("success"));

    assertEquals("start", heard.get(0));
    assertTrue(heard.contains("loading"));
    // The total reported while loading must equal 512 × 1024 = 524 288 bytes.
    assertEquals(book.length, sizes[0]);
    assertArrayEquals(book, Files.readAllBytes(target.toPath()));
    assertEquals(DownLoadFileBean.DOWNLOAD_STATE_SCUESS,
        ApplicationDownLoadManager.getInstance().checkDownloadUrl(url).getDownLoadState());
    ResourceBean saved = WisDomApplication.getInstance().getDbUtils().findById(ResourceBean.class, 504);
    assertEquals("格林童话", saved.getProductName());

    // A finished download whose file is still there is not fetched again.
    ApplicationDownLoadManager.getInstance().startDownLoadJob(screen, new DownLoadFileBean(url, "格林童话", target.getPath()));
    // The null next started service shows that the second request for the finished URL fetched
    // nothing.
    assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
  }

  @Test
  public void aPausedDownloadResumesFromItsTempFile() throws Exception {
    // 256 KiB, so half is 131 072 bytes, the point where the first response stalls.
    byte[] book = new byte[256 * 1024];
    new Random(3).nextBytes(book);
    int half = book.length / 2;
    // Over loopback the stand-in ends a download before a pause can reach it; this server sends the
    // first half, then holds the rest until the pause is heard, and answers a RANGE with the rest (206).
    final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    // release lets the held first response go on once the pause has been seen; firstClosed tells
    // the test that the first connection is over.
    final CountDownLatch release = new CountDownLatch(1);
    final CountDownLatch firstClosed = new CountDownLatch(1);
    // Port 0 picks a free loopback port, with a backlog of 5.
    slowServer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    System.setProperty("wisdom.server", "http://127.0.0.1:" + slowServer.getLocalPort());
    Thread serving = new Thread(() -> {
      while (!slowServer.isClosed()) {
        try (Socket s = slowServer.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
          int from = 0;
          for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
            // substring(13) drops the 13 characters of "range: bytes=" and the trailing dash is
            // cut, so "Range: bytes=131072-" gives 131072; without the header, from stays 0.
            if (line.toLowerCase().startsWith("range: bytes=")) from = Integer.parseInt(line.substring(13, line.length() - 1));
          }
          ranges.add("bytes=" + from + "-");
          OutputStream out = s.getOutputStream();
          // From 0 the reply is 200 with the full length. From N it is 206 with Content-Range N to
          // length−1 over length, for example 131072-262143/262144, and a Content-Length of length
          // minus N.
          String head = from == 0 ? "HTTP/1.1 200 OK\r\n"
              : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + (book.length - 1) + "/" + book.length + "\r\n";
          out.write((head + "Content-Length: " + (book.length - from) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
          // A resumed request gets the rest in one write, and the loop goes on to accept the next
          // connection.
          if (from > 0) {
            out.write(book, from, book.length - from);
            continue;
          }
          // The first request gets only half, flushed so the app reports exactly half loaded, and
          // then the socket stays open until release.
          out.write(book, 0, half);
          out.flush();
          try {
            release.await();
            out.write(book, half, 1024); // wakes the paused task, which drops it and closes
            out.flush();
            // Reads until the app closes its side, so firstClosed counts down only once the
            // connection has ended, whether the read ends or throws.
            while (s.getInputStream().read() != -1) { }
          } catch (IOException closedByTheApp) {
            // the app has let the connection go
          } finally {
            firstClosed.countDown();
          }
        } catch (Exception e) {
          // closed in tearDown
        }
      }
    });
    // A daemon thread cannot keep the JVM alive; it leaves its loop once tearDown closes the
    // socket.
    serving.setDaemon(true);
    serving.start();

    final List<String> heard = new ArrayList<>();
    final long[] current = new long[1];
    ApplicationDownLoadManager.getInstance().registerListener(new DownLoadFileListener() {
      @Override public void onDownLoadStart(String url) { heard.add("start"); }
      // Only the latest count is kept, for the wait on half; loading calls are not put in heard,
      // which keeps its expected order to four entries.
      @Override public void onDownLoadLoading(String url, long count, long now, long speed) { current[0] = now; }
      @Override public void onDownLoadSuccess(String url) { heard.add("success"); }
      @Override public void onDownLoadPause(String url) { heard.add("pause"); }
      @Override public void onDownLoadFailure(String url, String strMsg) { heard.add("failure " + strMsg); }
    });
    String url = "https://m.learning-app.example/res/sound/cat.mp3";
    File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cat.mp3");
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    ApplicationDownLoadManager.getInstance().startDownLoadJob(screen, new DownLoadFileBean(url, "The Little Cat", target.getPath()));
    runStartedServices();
    // The job has read exactly 131 072 bytes and now waits for more.
    StandIn.await(() -> current[0] == half);

    // The same job again while it loads pauses it (a row's download tap, as in TeacherCourseDownLoadActivity).
    ApplicationDownLoadManager.getInstance().startDownLoadJob(screen, new DownLoadFileBean(url, "The Little Cat", target.getPath()));
    runStartedServices();
    StandIn.await(() -> heard.contains("pause"));
    // The manager marks the job paused before the held connection has closed.
    assertEquals(DownLoadFileBean.DOWNLOAD_STATE_PAUSE, ApplicationDownLoadManager.getInstance().checkDownloadUrl(url).getDownLoadState());
    // The temp file is checked only after the first connection closes, so its length is exactly
    // the half written before the pause.
    release.countDown();
    StandIn.await(() -> firstClosed.getCount() == 0);
    // Partial data is kept at the target path plus TEMP_SUFFIX, and the target file does not exist
    // until the download completes.
    File temp = new File(target.getPath() + DownLoadFileBean.TEMP_SUFFIX);
    assertEquals(half, temp.length());
    assertTrue(!target.exists());

    // And again resumes it from the temp file's length.
    ApplicationDownLoadManager.getInstance().startDownLoadJob(screen, new DownLoadFileBean(url, "The Little Cat", target.getPath()));
    runStartedServices();
    StandIn.await(() -> heard.contains("success"));
    // Two requests, from 0 and then from 131 072, the temp file's length; heard shows one pause
    // between two starts.
    assertEquals(Arrays.asList("bytes=0-", "bytes=" + half + "-"), ranges);
    assertEquals(Arrays.asList("start", "pause", "start", "success"), heard);
    assertArrayEquals(book, Files.readAllBytes(target.toPath()));
    // On success the temp file is gone and the full bytes are at the target.
    assertTrue(!temp.exists());
    assertEquals(DownLoadFileBean.DOWNLOAD_STATE_SCUESS, ApplicationDownLoadManager.getInstance().checkDownloadUrl(url).getDownLoadState());
  }
}
