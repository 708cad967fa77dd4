package com.cyrevel.wisdom.minxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** A02 log in, A03 register and A04 reset a forgotten password, against the stand-in server. */
@RunWith(PhoneTestRunner.class)
public class LoginActivityTest {
  /**
   * Passwords and mobiles here are what the tests log in and reset with.
   */
  static final String SEED = "{\"users\":["
      + "{\"userId\":1001,\"userCode\":\"student1\",\"userName\":\"李小明\",\"userType\":\"student\",\"password\":\"123456\",\"mobile\":\"13800000001\"},"
      + "{\"userId\":2001,\"userCode\":\"teacher1\",\"userName\":\"王老师\",\"userType\":\"teacher\",\"password\":\"654321\",\"mobile\":\"13800000002\"}]}";

  private StandInServer server;
  private LoginActivity login;

  @Before
  public void setUp() throws Exception {
    server = StandIn.start(SEED);
    login = Robolectric.buildActivity(LoginActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private void type(int id, String text) {
    ((EditText) login.findViewById(id)).setText(text);
  }

  private void tap(int id, String toast) {
    login.findViewById(id).performClick();
    // Waits until the latest toast equals the expected text, so the tap's reply has been handled.
    StandIn.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
  }

  /** Opens the register or reset screen over the login form and gets a code sent to the mobile. */
  private String codeSent(int screen, String mobile) {
    login.findViewById(screen).performClick();
    // The form is added over the login screen, so this waits until its send button exists.
    StandIn.await(() -> login.findViewById(R.id.send_identify_code) != null);
    type(R.id.account_edit_text, mobile);
    tap(R.id.send_identify_code, "短信发送成功，请注意查收");
    // The code the server sent to that mobile, read straight from its record.
    return server.lastCode(mobile);
  }

  private void submit(String account, String password) {
    ((EditText) login.findViewById(R.id.login_account)).setText(account);
    ((EditText) login.findViewById(R.id.login_password)).setText(password);
    login.findViewById(R.id.login_login).performClick();
  }

  @Test
  public void teacherLogsInAndTheTeacherHomeOpens() {
    submit("teacher1", "654321");
    StandIn.await(() -> login.isFinishing());
    Intent next = shadowOf(login).getNextStartedActivity();
    assertEquals(TeacherHomeActivity.class.getName(), next.getComponent().getClassName());
    // 2001 is the teacher's id in the seed.
    assertEquals(2001, WisDomApplication.getInstance().getUserModule().getUserId());
    assertEquals("王老师", UserSharedPreferences.getUserModule(RuntimeEnvironment.getApplication()).getUserName());
  }

  @Test
  public void wrongPasswordShowsTheServersMessage() {
    submit("student1", "000000");
    StandIn.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(!login.isFinishing());
    // After the failed login the application's user reports id -999.
    assertEquals(-999, WisDomApplication.getInstance().getUserModule().getUserId());
  }

  @Test
  public void emptyFieldsShowTheCodesToastAndSendNothing() {
    submit("", "123456");
    StandIn.await(() -> "账号不能为空".equals(ShadowToast.getTextOfLatestToast()));
    submit("student1", "");
    StandIn.await(() -> "密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
    // Both checks happen on the phone: the server receives no request at all.
    assertTrue(server.received.isEmpty());
    assertNull(shadowOf(login).getNextStartedActivity());
  }

  @Test
  public void newTeacherRegistersWithTheSmsCodeAndThenLogsIn() {
    String code = codeSent(R.id.login_register, "13900000009");
    type(R.id.nickname_edit_text, "赵老师");
    type(R.id.password_text, "abcdef");
    // Picks a code sure to differ from the one sent: 111111 if the sent code is 000000, otherwise
    // 000000.
    type(R.id.identify_code_edit_text, code.equals("000000") ? "111111" : "000000");
    tap(R.id.confirm_button, "验证码错误");
    type(R.id.identify_code_edit_text, code);
    login.findViewById(R.id.choose_teacher).performClick();
    StandIn.await(() -> true); // lets the tap's 200 ms animation end, which the next tap waits for
    tap(R.id.confirm_button, "注册成功");
    // A successful registration closes the form.
    StandIn.await(() -> login.findViewById(R.id.nickname_edit_text) == null);

    // The new account logs in with its mobile number as the account name.
    submit("13900000009", "abcdef");
    StandIn.await(() -> login.isFinishing());
    assertEquals(TeacherHomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    assertEquals("赵老师", WisDomApplication.getInstance().getUserModule().getUserName());
  }

  @Test
  public void registerChecksItsFieldsBeforeSending() {
    login.findViewById(R.id.login_register).performClick();
    StandIn.await(() -> login.findViewById(R.id.send_identify_code) != null);
    tap(R.id.send_identify_code, "手机号码不可为空");
    tap(R.id.confirm_button, "用户名不可为空");
    type(R.id.nickname_edit_text, "赵老师");
    type(R.id.account_edit_text, "13900000009");
    type(R.id.identify_code_edit_text, "123456");
    type(R.id.password_text, "abc");
    // "abc" has 3 characters, under the minimum of 6.
    tap(R.id.confirm_button, "密码长度必须在6-20之间");
    // None of these failures sends anything to the server.
    assertTrue(server.received.isEmpty());
  }

  @Test
  public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
    String code = codeSent(R.id.forget_password, "13800000001");
    type(R.id.identify_code_edit_text, code);
    type(R.id.new_password_text, "newpass1");
    tap(R.id.confirm_button, "重置密码成功");
    StandIn.await(() -> login.findViewById(R.id.new_password_text) == null);

    // The old password no longer works after the reset.
    submit("student1", "123456");
    StandIn.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    submit("student1", "newpass1");
    StandIn.await(() -> login.isFinishing());
    assertEquals(StudentHomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
  }
}
