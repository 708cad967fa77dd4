package com.cyrevel.wisdom.course;

import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** The course tests' seed (users, products, packages, banners, collections) and their logged-in user. */
final class CourseSeed {
  private CourseSeed() {}

  static StandInServer start() throws IOException {
    try (InputStream in = CourseSeed.class.getResourceAsStream("course-seed.json")) {
      return StandIn.start(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
    }
  }

  /** Stores the seeded user as the app does after login. */
  static void login(StandInServer server, int userId) {
    for (JsonElement e : server.data().getAsJsonArray("users")) {
      JsonObject u = e.getAsJsonObject().deepCopy();
      if (u.get("userId").getAsInt() == userId) {
        u.remove("password");
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(), u.toString());
      }
    }
  }

  /** The texts of the shown TextViews under a view. */
  static List<String> texts(View root) {
    List<String> out = new ArrayList<>();
    collect(root, out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView) out.add(((TextView) v).getText().toString());
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
  }

  /** The first shown view under root whose text is the given one, or null. */
  static View withText(View v, String text) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = withText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * The app's download singletons are per process; the tests of one JVM share them, so each test starts with
   * fresh ones, as WisDomApplication.onCreate makes them in a new process.
   */
  static void freshDownloads() {
    try {
      for (Class<?> c : new Class<?>[]{com.cyrevel.wisdom.minxue.download.DownloaderManager.class,
          com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager.class}) {
        java.lang.reflect.Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    com.cyrevel.wisdom.minxue.download.ApplicationDownLoadManager.init();
  }
}
