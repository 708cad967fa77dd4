/*
 * Holds the shared JSON seed each test starts its server with, the stored-user JSON for each
 * login, and helpers that search the view tree by text. Each login string serves twice: as the
 * user the app stores, and, with a password appended, as the server's user record, so ids and
 * fields match on both sides. The text helpers walk the tree depth first in child order.
 */
package com.cyrevel.wisdom.classmanagement;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cyrevel.wisdom.preferences.AccountLoginPreferences;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.service.UpdateUserInformationService;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The seed of the class-management tests, the users they log in as, and finding texts on screen. */
final class ClassManagementSeed {
  private ClassManagementSeed() {}

  /**
   * Student 1001, a member of class 11 at school 1.
   */
  static final String STUDENT = "{\"userId\":1001,\"userCode\":\"student1\",\"userName\":\"李小明\",\"userType\":\"student\","
      + "\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\",\"grade\":3,\"isVip\":1}";
  static final String TEACHER = "{\"userId\":2001,\"userCode\":\"teacher1\",\"userName\":\"王老师\",\"userType\":\"teacher\","
      + "\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\",\"grade\":3,"
      + "\"isClassManage\":1,\"isVip\":1}";
  /**
   * A schoolId of -9 is what the choose-school tests treat as having no school yet. isClassManage
   * 1 lets the class-management buttons act.
   */
  static final String TEACHER_NO_SCHOOL = "{\"userId\":2003,\"userCode\":\"teacher3\",\"userName\":\"陈老师\","
      + "\"userType\":\"teacher\",\"schoolId\":-9,\"isClassManage\":1,\"isVip\":1}";

  /**
   * Each login string becomes a server record by replacing its single closing brace with a
   * password field and a new brace. This works only because those strings contain no nested
   * objects. Class 12 has joinStatus 0, so joining it is refused. Teacher 2001 belongs to classes
   * 11 and 12 but not 13, which the join and pull tests add. Areas link to cities through pid, and
   * schools link to areas through regionId.
   */
  static final String SEED = "{\"users\":["
      + STUDENT.replace("}", ",\"password\":\"123456\"}") + ","
      + TEACHER.replace("}", ",\"password\":\"654321\"}") + ","
      + TEACHER_NO_SCHOOL.replace("}", ",\"password\":\"654321\"}") + ","
      + "{\"userId\":1002,\"userCode\":\"student2\",\"userName\":\"张小红\",\"userType\":\"student\",\"schoolId\":1,\"classId\":11},"
      + "{\"userId\":1003,\"userCode\":\"student3\",\"userName\":\"赵小刚\",\"userType\":\"student\",\"schoolId\":1,\"classId\":12},"
      + "{\"userId\":2002,\"userCode\":\"teacher2\",\"userName\":\"刘老师\",\"userType\":\"teacher\",\"schoolId\":1,\"classId\":13}],"
      + "\"activeClasses\":["
      + "{\"classId\":11,\"className\":\"三年级(1)班\",\"activeCode\":\"318801\",\"joinStatus\":1,\"grade\":3,\"classNum\":1,\"schoolId\":1},"
      + "{\"classId\":12,\"className\":\"三年级(2)班\",\"activeCode\":\"318802\",\"joinStatus\":0,\"grade\":3,\"classNum\":2,\"schoolId\":1},"
      + "{\"classId\":13,\"className\":\"四年级(1)班\",\"activeCode\":\"418801\",\"joinStatus\":1,\"grade\":4,\"classNum\":1,\"schoolId\":1}],"
      + "\"classUsers\":["
      + "{\"classId\":11,\"userId\":2001,\"userType\":\"teacher\",\"auditStuatus\":1,"
      + "\"disciplineList\":[{\"disciplineCode\":\"Chinese\"},{\"disciplineCode\":\"Math\"}]},"
      + "{\"classId\":12,\"userId\":2001,\"userType\":\"teacher\",\"auditStuatus\":1,\"disciplineList\":[{\"disciplineCode\":\"Chinese\"}]},"
      + "{\"classId\":13,\"userId\":2002,\"userType\":\"teacher\",\"auditStuatus\":1,\"disciplineList\":[{\"disciplineCode\":\"English\"}]},"
      + "{\"classId\":11,\"userId\":1001,\"userType\":\"student\",\"auditStuatus\":1},"
      + "{\"classId\":11,\"userId\":1002,\"userType\":\"student\",\"auditStuatus\":1},"
      + "{\"classId\":12,\"userId\":1003,\"userType\":\"student\",\"auditStuatus\":0}],"
      + "\"regionAreas\":["
      + "{\"id\":110101,\"regionName\":\"东城区\",\"pid\":\"110100\",\"firstLetter\":\"D\"},"
      + "{\"id\":110108,\"regionName\":\"海淀区\",\"pid\":\"110100\",\"firstLetter\":\"H\"},"
      + "{\"id\":440305,\"regionName\":\"南山区\",\"pid\":\"440300\",\"firstLetter\":\"N\"}],"
      + "\"schools\":["
      + "{\"id\":1,\"schoolName\":\"实验小学\",\"regionId\":\"110108\"},"
      + "{\"id\":2,\"schoolName\":\"中关村第一小学\",\"regionId\":\"110108\"},"
      + "{\"id\":4,\"schoolName\":\"南山实验学校\",\"regionId\":\"440305\"}]}";

  /** Logs the user in the app's way: the stored user and the stored account the silent re-login uses. */
  static void logIn(String user, String account, String password) {
    // Writes both the stored user and the account with its password. The screens read the user
    // from these preferences, not from the server.
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), user);
    AccountLoginPreferences.catchAccount(RuntimeEnvironment.getApplication(), account, password);
  }

  /** Runs the user-refresh service the app started, as the system would. */
  static void runUpdateUserService(Intent started) {
    // Builds the IntentService from the intent the app started, creates it and delivers one start
    // command with start id 1. The service therefore runs in the test's own thread.
    Robolectric.buildIntentService(UpdateUserInformationService.class, started).create().startCommand(0, 1);
  }

  /** The texts of the TextViews under a view, in order. */
  static List<String> texts(View view) {
    // The result can include header and label texts, not only data rows, because every visible
    // TextView is collected.
    List<String> out = new ArrayList<>();
    collect(view, out);
    return out;
  }

  private static void collect(View view, List<String> out) {
    // A null view yields nothing. Views that are not VISIBLE are skipped together with their whole
    // subtree, so only what is shown is collected.
    if (view == null || view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) out.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
    }
  }

  /** The ancestor with that id of the view with that text under a view (the row that takes the tap). */
  static View rowWithText(View view, String text, int rowId) {
    // Starts from the first view whose text matches and climbs through its parents to the one with
    // the row id, which is the view that handles the tap. If the text is not found, the result is
    // null.
    View v = withText(view, text);
    while (v != null && v.getId() != rowId) v = (View) v.getParent();
    return v;
  }

  /** The first view under a view whose own text is the given one, or null. */
  static View withText(View view, String text) {
    // Matches the whole text exactly. Unlike texts(), it does not check visibility, so a hidden
    // view can still match.
    if (view == null) return null;
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = withText(group.getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

}
