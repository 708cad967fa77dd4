/*
 * Drives the profile screen end to end against a server seeded with one student and one teacher,
 * checking each change on screen, in the server's user record and in the locally stored user.
 * Every test stores a user and account through open before the activity is built, then clicks rows
 * and dialogs and passes conditions to StandIn.await before checking results. Services the screen
 * starts are queued and do not run until runStartedServices is called, so the avatar and mobile
 * tests must call it at the point where the upload or the user refresh should happen. The server
 * is started fresh for each test and stopped after it.
 */
package com.cyrevel.wisdom.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.UserInfoActivity;
import com.cyrevel.wisdom.minxue.upload.UpLoadFileBean;
import com.cyrevel.wisdom.minxue.upload.UploadService;
import com.cyrevel.wisdom.preferences.AccountLoginPreferences;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.service.UpdateUserInformationService;
import com.cyrevel.wisdom.teacher.activity.TeacherClassManagementControlActivity;
import java.io.File;
import java.nio.file.Files;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A18 profile: view and edit its fields, the avatar through the upload manager (A28), A18e the mobile. */
@RunWith(PhoneTestRunner.class)
public class UserInfoActivityTest {
  /**
   * The student's mobileStatus is 1 and it has no isClassManage field, while the teacher has
   * mobileStatus 0 and isClassManage 1; the true-name and mobile tests depend on these values.
   */
  static final String STUDENT = "{\"userId\":1001,\"userCode\":\"student1\",\"userName\":\"李小明\",\"userEngName\":\"小明\","
      + "\"userType\":\"student\",\"userSex\":\"男\",\"signature\":\"好好学习\",\"idno\":\"110101201001011234\","
      + "\"mobile\":\"13800000001\",\"mobileStatus\":1,\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\"}";
  static final String TEACHER = "{\"userId\":2001,\"userCode\":\"teacher1\",\"userName\":\"王老师\",\"userType\":\"teacher\","
      + "\"userSex\":\"女\",\"mobileStatus\":0,\"isClassManage\":1,\"schoolId\":1,\"schoolName\":\"实验小学\",\"classId\":11,\"className\":\"三年级(1)班\"}";
  /**
   * Each user JSON has a single closing brace, so replace("}", ...) adds exactly one password
   * field before it, e.g. ...班"} becomes ...班","password":"123456"}.
   */
  static final String SEED = "{\"users\":["
      + STUDENT.replace("}", ",\"password\":\"123456\"}") + ","
      + TEACHER.replace("}", ",\"password\":\"654321\"}") + "]}";

  private StandInServer server;

  /**
   * A new server per test, so edits made by one test never reach another.
   */
  @Before
  public void setUp() throws Exception {
    server = StandIn.start(SEED);
  }

  @After
  public void tearDown() {
    // System properties are shared across the JVM, so a photo path set by one test is cleared here
    // and cannot carry into the next.
    System.clearProperty("takephoto.images");
    // The failed-upload test has already stopped the server itself, so stop runs a second time in
    // that case.
    server.stop();
  }

