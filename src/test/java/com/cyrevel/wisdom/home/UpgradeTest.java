/*
 * Tests the app update check and the download that follows it. check seeds the server's version
 * list with the chosen newest version, runs CheckAppUpdateService once with the given UpdateState,
 * and returns the screen it opens. Each test then drives UpgradeActivity's dialog. The first test
 * also serves an APK file and runs DownLoadService by hand until the installer is started.
 * tearDown stops the server that check started.
 */
package com.cyrevel.wisdom.home;

import static com.cyrevel.wisdom.home.HomeTabsTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.download.DownLoadService;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.service.CheckAppUpdateService;
import com.cyrevel.wisdom.upgrade.UpgradeActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.StandInServer;

/** A21 the app upgrade, with its download through A27. */
@RunWith(PhoneTestRunner.class)
public class UpgradeTest {
  /**
   * Two entries for the same package. check replaces the text VERSION in the second entry with the
   * newest version, and that entry's remark gives the APK path.
   */
  static final String VERSIONS = "\"appVersions\":[{\"clientPackage\":\"com.cyrevel.wisdom.minxue\",\"appVersion\":\"1.0\",\"appDesc\":\"首个版本\",\"forceUpgrade\":0,\"remark\":\"\"},"
      + "{\"clientPackage\":\"com.cyrevel.wisdom.minxue\",\"appVersion\":\"VERSION\",\"appDesc\":\"新增作业提醒\","
      + "\"forceUpgrade\":0,\"remark\":\"https://m.learning-app.example/apk/minxue-1.1.apk\"}]";

  private StandInServer server;
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    UserSharedPreferences.catchUserBean(app, StudentHomeTest.STUDENT);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Runs the update check as the home or Settings starts it, and gives the screen it opens. */
  private Intent check(String newest, int updateState) throws Exception {
    // The server starts here, so every test must call check before tearDown stops it.
    server = StandIn.start("{" + VERSIONS.replace("VERSION", newest) + "}");
    Intent i = new Intent(app, CheckAppUpdateService.class).putExtra("UpdateState", updateState);
    // The intent service is created and its intent handled synchronously, then the test waits for
    // the screen it starts.
    Robolectric.buildIntentService(CheckAppUpdateService.class, i).create().handleIntent();
    StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
    Intent open = check("1.1", CheckAppUpdateService.UPDATE_AUTO);
    assertEquals(UpgradeActivity.class.getName(), open.getComponent().getClassName());
    // 300 KiB of bytes from a Random seeded with 1, so every run serves the same content.
    byte[] apk = new byte[300 * 1024];
    new Random(1).nextBytes(apk);
    // Written at the path in the 1.1 entry's remark, before the download can start.
    File served = new File(server.files(), "apk/minxue-1.1.apk");
    served.getParentFile().mkdirs();
    Files.write(served.toPath(), apk);

    UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, open).setup().get();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The dialog shows the newer entry's appDesc.
    assertNotNull(withText(dialog.getWindow().getDecorView(), "新增作业提醒"));
    withText(dialog.getWindow().getDecorView(), "确认").performClick();
    // The title carries the newest version, 1.1.
    assertEquals("云书屋(版本：1.1)", ((TextView) upgrade.findViewById(R.id.upgrade_title)).getText().toString());

    StandIn.await(() -> shadowOf(app).peekNextStartedService() != null);
    Intent download = shadowOf(app).getNextStartedService();
    // Confirming starts DownLoadService, which the test runs through create and startCommand with
    // flags 0 and startId 1.
    Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
    StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    // The install intent points at the downloaded file, which must sit at UpgradeActivity's
    // RootFilePath and mFileName and match the served bytes.
    File file = new File(install.getData().getPath());
    assertEquals(new File(UpgradeActivity.RootFilePath, UpgradeActivity.mFileName), file);
    assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    assertTrue(upgrade.isFinishing());
  }

  @Test
  public void manualCheckSaysTheVersionIsTheLatest() throws Exception {
    // With 1.0 as the newest listed version, a manual check opens the screen with UpdateState 2.
    Intent open = check("1.0", CheckAppUpdateService.UPDATE_MANUAL);
    assertEquals(2, open.getIntExtra("UpdateState", 0));
    UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, open).setup().get();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(withText(dialog.getWindow().getDecorView(), "当前已是最新版本"));
    withText(dialog.getWindow().getDecorView(), "确认").performClick();
    // Confirming the "latest version" dialog closes the upgrade screen.
    assertTrue(upgrade.isFinishing());
  }
}
