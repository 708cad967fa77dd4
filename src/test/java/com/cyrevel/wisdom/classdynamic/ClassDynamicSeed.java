/*
 * Holds the fixture shared by the class-dynamic tests. SEED is the data each test hands to
 * StandIn.start. STUDENT and TEACHER are stored-user JSON for logging in as user 1001 or user
 * 2001. texts and its recursive helper collect flatten a view tree's visible text for contains
 * checks. Each test calls StandIn.start with SEED, then logIn, and only then builds activities, so
 * screens read the logged-in user and the seeded server from their first load.
 */
package com.cyrevel.wisdom.classdynamic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import org.robolectric.RuntimeEnvironment;

/** The seed of the class-dynamic tests (the start's users, the teacher's classes, classmates, and /tmp/wb/seed-ClassDynamic.json) and logging in. */
final class ClassDynamicSeed {
  /**
   * Not instantiable; every member is static.
   */
  private ClassDynamicSeed() {}

  /**
   * Collections by name: users, classUsers linking user 2001 to classes 11 and 12, three events
   * all in class 11, two replies to event 2 (only reply 1 is praised, by 2001), two comments, and
   * per-user schedules. Each schedule content is itself a JSON string, hence the doubled escaping.
   * The teacher's classInfoList has three entries but only two distinct classIds, because class 11
   * appears under two disciplines. In class 11, the users other than 1001 are 1002 and 1004, while
   * 1003 is in class 12.
   */
  static final String SEED =
      "{\"users\":[{\"userId\":1001,\"userCode\":\"student1\",\"password\":\"123456\",\"userType\":\"student\",\"userName\":\"李小明\",\"userEngName\":\"小明\",\"userSex\":\"男\",\"mobile\":\"13800000001\",\"mobileStatus\":1,\"token\":\"t1001\",\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\",\"grade\":3,\"isVip\":1,\"endTime\":\"2027-12-31\"},{\"userId\":2001,\"userCode\":\"teacher1\",\"password\":\"654321\",\"userType\":\"teacher\",\"userName\":\"王老师\",\"userSex\":\"女\",\"mobile\":\"13800000002\",\"mobileStatus\":1,\"token\":\"t2001\",\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\",\"grade\":3,\"isClassManage\":1,\"isVip\":1,\"endTime\":\"2027-12-31\",\"classInfoList\":[{\"classId\":11,\"className\":\"三年级(1)班\",\"grade\":3,\"gradeName\":\"三年级\",\"disciplineCode\":\"math\",\"disciplineName\":\"数学\"},{\"classId\":12,\"className\":\"三年级(2)班\",\"grade\":3,\"gradeName\":\"三年级\",\"disciplineCode\":\"math\",\"disciplineName\":\"数学\"},{\"classId\":11,\"className\":\"三年级(1)班\",\"grade\":3,\"gradeName\":\"三年级\",\"disciplineCode\":\"chinese\",\"disciplineName\":\"语文\"}]},{\"userId\":1002,\"userCode\":\"student2\",\"password\":\"123456\",\"userType\":\"student\",\"userName\":\"张小红\",\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\",\"grade\":3},{\"userId\":1003,\"userCode\":\"student3\",\"password\":\"123456\",\"userType\":\"student\",\"userName\":\"赵小刚\",\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":12,\"className\":\"三年级(2)班\",\"grade\":3},{\"userId\":1004,\"userCode\":\"student4\",\"password\":\"123456\",\"userType\":\"student\",\"userName\":\"孙小丽\",\"userSex\":\"女\",\"mobile\":\"13800000007\",\"mobileStatus\":1,\"token\":\"t1004\",\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\",\"grade\":3,\"isVip\":0}]"
      + ",\"classUsers\":[{\"classId\":11,\"userId\":2001},{\"classId\":12,\"userId\":2001}]"
      + ",\"events\":[{\"id\":1,\"classId\":11,\"userId\":2001,\"userName\":\"王老师\",\"eventType\":\"normal\",\"topic\":\"春游通知\",\"content\":\"下周三全班去植物园春游，请带好午餐。\",\"createTime\":\"2026-12-10 08:30:00\",\"attachUrl\":\"\"},{\"id\":2,\"classId\":11,\"userId\":2001,\"userName\":\"王老师\",\"eventType\":\"topic\",\"topic\":\"你最喜欢的一本书\",\"content\":\"说说你最近读过的最喜欢的一本书，为什么喜欢它？\",\"createTime\":\"2026-12-12 09:00:00\",\"attachUrl\":\"\"},{\"id\":3,\"classId\":11,\"userId\":2001,\"userName\":\"王老师\",\"eventType\":\"topic\",\"topic\":\"周末做了什么\",\"content\":\"和大家分享一下你的周末。\",\"createTime\":\"2026-12-14 18:00:00\",\"attachUrl\":\"\"}]"
      + ",\"eventReplies\":[{\"id\":1,\"eventId\":2,\"userId\":1002,\"userName\":\"张小红\",\"topic\":\"我喜欢《夏洛的网》，友情很感人。\",\"createTime\":\"2026-12-12 19:20:00\",\"attachUrl\":\"\",\"praiseUserIds\":[2001]},{\"id\":2,\"eventId\":2,\"userId\":1001,\"userName\":\"李小明\",\"topic\":\"我喜欢《西游记》，孙悟空很厉害。\",\"createTime\":\"2026-12-13 20:05:00\",\"attachUrl\":\"\",\"praiseUserIds\":[]}]"
      + ",\"eventComments\":[{\"id\":1,\"topicId\":2,\"userId\":2001,\"userName\":\"王老师\",\"replyUserId\":-1,\"replyUserName\":\"\",\"content\":\"说得好，要多读书。\"},{\"id\":2,\"topicId\":1,\"userId\":1001,\"userName\":\"李小明\",\"replyUserId\":-1,\"replyUserName\":\"\",\"content\":\"我也读过这本！\"}]"
      + ",\"schedules\":[{\"userId\":1001,\"content\":\"{\\\"101\\\":{\\\"text\\\":\\\"语文\\\",\\\"color\\\":\\\"fec02f\\\"},\\\"102\\\":{\\\"text\\\":\\\"数学\\\",\\\"color\\\":\\\"31dc74\\\"},\\\"201\\\":{\\\"text\\\":\\\"英语\\\",\\\"color\\\":\\\"358cf3\\\"}}\"},{\"userId\":2001,\"content\":\"{\\\"101\\\":{\\\"text\\\":\\\"语文\\\",\\\"color\\\":\\\"fec02f\\\"},\\\"301\\\":{\\\"text\\\":\\\"语文\\\",\\\"color\\\":\\\"fec02f\\\"}}\"}]}";

