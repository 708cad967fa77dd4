/*
 * Tests the member screen of the control activity, opened with FragmentState 0 and a class bean
 * while logged in as teacher 2001. It covers the member list with its section titles, removal in
 * edit mode, the join switch writing joinStatus and reverting when the server refuses, and the
 * invite share popup. Each test starts from a fresh server built from the seed and logs in during
 * setUp.
 */
package com.cyrevel.wisdom.classmanagement;

import static com.cyrevel.wisdom.classmanagement.ClassManagementSeed.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Switch;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.ClassActiveCodeBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;
import com.google.gson.Gson;
import java.util.Arrays;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A31: a class's members (teachers, students), removing one, the join switch and the invite share. */
@RunWith(PhoneTestRunner.class)
public class ClassMembersTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(ClassManagementSeed.SEED);
    ClassManagementSeed.logIn(ClassManagementSeed.TEACHER, "teacher1", "654321");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** The control activity as a class-list item opens it. */
  private static TeacherClassManagementControlActivity open(String classJson) {
    // Sends the same extras a class-list item does: FragmentState 0 and the bean parsed from JSON
    // with Gson.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherClassManagementControlActivity.class);
    intent.putExtra("FragmentState", 0);
    intent.putExtra("ClassActiveCodeBean", new Gson().fromJson(classJson, ClassActiveCodeBean.class));
    return Robolectric.buildActivity(TeacherClassManagementControlActivity.class, intent).setup().get();
  }

  /**
   * Mirrors seeded class 11 with joinStatus 1, which is why the join switch starts checked.
   */
  private static final String CLASS_11 =
      "{\"classId\":11,\"className\":\"三年级(1)班\",\"activeCode\":\"318801\",\"joinStatus\":1,\"grade\":3,\"classNum\":1}";

  /**
   * Returns the first attached row whose texts include the name, or null if there is none. Only
   * rows the recycler view has currently laid out are searched.
   */
  private static View rowOf(RecyclerView list, String name) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
    }
    return null;
  }

  @Test
  public void showsMembersUnderTitlesAndRemovesOneInEditMode() {
    TeacherClassManagementControlActivity a = open(CLASS_11);
    RecyclerView list = a.findViewById(R.id.class_number_recycler_view);
    StandIn.await(() -> texts(list).contains("张小红"));
    // Each group follows its title, teachers first. Only members of class 11 are listed, so the
    // student seeded in class 12 is absent.
    assertEquals(Arrays.asList("老师", "王老师", "学生", "李小明", "张小红"), texts(list));
    assertEquals("三年级(1)班", ((android.widget.TextView) a.findViewById(R.id.title_class_name)).getText().toString());

    a.findViewById(R.id.edit_button).performClick();
    StandIn.run(300);
    // In edit mode the teacher's row keeps its delete control hidden, while student rows show
    // theirs.
    assertEquals(View.GONE, rowOf(list, "王老师").findViewById(R.id.number_delete).getVisibility());
    View delete = rowOf(list, "张小红").findViewById(R.id.number_delete);
    assertEquals(View.VISIBLE, delete.getVisibility());
    delete.performClick();
    StandIn.await(() -> !texts(list).contains("张小红"));
    assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    // The removal request must name the acting teacher 2001, the removed student 1002 and class
    // 11.
    assertTrue(server.received.stream().anyMatch(r -> r.startsWith("hyun/school/removeActiveClassUser")
        && r.contains("teacherId=2001") && r.contains("userId=1002") && r.contains("classId=11")));
    assertEquals(Arrays.asList("老师", "王老师", "学生", "李小明"), texts(list));
  }

  private long joinStatusCalls() {
    return server.received.stream().filter(r -> r.startsWith("hyun/school/updateJoinStatus")).count();
  }

  @Test
  public void joinSwitchIsSavedAndRevertsWhenTheServerRefuses() {
    TeacherClassManagementControlActivity a = open(CLASS_11);
    Switch allow = a.findViewById(R.id.allow_switch);
    StandIn.await(() -> texts(a.findViewById(R.id.class_number_recycler_view)).contains("张小红"));
    assertTrue(allow.isChecked());
    // The first toggle succeeds: the server's joinStatus for class 11 becomes 0 and the switch is
    // left unchecked.
    allow.performClick();
    StandIn.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(0, server.find("activeClasses", "classId", "11").get("joinStatus").getAsInt());
    assertFalse(allow.isChecked());

    // Removes class 11 from the server so the next update is refused.
    server.list("activeClasses").remove(server.find("activeClasses", "classId", "11"));
    allow.performClick();
    StandIn.await(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
    // The extra second gives any delayed revert time to run before the test checks that the switch
    // turned back off.
    StandIn.run(1000);
    assertFalse(allow.isChecked());
    // Exactly two update requests, one per click, so the refused update is not retried.
    assertEquals(2, joinStatusCalls());
  }

  @Test
  public void inviteIsSharedThroughThePopup() {
    TeacherClassManagementControlActivity a = open(CLASS_11);
    StandIn.await(() -> texts(a.findViewById(R.id.class_number_recycler_view)).contains("张小红"));
    a.findViewById(R.id.invite_button).performClick();
    StandIn.run(300);
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    popup.getContentView().findViewById(R.id.we_chat_share_view).performClick();
    // Sharing to WeChat with no client installed shows the not-installed toast and closes the
    // popup.
    assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    assertFalse(popup.isShowing());
  }
}
