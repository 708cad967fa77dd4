package com.cyrevel.wisdom.teacherhomework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** The seed of these tests (the start's users and the teacher homework data), and the steps they share. */
final class TeacherSeed {
  private TeacherSeed() {}

  static String json() throws IOException {
    try (InputStream in = TeacherSeed.class.getResourceAsStream("seed.json")) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
  }

  /** Stores the user as the app does after a login. */
  static void logIn(StandInServer server, String userId) {
    JsonObject user = server.find("users", "userId", userId).deepCopy();
    user.remove("password");
    UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), user.toString());
  }

  /** Clicks the first view under root that shows this text. */
  static void tap(View root, String text) {
    View v = find(root, text);
    if (v == null) throw new AssertionError("no view shows " + text);
    v.performClick();
    StandIn.run(300);
  }

  static View find(View root, String text) {
    if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View v = find(((ViewGroup) root).getChildAt(i), text);
        if (v != null) return v;
      }
    }
    return null;
  }
}
