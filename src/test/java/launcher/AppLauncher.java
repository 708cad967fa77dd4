package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric the way a user would: the manifest's application class, then its
 * MAIN/LAUNCHER activity (or the activity named as the first argument), follows the screens it opens,
 * prints the texts the screen shows and saves a PNG of it. Not a test: the name matches none of
 * Surefire's patterns. Run with: mvn -q test-compile exec:java
 */
@RunWith(PhoneTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
  public static void main(String[] args) {
    if (args.length > 0) System.setProperty("launch.activity", args[0]);
    Result r = new JUnitCore().run(AppLauncher.class);
    for (Failure f : r.getFailures()) System.err.println(f.getTrace());
    // Robolectric leaves a non-daemon main-looper thread behind: exit, or exec:java waits forever.
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    String name = System.getProperty("launch.activity", intent == null ? null : intent.getComponent().getClassName());
    if (intent == null) intent = new Intent(Intent.ACTION_MAIN);
    Class<? extends Activity> cls;
    try {
      cls = Class.forName(name).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      System.out.println("The launcher activity " + name + " is not in the build yet (README: left out of the build).");
      return;
    }
    Activity a = Robolectric.buildActivity(cls, intent).setup().get();
    System.out.println("Application: " + app.getClass().getName());
    // Follow the screens the app opens by itself (the splash hands on after its delay).
    for (int i = 0; i < 5; i++) {
      ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
      Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
      if (next == null) break;
      a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }
    System.out.println("Activity:    " + a.getClass().getName() + " (title: " + a.getTitle() + ")");
    View root = a.getWindow().getDecorView();
    dump(root, "");
    Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(shot));
    String png = System.getProperty("launch.screenshot", "screen.png");
    try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot:  " + png + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
  }

  private static void dump(View v, String indent) {
    if (!v.isShown()) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
