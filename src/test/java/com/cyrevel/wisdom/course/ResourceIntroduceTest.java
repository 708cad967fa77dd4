/*
 * Tests the resource introduction screen for product 101. The first test downloads an encrypted
 * zip from the server's file area, unzips it into the download path and saves the product row,
 * then opens the reading screen. The other tests collect and uncollect, including a collect that
 * fails because the product is gone. setUp also resets the download singletons through
 * CourseSeed.freshDownloads. Robolectric only records started services, so runDownloadService
 * takes the DownLoadService intent the app started and runs the service by hand.
 */
package com.cyrevel.wisdom.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.course.activity.ResourceIntroduceActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.download.DownLoadService;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import launcher.PhoneTestRunner;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** C5 a resource's introduction: download, unzip, open; collect and uncollect. */
@RunWith(PhoneTestRunner.class)
public class ResourceIntroduceTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = CourseSeed.start();
    CourseSeed.freshDownloads();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The screen as the router opens it, with the product a list gave. */
  static Activity open(int productId, String type) {
    ResourceBean r = new ResourceBean();
    r.setId(productId);
    r.setProductType(type);
    Bundle b = new Bundle();
    b.putParcelable("ResourceBean", r);
    return Robolectric.buildActivity(ResourceIntroduceActivity.class, new Intent().putExtras(b)).setup().get();
  }

  /**
   * The download button's label reflects the state: tests look for 下载 before a download and 打开
   * once the files are in place.
   */
  static String button(Activity a) {
    return ((TextView) a.findViewById(R.id.download_text)).getText().toString();
  }

  /** Plays the system: the download service the app asked for runs. */
  static void runDownloadService() {
    Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    // Other started services are skipped until a DownLoadService intent turns up, and a null
    // component counts as no match; if none is found, the assertion below fails before any service
    // is built.
    while (asked != null && (asked.getComponent() == null || !DownLoadService.class.getName().equals(asked.getComponent().getClassName()))) {
      asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }
    assertNotNull(asked);
    // create followed by startCommand with flags 0 and startId 1 runs onCreate and onStartCommand
    // on the test thread with the app's own intent.
    Robolectric.buildService(DownLoadService.class, asked).create().startCommand(0, 1);
  }

  @Test
  public void aReadingBookIsDownloadedOpenedWithTheAppsPasswordAndShown() throws Exception {
    // The zip sits under the server's file directory, where the download can fetch it.
    File zip = new File(server.files(), "res/reading/book101.zip");
    zip.getParentFile().mkdirs();
    File page = new File(Files.createTempDirectory("book").toFile(), "book101/image/1.jpg");
    page.getParentFile().mkdirs();
    Files.write(page.toPath(), "page one".getBytes(StandardCharsets.UTF_8));
    ZipParameters params = new ZipParameters();
    params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
    params.setEncryptFiles(true);
    params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
    params.setPassword("ZIP_PASSWORD_PLACEHOLDER");
    // addFolder is given the book101 folder, so the archive holds book101/image/1.jpg, and after
    // unzipping the page must appear at that relative path under the download directory.
    new ZipFile(zip).addFolder(page.getParentFile().getParentFile(), params);

    CourseSeed.login(server, 1001);
    Activity a = open(101, "reading");
    // The 下载 label appears only once the product's details have loaded.
    StandIn.await(() -> "下载".equals(button(a)));
    assertTrue(CourseSeed.texts(a.getWindow().getDecorView()).contains("三年级语文同步朗读"));

    a.findViewById(R.id.download_text).performClick();
    StandIn.run(300);
    runDownloadService();
    // 打开 means the download and unzip have finished; only then are the page's bytes and the saved
    // row checked.
    StandIn.await(() -> "打开".equals(button(a)));
    String download = WisDomApplication.getInstance().getSDFileManager().getDownLoadPath();
    assertEquals("page one", new String(Files.readAllBytes(new File(download, "book101/image/1.jpg").toPath()), StandardCharsets.UTF_8));
    ResourceBean kept = WisDomApplication.getInstance().getDbUtils().findById(ResourceBean.class, 101);
    assertEquals("三年级语文同步朗读", kept.getProductName());

    a.findViewById(R.id.download_text).performClick();
    StandIn.run(300);
    // Once the file is in place, a second click opens ReadingBookActivity instead of downloading
    // again.
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.minxue.ReadingBookActivity", next.getComponent().getClassName());
  }

  @Test
  public void collectAndUncollect() {
    CourseSeed.login(server, 1001);
    Activity a = open(101, "reading");
    StandIn.await(() -> !button(a).isEmpty()); // 下载, or 打开 when an earlier test left the book
    // collectIcon reads which drawable resource the image was created from, so each toggle is
    // checked against the collected and uncollected icons.
    assertEquals(R.drawable.resource_sound_student_uncollect, collectIcon(a));
    a.findViewById(R.id.collect_view).performClick();
    StandIn.await(() -> collectIcon(a) == R.drawable.resource_sound_student_collected);
    // Collecting adds a productLovers row for user 1001 and product 101; uncollecting sends
    // deleteProductLover and the row is gone.
    assertNotNull(collected(1001, 101));
    a.findViewById(R.id.collect_view).performClick();
    StandIn.await(() -> collectIcon(a) == R.drawable.resource_sound_student_uncollect);
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/product/deleteProductLover ")));
    assertNull(collected(1001, 101));
  }

  @Test
  public void aFailedCollectKeepsTheDownloadButton() {
    CourseSeed.login(server, 1001);
    Activity a = open(101, "reading");
    StandIn.await(() -> !button(a).isEmpty());
    // With the product removed from the server data, the collect request fails with 资源不存在, and
    // both the download and collect views must stay visible.
    server.list("products").remove(server.find("products", "id", "101")); // the server no longer has it
    a.findViewById(R.id.collect_view).performClick();
    StandIn.await(() -> "资源不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.download_text).getVisibility());
    assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.collect_view).getVisibility());
  }

  private static int collectIcon(Activity a) {
    return shadowOf(((android.widget.ImageView) a.findViewById(R.id.collect_image)).getDrawable()).getCreatedFromResId();
  }

  private Object collected(int userId, int productId) {
    for (com.google.gson.JsonElement e : server.data().getAsJsonArray("productLovers")) {
      com.google.gson.JsonObject l = e.getAsJsonObject();
      // userId is compared through getAsString, so it matches whether the row stores it as a
      // number or a string; the first matching row is returned, or null.
      if (l.get("userId").getAsString().equals("" + userId) && l.get("productId").getAsInt() == productId) return l;
    }
    return null;
  }
}
