package com.cyrevel.wisdom;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import server.StandInServer;

/** The stand-in server on loopback for one test, and waiting for the app's HTTP calls. */
public final class StandIn {
  private StandIn() {}

  /** Starts the stand-in with this seed and points the app at it (the wisdom.server setting). */
  public static StandInServer start(String seedJson) throws IOException {
    StandInServer server = new StandInServer(seedJson, Files.createTempDirectory("files").toFile());
    System.setProperty("wisdom.server", server.url());
    return server;
  }

  /**
   * Runs the main looper's tasks of the next millis of its clock one by one, then lets the clock reach
   * that time. (idleFor spins forever on the home screens, whose animations keep frames coming.)
   */
  public static void run(long millis) {
    ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
    long end = SystemClock.uptimeMillis() + millis;
    for (Duration next = looper.getNextScheduledTaskTime(); !next.isZero() && next.toMillis() <= end;
        next = looper.getNextScheduledTaskTime()) {
      looper.runOneTask();
    }
    if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
  }

  /** Opens a "+" menu by its control; its items (the stand-in lays them out before the control). */
  public static ViewGroup openMenu(View menu) {
    ((ViewGroup) menu).getChildAt(1).performClick();
    run(300);
    return (ViewGroup) ((ViewGroup) menu).getChildAt(0);
  }

  /** A finger's drag from low on a pull-to-refresh list to its top: the list's pull up for its next page. */
  public static void pullUp(View list) {
    long t = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
    for (int i = 1; i <= 10; i++) {
      list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 500 - 40 * i, 0));
    }
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 100, 0));
  }

  /** Runs the main looper (a click's 200 ms animation included) until the condition holds. */
  public static void await(BooleanSupplier done) {
    long end = System.currentTimeMillis() + 30000;
    while (true) {
      run(300);
      if (done.getAsBoolean()) return;
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