  /**
   * The user JSON and the account must be in preferences before setup(), because the activity
   * fills its rows while it is created.
   */
  private static UserInfoActivity open(String user, String account, String password) {
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), user);
    AccountLoginPreferences.catchAccount(RuntimeEnvironment.getApplication(), account, password);
    return Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup().get();
  }

  private static String text(UserInfoActivity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  private static UserModule stored() {
    return UserSharedPreferences.getUserModule(RuntimeEnvironment.getApplication());
  }

  /** Runs the services the app started since the last call, as the system would. */
  private static void runStartedServices() {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    // Drains the started-service queue; an Intent naming neither service is still dequeued, so it
    // is dropped rather than left for a later call.
    for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
      String name = i.getComponent().getClassName();
      if (name.equals(UploadService.class.getName())) {
        // startCommand(0, 1) delivers the Intent with no flags and start id 1.
        Robolectric.buildService(UploadService.class, i).create().startCommand(0, 1);
      } else if (name.equals(UpdateUserInformationService.class.getName())) {
        Robolectric.buildService(UpdateUserInformationService.class, i).create().startCommand(0, 1);
      }
    }
  }

  /**
   * Shared by the text rows: clicks the row, waits for its edit field to exist, types the value
   * and confirms.
   */
  private static void edit(UserInfoActivity a, int row, String value) {
    a.findViewById(row).performClick();
    StandIn.await(() -> a.findViewById(R.id.modify_info_edit_text) != null);
    ((EditText) a.findViewById(R.id.modify_info_edit_text)).setText(value);
    a.findViewById(R.id.confirm_button).performClick();
  }

  /**
   * A saved nickname must show in the row, in the server's userEngName, in the stored user and as
   * the success toast.
   */
  @Test
  public void profileShowsTheUserAndANewNicknameIsSavedEverywhere() {
    UserInfoActivity a = open(STUDENT, "student1", "123456");
    assertEquals("student1", text(a, R.id.account_text));
    assertEquals("小明", text(a, R.id.nickname_text));
    assertEquals("好好学习", text(a, R.id.signature_text));
    assertEquals("13800000001", text(a, R.id.phone_text));
    assertEquals("三年级(1)班", text(a, R.id.class_text));

    edit(a, R.id.nickname_view, "明明");
    StandIn.await(() -> "明明".equals(text(a, R.id.nickname_text)));
    assertEquals("明明", server.find("users", "userId", "1001").get("userEngName").getAsString());
    assertEquals("明明", stored().getUserEngName());
    assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
  }

  /**
   * The ID number is 17 characters against the 18 required, and the student number is 11
   * characters against the 19 required; neither may produce a modifyUserInfo request.
   */
  @Test
  public void idNumberAndStudentNumberMustHaveTheirLengthAndSendNothingOtherwise() {
    UserInfoActivity a = open(STUDENT, "student1", "123456");
    edit(a, R.id.identify_code_view, "11010120100101123");
    StandIn.await(() -> "身份证号必须是18位".equals(ShadowToast.getTextOfLatestToast()));
    // The back press and the wait close the first edit before the next row is clicked.
    a.onBackPressed();
    StandIn.run(300);
    edit(a, R.id.xjh_view, "G1234567890");
    StandIn.await(() -> "必须是19位".equals(ShadowToast.getTextOfLatestToast()));
    for (String r : server.received) assertTrue(r, !r.startsWith("hyun/user/modifyUserInfo"));
  }

  /**
   * The student's JSON has no isClassManage field, so the click must not open the edit field even
   * after the 600 ms run.
   */
  @Test
  public void studentWithoutClassManagementCannotEditTheTrueName() {
    UserInfoActivity a = open(STUDENT, "student1", "123456");
    a.findViewById(R.id.true_name_view).performClick();
    StandIn.run(600);
    assertNull(a.findViewById(R.id.modify_info_edit_text));
  }

  /**
   * The teacher has isClassManage 1, so the true name can be edited, and the new name must also
   * reach the student_name view.
   */
  @Test
  public void teacherChangesTrueNameAndSexFromTheBottomPopup() {
    UserInfoActivity a = open(TEACHER, "teacher1", "654321");
    edit(a, R.id.true_name_view, "王丽");
    StandIn.await(() -> "王丽".equals(text(a, R.id.true_name_text)));
    assertEquals("王丽", text(a, R.id.student_name));
    assertEquals("王丽", server.find("users", "userId", "2001").get("userName").getAsString());

    a.findViewById(R.id.sex_view).performClick();
    StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    ListView list = popup.getContentView().findViewById(R.id.remark_list);
    list.performItemClick(null, 1, 0); // row 0 is the title, row 1 is 男
    StandIn.await(() -> "男".equals(text(a, R.id.sex_text)));
    assertEquals("男", server.find("users", "userId", "2001").get("userSex").getAsString());
    assertEquals("男", stored().getUserSex());
  }

  /**
   * 20000 bytes in the pattern (byte) (i * 7) repeat every 256 values, so a truncated or reordered
   * upload fails the byte-for-byte comparison.
   */
  @Test
  public void newAvatarIsUploadedAndItsAddressSavedAsLogoUrl() throws Exception {
    File photo = File.createTempFile("head", ".jpg");
    byte[] bytes = new byte[20000];
    for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
    Files.write(photo.toPath(), bytes);
    System.setProperty("takephoto.images", photo.getPath());

    UserInfoActivity a = open(TEACHER, "teacher1", "654321");
    a.findViewById(R.id.user_photo).performClick();
    StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
    shadowOf(choose).clickOnItem(1); // from the album
    StandIn.await(() -> a.findViewById(R.id.upload_progress).getVisibility() == View.VISIBLE);
    // The upload service runs only now, after the progress bar has appeared.
    runStartedServices();
    StandIn.await(() -> !TextUtils.isEmpty(stored().getLogoUrl()));

    // logoUrl must be server.url() plus "/" and a path; substring(url length + 1) removes both,
    // leaving the path under server.files() where the uploaded bytes were written.
    String logoUrl = stored().getLogoUrl();
    assertTrue(logoUrl, logoUrl.startsWith(server.url() + "/"));
    assertEquals(logoUrl, server.find("users", "userId", "2001").get("logoUrl").getAsString());
    File uploaded = new File(server.files(), logoUrl.substring(server.url().length() + 1));
    assertArrayEquals(bytes, Files.readAllBytes(uploaded.toPath()));
    assertEquals(View.GONE, a.findViewById(R.id.upload_progress).getVisibility());
    assertTrue(server.received.toString().contains("xddfile/getQiNiuAccessToken"));
  }

  /**
   * The first runStartedServices drains anything started while the screen opened, so later calls
   * run only the refresh that follows each bind or unbind.
   */
  @Test
  public void bindAndUnbindAMobileWithAnSmsCode() {
    UserInfoActivity a = open(TEACHER, "teacher1", "654321");
    runStartedServices();
    a.findViewById(R.id.phone_view).performClick();
    StandIn.await(() -> a.findViewById(R.id.mobile_edit_text) != null);
    ((EditText) a.findViewById(R.id.mobile_edit_text)).setText("13900000002");
    a.findViewById(R.id.send_identify_code).performClick();
    StandIn.await(() -> "短信发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
    ((EditText) a.findViewById(R.id.identify_code_edit_text)).setText(server.lastCode("13900000002"));
    a.findViewById(R.id.confirm_button).performClick();
    StandIn.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    // Binding sets mobileStatus from the seeded 0 to 1; the unbind below must set it back to 0 and
    // empty the phone row.
    assertEquals(1, server.find("users", "userId", "2001").get("mobileStatus").getAsInt());
    runStartedServices();
    StandIn.await(() -> "13900000002".equals(text(a, R.id.phone_text)));

    a.findViewById(R.id.phone_view).performClick();
    StandIn.await(() -> a.findViewById(R.id.mobile_edit_text) != null);
    assertEquals("13900000002", ((EditText) a.findViewById(R.id.mobile_edit_text)).getText().toString());
    a.findViewById(R.id.send_identify_code).performClick();
    StandIn.await(() -> "短信发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
    ((EditText) a.findViewById(R.id.identify_code_edit_text)).setText(server.lastCode("13900000002"));
    a.findViewById(R.id.confirm_button).performClick();
    StandIn.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(0, server.find("users", "userId", "2001").get("mobileStatus").getAsInt());
    runStartedServices();
    StandIn.await(() -> text(a, R.id.phone_text).isEmpty());
  }

  /**
   * The code is chosen to differ from the one sent: "111111" if the last code was "000000",
   * otherwise "000000". The server's message is shown, and mobileStatus stays 0.
   */
  @Test
  public void wrongSmsCodeShowsTheServersMessage() {
    UserInfoActivity a = open(TEACHER, "teacher1", "654321");
    a.findViewById(R.id.phone_view).performClick();
    StandIn.await(() -> a.findViewById(R.id.mobile_edit_text) != null);
    ((EditText) a.findViewById(R.id.mobile_edit_text)).setText("13900000002");
    a.findViewById(R.id.send_identify_code).performClick();
    StandIn.await(() -> "短信发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
    ((EditText) a.findViewById(R.id.identify_code_edit_text)).setText("000000".equals(server.lastCode("13900000002")) ? "111111" : "000000");
    a.findViewById(R.id.confirm_button).performClick();
    StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(0, server.find("users", "userId", "2001").get("mobileStatus").getAsInt());
  }

  /**
   * With the server stopped before the upload service runs, no token can be fetched, so the
   * failure toast and the upload_error view are expected.
   */
  @Test
  public void failedUploadShowsTheErrorAndATapSendsTheSamePhotoAgain() throws Exception {
    File photo = File.createTempFile("head", ".jpg");
    Files.write(photo.toPath(), new byte[2048]);
    System.setProperty("takephoto.images", photo.getPath());
    UserInfoActivity a = open(TEACHER, "teacher1", "654321");
    a.findViewById(R.id.user_photo).performClick();
    StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    StandIn.await(() -> a.findViewById(R.id.upload_progress).getVisibility() == View.VISIBLE);
    server.stop(); // the network is gone: no upload token
    runStartedServices();
    StandIn.await(() -> "头像更新失败".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(View.VISIBLE, a.findViewById(R.id.upload_error).getVisibility());

    a.findViewById(R.id.user_photo).performClick();
    StandIn.run(300);
    // The second tap must start UploadService again with a bean whose file path is the same
    // temporary file.
    Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(UploadService.class.getName(), again.getComponent().getClassName());
    UpLoadFileBean bean = again.getParcelableExtra("com.cyrevel.upload.data");
    assertEquals(photo.getPath(), bean.getFilePath());
  }

  /**
   * The class row opens the active-code entry, and the school row starts the class management
   * activity with FragmentState 2.
   */
  @Test
  public void classAndSchoolRowsOpenJoiningAClassAndChoosingASchool() {
    UserInfoActivity a = open(STUDENT, "student1", "123456");
    a.findViewById(R.id.class_view).performClick();
    StandIn.await(() -> a.findViewById(R.id.enter_active_code) != null);
    a.onBackPressed();
    StandIn.run(300);
    a.findViewById(R.id.school_view).performClick();
    StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(TeacherClassManagementControlActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(2, next.getIntExtra("FragmentState", -1));
  }
}
