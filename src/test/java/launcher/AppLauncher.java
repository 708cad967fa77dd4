package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/**
 * Starts the app under Robolectric the way a user would: the manifest's application class, then its
 * MAIN/LAUNCHER activity (or the activity named as the first argument), follows the screens it opens,
 * prints the texts the screen shows and saves a PNG of it. The stand-in server runs first, with its
 * seed. Not a test: the name matches none of Surefire's patterns. Run with: mvn -q test-compile exec:java
 */
@RunWith(PhoneTestRunner.class)
public class AppLauncher {
  public static void main(String[] args) throws Exception {
    if (args.length > 0) System.setProperty("launch.activity", args[0]);
    // The stand-in backend with its seed, and the server setting that points the app at it.
    File files = new File(System.getProperty("standin.files", "target/server-files"));
    // The sample files the seed's URLs name (stubs/server/files/, by URL path) go into its files folder.
    Path samples = Paths.get("stubs/server/files");
    if (Files.isDirectory(samples)) {
      try (Stream<Path> all = Files.walk(samples)) {
        for (Path p : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
          Path to = files.toPath().resolve(samples.relativize(p).toString());
          Files.createDirectories(to.getParent());
          Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
    StandInServer server = StandInServer.start(new File(System.getProperty("standin.seed", "stubs/server/seed.json")), files);
    System.setProperty("wisdom.server", server.url());
    System.out.println("Stand-in server: " + server.url());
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
    Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    System.out.println("Application: " + app.getClass().getName());
    // Follow the screens the app opens by itself (the splash hands on after its delay).
    for (int i = 0; i < 5; i++) {
      // Up to 10 s of wall-clock time for the screen to hand on (the splash's delay).
      for (long end = System.currentTimeMillis() + 10000; !a.isFinishing() && System.currentTimeMillis() < end; ) {
        StandIn.run(100);
        Thread.sleep(20);
      }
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
