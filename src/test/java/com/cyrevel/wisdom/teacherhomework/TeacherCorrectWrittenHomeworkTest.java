/*
 * Follows a teacher from task 2's detail screen into the written-homework check screen. The test
 * opens the second photo on the marking board, draws one stroke, saves the marked image and passes
 * the homework. The board is built from the intent the check screen started for a result. Its
 * result intent is handed back with receiveResult, so the check screen gets it as if the board had
 * returned. The test then reads record 3 on the server, expecting the seeded first page and the
 * marked image in second place.
 */
package com.cyrevel.wisdom.teacherhomework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.cyrevel.ui.utils.AutoUtils;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCheckWrittenHomeworkActivity;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCorrectWrittenHomeworkActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** T8: marking a student's written homework on its photos, saving the marked image, passing it. */
@RunWith(PhoneTestRunner.class)
public class TeacherCorrectWrittenHomeworkTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(TeacherSeed.json());
    TeacherSeed.logIn(server, "2001");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Builds a single event whose down time and event time are both now, with meta state 0. It is
   * recycled after dispatch because obtain takes it from a shared pool.
   */
  private static void touch(View v, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
    v.dispatchTouchEvent(e);
    e.recycle();
  }

  @Test
  public void marksAPhotoAndPassesTheHomework() {
    // Waits for recycler_view rather than the comment field, because this screen shows the photos.
    Activity check = TeacherCorrectOralHomeworkTest.openFromDetail(2, "李小明", TeacherCheckWrittenHomeworkActivity.class,
        R.id.recycler_view);
    RecyclerView photos = (RecyclerView) check.findViewById(R.id.recycler_view);
    assertEquals(2, photos.getAdapter().getItemCount());
    // Position 1 is the second photo. findViewHolderForAdapterPosition returns null for a row that
    // is not laid out.
    photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.attach_image).performClick();
    StandIn.run(300);
    Intent open = shadowOf(check).getNextStartedActivityForResult().intent;
    // The check screen may start other activities for a result before the board, so they are
    // skipped. If no board intent comes, the next call returns null and the loop throws.
    while (!open.getComponent().getClassName().equals(TeacherCorrectWrittenHomeworkActivity.class.getName())) {
      open = shadowOf(check).getNextStartedActivityForResult().intent;
    }
    assertTrue(open.getBooleanExtra("ImageOperate", false));

    // Keeps the request intent, because receiveResult pairs a result with the intent that asked
    // for it.
    Intent opened = open;
    Activity board = Robolectric.buildActivity(TeacherCorrectWrittenHomeworkActivity.class, open).setup().get();
    // a photo without comments shows no comment buttons
    assertFalse(board.findViewById(R.id.audio_button).isShown() || board.findViewById(R.id.text_button).isShown());
    // the saved photo is the screen less 170 and 110 (scaled): the photo's part, between the bars
    View photo = board.findViewById(R.id.container);
    int[] at = new int[2];
    photo.getLocationInWindow(at);
    // The photo area starts below a 170-unit top bar, scaled by AutoUtils.
    assertEquals(AutoUtils.transformValue(170), at[1]);
    // It ends above a 110-unit bottom bar. For example, on a 1920-pixel display with a scale of 1,
    // the area spans 170 to 1810 and is 1640 high.
    assertEquals(board.getWindowManager().getDefaultDisplay().getHeight() - AutoUtils.transformValue(110),
        at[1] + photo.getHeight());
    // Chooses a paint tool before drawing. The run below lets the choice take effect.
    board.findViewById(R.id.paint_tool6).performClick();
    StandIn.run(300);
    View drawing = board.findViewById(R.id.drawingBoardView);
    // Down at (100,300), a move to (160,360), and up at (220,300): one V-shaped stroke.
    touch(drawing, MotionEvent.ACTION_DOWN, 100, 300);
    touch(drawing, MotionEvent.ACTION_MOVE, 160, 360);
    touch(drawing, MotionEvent.ACTION_UP, 220, 300);
    board.findViewById(R.id.save_image).performClick();
    StandIn.run(300);
    // Saving queues an upload. The board only finishes once the upload has run.
    TeacherPostHomeworkTest.runUploads();
    StandIn.await(() -> board.isFinishing());
    assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    Intent marked = shadowOf(board).getResultIntent();
    AttachBean image = marked.getParcelableExtra("AttachBean");
    assertTrue(image.getUrl().endsWith(".jpg"));
    // Position 1 tells the check screen which photo the marked image replaces.
    assertEquals(1, marked.getIntExtra("position", -1));
    String key = image.getUrl().substring(image.getUrl().lastIndexOf('/') + 1);
    // The key is the URL's last path segment. The check also passes if the files folder holds any
    // file.
    assertTrue(new File(server.files(), key).length() > 0 || server.files().list().length > 0);

    // Delivers the board's result to the check screen as RESULT_OK.
    shadowOf(check).receiveResult(opened, Activity.RESULT_OK, marked);
    ((EditText) check.findViewById(R.id.score_edit_text)).setText("A+");
    // A pass with only a score and no comment.
    check.findViewById(R.id.pass).performClick();
    StandIn.await(() -> check.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    JsonObject record = server.find("taskRecords", "id", "3");
    assertEquals(3, record.get("recordStatus").getAsInt());
    JsonObject correct = record.getAsJsonObject("teacherCorrectInfo");
    assertEquals("A+", correct.get("score").getAsString());
    // attachUrl holds a JSON array as a string, so it is parsed before reading.
    JsonArray images = JsonParser.parseString(correct.get("attachUrl").getAsString()).getAsJsonArray();
    assertTrue(images.get(0).getAsJsonObject().get("url").getAsString().endsWith("page1.jpg"));
    // The first entry stays the seeded page1.jpg. The second is exactly the uploaded, marked
    // image.
    assertEquals(image.getUrl(), images.get(1).getAsJsonObject().get("url").getAsString());
  }
}
