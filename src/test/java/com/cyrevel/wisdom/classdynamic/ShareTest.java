/*
 * Exercises two share paths. As the student, the share screen sends one invite-info request on
 * open. Each share button is then tapped, and the toast saying the QQ or WeChat client is missing
 * is awaited. As the teacher, class management is opened with an active-code bean in the intent,
 * the invite popup is opened, and its WeChat entry is tapped.
 */
package com.cyrevel.wisdom.classdynamic;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.ClassActiveCodeBean;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;
import com.google.gson.Gson;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.student.activity.StudentShareForPresentsActivity;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/**
 * C35 sharing from the student's share screen and the teacher's class invite: with the invite link from the server, each button hands the
 * share to its platform's SDK, which here finds no QQ or WeChat app installed and the app says so.
 */
@RunWith(PhoneTestRunner.class)
public class ShareTest {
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
   * Counts received requests whose line starts with path and a space. A longer path that merely
   * begins with path is therefore not counted.
   */
  private int sent(String path) {
    int n = 0;
    for (String r : server.received) if (r.startsWith(path + " ")) n++;
    return n;
  }

  @Test
  public void eachShareButtonGoesToItsPlatform() {
    StudentShareForPresentsActivity share = Robolectric.buildActivity(StudentShareForPresentsActivity.class).setup().get();
    // Waits until the screen has sent its single invite-info request.
    StandIn.await(() -> sent("hyun/auth/saveInviteInfo") == 1);
    // Gives the response time to be handled before any share button is tapped.
    StandIn.run(1000);
    share.findViewById(R.id.share_to_qq).performClick();
    StandIn.await(() -> "您还未安装QQ客户端".equals(ShadowToast.getTextOfLatestToast()));
    // Clears the last toast so the next await can only pass on a toast from the next tap.
    ShadowToast.reset();
    share.findViewById(R.id.share_to_wx_circle).performClick();
    StandIn.await(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
    // Tapping the share buttons sends no further invite-info request.
    assertEquals(1, sent("hyun/auth/saveInviteInfo"));
  }

  @Test
  public void aTeacherSharesTheClassInviteFromThePopup() {
    // Replaces the student login from setUp.
    ClassDynamicSeed.logIn(ClassDynamicSeed.TEACHER);
    // The bean is parsed from JSON and put into the intent as a Parcelable extra.
    ClassActiveCodeBean bean = new Gson().fromJson(
        "{\"classId\":11,\"className\":\"三年级(1)班\",\"activeCode\":\"A1B2C3\",\"grade\":3}", ClassActiveCodeBean.class);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherClassManagementControlActivity.class);
    intent.putExtra("FragmentState", 0);
    intent.putExtra("ClassActiveCodeBean", bean);
    TeacherClassManagementControlActivity control =
        Robolectric.buildActivity(TeacherClassManagementControlActivity.class, intent).setup().get();
    StandIn.run(500);
    control.findViewById(R.id.invite_button).performClick();
    StandIn.run(300);
    // The invite opens a PopupWindow rather than an activity, so its view is reached through
    // Robolectric's latest popup.
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    popup.getContentView().findViewById(R.id.we_chat_share_view).performClick();
    StandIn.await(() -> "您还未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
  }
}
