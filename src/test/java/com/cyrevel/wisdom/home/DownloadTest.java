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
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.StandInServer;

/** A27 the download manager: service, tasks, state broadcasts, the manifest receiver and the listeners. */
@RunWith(PhoneTestRunner.class)
@Config(shadows = OrderedBroadcastShadow.class)
public class DownloadTest {
  private StandInServer server;

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void aResourceIsDownloadedWithProgressAndRecordedInTheDatabase() throws Exception {
    server = StandIn.start("{}");
    byte[] book = new byte[512 * 1024];
    new Random(2).nextBytes(book);
    File served = new File(server.files(), "ebook/fairy-tales.pdf");
    served.getParentFile().mkdirs();
    Files.write(served.toPath(), book);

    final List<String> heard = new ArrayList<>();
    final long[] sizes = new long[2];
    ApplicationDownLoadManager.getInstance().registerListener(new DownLoadFileListener() {
      @Override public void onDownLoadStart(String url) { heard.add("start"); }
      @Override public void onDownLoadLoading(String url, long count, long current, long speed) {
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
    DownLoadFileBean bean = new DownLoadFileBean(url, "格林童话", target.getPath());
    bean.setResourceBean(resource);
    Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    ApplicationDownLoadManager.getInstance().startDownLoadJob(screen, bean);
    runStartedServices();
    StandIn.await(() -> heard.contains("success"));

    assertEquals("start", heard.get(0));
    assertTrue(heard.contains("loading"));
    assertEquals(book.length, sizes[0]);
    assertArrayEquals(book, Files.readAllBytes(target.toPath()));
    assertEquals(DownLoadFileBean.DOWNLOAD_STATE_SCUESS,
        ApplicationDownLoadManager.getInstance().checkDownloadUrl(url).getDownLoadState());
    ResourceBean saved = WisDomApplication.getInstance().getDbUtils().findById(ResourceBean.class, 504);
    assertEquals("格林童话", saved.getProductName());

    // A finished download whose file is still there is not fetched again.
    ApplicationDownLoadManager.getInstance().startDownLoadJob(screen, new DownLoadFileBean(url, "格林童话", target.getPath()));
    assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
  }
}
