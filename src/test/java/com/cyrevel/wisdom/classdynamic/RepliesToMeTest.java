/*
 * Checks the screen listing the logged-in student's replies that others commented on. User 1001's
 * reply to event 2 shows with the teacher's comment, and reply 1, by user 1002, is left out. The
 * test answers that comment through the input box, then praises the reply. Each change is checked
 * both on screen and in the server's collections, found with server.find.
 */
package com.cyrevel.wisdom.classdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.ClassDynamicReplyActivity;
import com.cyrevel.wisdom.minxue.R;
import com.google.gson.JsonObject;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import server.StandInServer;

/** C32 "replies to me": the student's reply the teacher commented on, answered and praised from there. */
@RunWith(PhoneTestRunner.class)
public class RepliesToMeTest {
  /**
   * A fresh server per test, started in setUp and stopped in tearDown.
   */
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(ClassDynamicSeed.SEED);
    ClassDynamicSeed.logIn(ClassDynamicSeed.STUDENT);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Returns the first laid-out list child whose flattened text contains text, or null. Only
   * children the RecyclerView has attached count, so callers poll with StandIn.await until the row
   * exists.
   */
  private static View row(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (ClassDynamicSeed.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
    }
    return null;
  }

  @Test
  public void theStudentAnswersTheTeachersCommentAndPraisesTheReply() {
    ClassDynamicReplyActivity replies = Robolectric.buildActivity(ClassDynamicReplyActivity.class).setup().get();
    RecyclerView list = replies.findViewById(R.id.recycler_view);
    StandIn.await(() -> row(list, "王老师：说得好，要多读书。") != null);
    assertTrue(ClassDynamicSeed.texts(list).contains("我喜欢《西游记》"));
    // The reply mentioning this book belongs to user 1002, not the logged-in student.
    assertTrue(!ClassDynamicSeed.texts(list).contains("夏洛的网"));

    // Tapping the comment text picks its author as the target, so the input hint names who the
    // answer goes to.
    row(list, "王老师：说得好").findViewById(R.id.comment_text).performClick();
    StandIn.run(300);
    EditText input = replies.findViewById(R.id.comment_edit_text);
    assertEquals("回复王老师:", input.getHint().toString());
    input.setText("谢谢老师");
    // Enter is sent as a down then up pair, as a real key press reaches the field.
    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    StandIn.await(() -> row(list, "李小明 回复 王老师：谢谢老师") != null);
    // The stored comment has topicId 2 and replyUserId 2001, which ties the answer to event 2 and
    // to the teacher it replies to.
    JsonObject sent = server.find("eventComments", "content", "谢谢老师");
    assertEquals(2, sent.get("topicId").getAsInt());
    assertEquals(2001, sent.get("replyUserId").getAsInt());

    // Reply 2 starts with an empty praiseUserIds. One praise from user 1001 therefore shows a
    // count of 1 and stores [1001].
    row(list, "我喜欢《西游记》").findViewById(R.id.praise_view).performClick();
    StandIn.await(() -> ((TextView) row(list, "我喜欢《西游记》").findViewById(R.id.praise_text)).getText().toString().equals("1"));
    assertEquals("[1001]", server.find("eventReplies", "id", "2").getAsJsonArray("praiseUserIds").toString());
    // what was shown is no longer new
    assertTrue(server.find("topicTipsSeen", "userId", "1001").toString().contains("c1"));
  }
}
