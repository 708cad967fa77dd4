/*
 * Tests the browse-history and local-files screens. History is seeded by writing product ids into
 * BrowseHistorySharedPreferences; the screen then fetches them with getProductListByIds, and
 * tapping a row opens the sound-book screen. Local files are seeded with a text file in the
 * download path and with ResourceBean rows for products 104 and 103 built from the server data.
 * That test opens one file, deletes it through the long-press dialog, and checks that the file,
 * its database row and its list row are all gone. row returns the resource_package_view of the
 * list child holding a given text, or null.
 */
package com.cyrevel.wisdom.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.minxue.BrowseHistoryActivity;
import com.cyrevel.wisdom.minxue.LocalFileActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.BrowseHistorySharedPreferences;
import com.google.gson.Gson;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.StandInServer;

/** C19 browse history and C20 local files: listed, opened offline, deleted. */
@RunWith(PhoneTestRunner.class)
public class HistoryAndLocalFilesTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = CourseSeed.start();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Only children currently attached to the RecyclerView are searched, so a row that was never
   * laid out counts as absent.
   */
  private static View row(Activity a, int recycler, String name) {
    RecyclerView list = a.findViewById(recycler);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (CourseSeed.withText(list.getChildAt(i), name) != null) return list.getChildAt(i).findViewById(R.id.resource_package_view);
    }
    return null;
  }

  @Test
  public void browseHistoryListsWhatWasOpenedAndOpensIt() {
    CourseSeed.login(server, 1001);
    // what the router (C4) wrote when these were opened
    BrowseHistorySharedPreferences.catchProductResourceId(RuntimeEnvironment.getApplication(), "104");
    BrowseHistorySharedPreferences.catchProductResourceId(RuntimeEnvironment.getApplication(), "103");
    Activity a = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
    // Both ids written to the history must come back as rows before either is tapped.
    StandIn.await(() -> row(a, R.id.recycler_view, "英语有声故事") != null && row(a, R.id.recycler_view, "古诗三百首") != null);
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/product/getProductListByIds ")));
    row(a, R.id.recycler_view, "英语有声故事").performClick();
    StandIn.run(300);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.course.activity.TeacherCourseSoundBookActivity", next.getComponent().getClassName());
  }

  @Test
  public void aDownloadedBookIsOpenedOfflineAndDeleted() throws Exception {
    CourseSeed.login(server, 1001);
    // what the download engine (C5) left: the file and the row
    String download = WisDomApplication.getInstance().getSDFileManager().getDownLoadPath();
    File txt = new File(download, "gushi.txt");
    txt.getParentFile().mkdirs();
    Files.write(txt.toPath(), "床前明月光".getBytes(StandardCharsets.UTF_8));
    // Clearing the table first leaves exactly the two rows saved below for the local list to show.
    WisDomApplication.getInstance().getDbUtils().deleteAll(ResourceBean.class); // what earlier tests of this JVM kept
    for (String id : new String[]{"104", "103"}) {
      // server.find gives the product's JSON, and Gson maps it onto ResourceBean, so each saved
      // row carries the server's product fields.
      ResourceBean kept = new Gson().fromJson(server.find("products", "id", id).toString(), ResourceBean.class);
      WisDomApplication.getInstance().getDbUtils().save(kept);
    }

    Activity a = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
    StandIn.run(300);
    assertTrue(row(a, R.id.local_file_recycler_view, "英语有声故事") != null);
    row(a, R.id.local_file_recycler_view, "古诗三百首").performClick();
    StandIn.run(300);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals("com.cyrevel.wisdom.minxue.ReadTextActivity", next.getComponent().getClassName());
    // The path handed to ReadTextActivity is the gushi.txt written above, so the screen resolved
    // product 104's file under the download path.
    assertEquals(txt.getPath(), next.getStringExtra("filepath"));

    // The long press is consumed, so its release does not also open the file.
    assertTrue(row(a, R.id.local_file_recycler_view, "古诗三百首").performLongClick());
    StandIn.run(300);
    // The delete happens only after the dialog's 确认 button is pressed.
    CourseSeed.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
    StandIn.run(300);
    // Confirming must remove all three things the download left behind: the file, the row with id
    // 104 and the row in the list.
    assertFalse(txt.exists());
    assertNull(WisDomApplication.getInstance().getDbUtils().findById(ResourceBean.class, 104));
    assertNull(row(a, R.id.local_file_recycler_view, "古诗三百首"));
  }
}
