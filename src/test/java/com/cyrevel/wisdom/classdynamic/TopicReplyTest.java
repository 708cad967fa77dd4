/*
 * Opens event 3's detail screen as user 1001 in setUp and waits for its reply list to load empty.
 * It then opens the reply fragment. The main test attaches a temp photo through the tool menu,
 * runs the started UploadService by hand, and waits for the server to hold the file. It then sends
 * text and checks the stored reply and its attachment URL and size, and sees the reply listed. The
 * other test checks that an empty reply is refused.
 */
package com.cyrevel.wisdom.classdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.ClassDynamicActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.upload.UploadService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.file.Files;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** C31 replying to a topic with text and a photo, the photo uploaded first. */
@RunWith(PhoneTestRunner.class)
public class TopicReplyTest {
  private StandInServer server;
  private ClassDynamicActivity detail;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(ClassDynamicSeed.SEED);
    ClassDynamicSeed.logIn(ClassDynamicSeed.STUDENT);
    // Opens event 3, which has no replies in the seed.
    Intent open = ClassDynamicDetailTest.openEvent(server, 3);
    detail = Robolectric.buildActivity(ClassDynamicActivity.class, open).setup().get();
    // With no replies to event 3, the load ends in the no-more-replies toast, so seeing it means
    // loading is done.
    StandIn.await(() -> "暂无更多回复".equals(ShadowToast.getTextOfLatestToast()));
    detail.findViewById(R.id.reply_button).performClick();
    StandIn.await(() -> fragment() != null && fragment().findViewById(R.id.enter_content_edit_text) != null);
  }

  @After
  public void tearDown() {
    // Cleared so the photo path one test sets does not carry into later tests.
    System.clearProperty("takephoto.images");
    server.stop();
  }

  private View fragment() {
    return detail.findViewById(R.id.fragment_container);
  }

  private int sent(String path) {
    int n = 0;
    for (String r : server.received) if (r.startsWith(path + " ")) n++;
    return n;
  }

  @Test
  public void aStudentRepliesWithTextAndAPhotoAndTheTopicShowsIt() throws Exception {
    // A 3000-byte temp file whose path goes into the takephoto.images property. The same length is
    // checked on the server's copy.
    File photo = File.createTempFile("weekend", ".jpg");
    Files.write(photo.toPath(), new byte[3000]);
    System.setProperty("takephoto.images", photo.getPath());
    // Opens the tool menu, then taps its third item; the attachment list then holds one item.
    StandIn.openMenu(fragment().findViewById(R.id.tool_arc_menu)).getChildAt(2).performClick();
    RecyclerView attachments = fragment().findViewById(R.id.attach_recycler_view);
    StandIn.await(() -> attachments.getAdapter().getItemCount() == 1);
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    // Robolectric only records started services, so the queue is drained and each UploadService
    // intent is created and started by hand; other services are skipped.
    for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
      if (i.getComponent().getClassName().equals(UploadService.class.getName())) {
        Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
      }
    }
    // The upload is complete once the server's file folder holds one file.
    StandIn.await(() -> server.files().list().length == 1);
    StandIn.run(1000);
    ((EditText) fragment().findViewById(R.id.enter_content_edit_text)).setText("周末去爬山了。");
    fragment().findViewById(R.id.reply_button).performClick();
    StandIn.await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

    JsonObject reply = server.find("eventReplies", "topic", "周末去爬山了。");
    assertEquals(3, reply.get("eventId").getAsInt());
    assertEquals(1001, reply.get("userId").getAsInt());
    // attachUrl holds a JSON array as a string; its first object carries the url.
    JsonObject attach = JsonParser.parseString(reply.get("attachUrl").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
    String url = attach.get("url").getAsString();
    assertTrue(url, url.startsWith(server.url() + "/"));
    // The part of the url after server.url() and "/" names the file in server.files(). A length of
    // 3000 shows the whole photo arrived.
    assertEquals(3000, new File(server.files(), url.substring(server.url().length() + 1)).length());

    // back on the topic, the replies reload and show it
    RecyclerView list = detail.findViewById(R.id.recycler_view);
    // The topic's list reloads, is expected to hold two adapter items, and shows the new text.
    StandIn.await(() -> list.getAdapter().getItemCount() == 2 && ClassDynamicSeed.texts(list).contains("周末去爬山了。"));
  }

  @Test
  public void anEmptyReplySendsNothing() {
    // Neither text nor attachment was given.
    fragment().findViewById(R.id.reply_button).performClick();
    StandIn.run(300);
    assertEquals("请填写回复内容，或添加附件", ShadowToast.getTextOfLatestToast());
    // The refusal happens before any request, so no reply save is sent.
    assertEquals(0, sent("hyun/event/saveClassBigEventTopic"));
  }
}
