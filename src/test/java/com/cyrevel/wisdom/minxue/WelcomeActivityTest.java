package com.cyrevel.wisdom.minxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import java.time.Duration;
import launcher.PhoneTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A01: the splash routes by the stored user. */
@RunWith(PhoneTestRunner.class)
public class WelcomeActivityTest {

  private static String next(WelcomeActivity a) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    assertTrue(a.isFinishing());
    Intent intent = shadowOf(a).getNextStartedActivity();
    return intent.getComponent().getClassName();
  }

  @Test
  public void nobodyLoggedInOpensLogin() {
    WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    assertEquals(LoginActivity.class.getName(), next(a));
  }

  @Test
  public void storedUserOpensTheHomeOfItsType() {
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
        "{\"userId\":2001,\"userType\":\"teacher\",\"userName\":\"王老师\"}");
    assertEquals(TeacherHomeActivity.class.getName(), next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));

    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
        "{\"userId\":1001,\"userType\":\"student\",\"userName\":\"李小明\"}");
    assertEquals(StudentHomeActivity.class.getName(), next(Robolectric.buildActivity(WelcomeActivity.class).setup().get()));
  }
}