  /**
   * A subset of user 1001's seed record without the password, in the shape logIn stores. Its
   * userId, token and classId match that record.
   */
  static final String STUDENT = "{\"userId\":1001,\"userCode\":\"student1\",\"userType\":\"student\",\"userName\":\"李小明\","
      + "\"token\":\"t1001\",\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\",\"grade\":3,\"isVip\":1}";
  /**
   * The same for user 2001, keeping isClassManage so the teacher screens see a class manager.
   */
  static final String TEACHER = "{\"userId\":2001,\"userCode\":\"teacher1\",\"userType\":\"teacher\",\"userName\":\"王老师\","
      + "\"token\":\"t2001\",\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\",\"grade\":3,"
      + "\"isClassManage\":1,\"isVip\":1}";

  /** Logs the user in as the app does after login (its stored user JSON). */
  static void logIn(String userJson) {
    // Call this after StandIn.start and before building an activity, as every setUp does. Calling
    // it again switches users, as ShareTest does for the teacher.
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), userJson);
  }

  /** The texts of the shown text views under a view, in order, joined by "|". */
  static String texts(View view) {
    // The walk is depth-first, parent before children, so a row's texts come in layout order and
    // "|" follows each text. For example, two visible TextViews "A" and "B" under one layout give
    // "A|B|", while a hidden root gives "".
    StringBuilder sb = new StringBuilder();
    collect(view, sb);
    return sb.toString();
  }

  private static void collect(View view, StringBuilder sb) {
    // A view that is not VISIBLE prunes its whole subtree, so text inside GONE or INVISIBLE views
    // never matches.
    if (view.getVisibility() != View.VISIBLE) return;
    // TextView subclasses such as EditText and Button count too. A ViewGroup is not a TextView, so
    // each view adds text at most once.
    if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
    }
  }
}
