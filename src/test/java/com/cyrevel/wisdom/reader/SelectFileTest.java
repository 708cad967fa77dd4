/*
 * Covers choosing files from external storage with SelectFileActivity and viewing or saving
 * pictures in BrowseImageFileActivity. Each picker test writes a few files of mixed types into a
 * storage folder and opens the picker with a category and a limit. It then checks that only
 * matching files are listed, how clicks and long presses act, and what result goes back. The save
 * test opens the browser on a list of attachments, runs the download service the browser starts,
 * and checks the toast, the gallery insert and the saved file.
 */
package com.cyrevel.wisdom.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.minxue.BrowseImageFileActivity;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.minxue.SelectFileActivity;
import com.cyrevel.wisdom.minxue.download.DownLoadService;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** C23 picking local pictures, C24 the image browser opened on one of them, and a server picture saved. */
@RunWith(PhoneTestRunner.class)
public class SelectFileTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("{}");
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
                "{\"userId\":1001,\"userType\":\"student\",\"userName\":\"student1\"}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void picturesArePickedAndOneIsBrowsed() throws Exception {
        // Two pictures and a text file in DCIM, so the picture category should list two.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        for (String n : new String[] {"a.jpg", "b.png", "notes.txt"}) Files.write(new File(dir, n).toPath(), n.getBytes());

        // Category 1 with a limit of two picks; the confirm button shows the pick count against
        // this limit.
        Intent it = new Intent().putExtra("FileCategoryType", 1).putExtra("LimitNumber", 2);
        Activity a = Robolectric.buildActivity(SelectFileActivity.class, it).setup().get();
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.file_grid_view);
        // Waits for the listing to show the two pictures, with notes.txt left out.
        StandIn.await(() -> grid.getAdapter().getItemCount() == 2);
        // A further pause so that both items are laid out; findViewHolderForAdapterPosition
        // returns only laid-out holders.
        StandIn.run(300);


        // Position 0 gets a click and position 1 a long press, whichever file sits at each.
        for (int i = 0; i < 2; i++) {
            android.view.View image = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.file_image);
            if (i == 0) {
                image.performClick();
                StandIn.run(300);
            } else {
                image.performLongClick();
                StandIn.run(300);
            }
        }
        // Only the click counts as a pick, one of the limit of two.
        assertEquals("确认(1/2)", ((TextView) a.findViewById(R.id.confirmButton)).getText().toString());

        // the long-pressed picture opens in the browser
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowseImageFileActivity.class.getName(), browse.getComponent().getClassName());
        Activity b = Robolectric.buildActivity(BrowseImageFileActivity.class, browse).setup().get();
        StandIn.run(300);
        // The browser was given only the long-pressed picture.
        assertEquals(1, ((ViewPager) b.findViewById(R.id.image_viepager)).getAdapter().getCount());

        // the picked picture goes back to the caller
        a.findViewById(R.id.confirmButton).performClick();
        StandIn.run(300);
        ShadowActivity sa = shadowOf(a);
        // The confirm click ends the picker with RESULT_OK and a result intent.
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        ArrayList<String> result = sa.getResultIntent().getStringArrayListExtra("result");
        assertEquals(1, result.size());
        String first = result.get(0);
        // The single path is one of the two pictures; which one is not fixed, since the grid order
        // is not checked.
        assertEquals(true, first.endsWith(".jpg") || first.endsWith(".png"));
    }

    @Test
    public void theAudioCategoryListsTheMp3Files() throws Exception {
        // One mp3 among a picture and a text file in Music.
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        for (String n : new String[] {"song.mp3", "cover.jpg", "notes.txt"}) Files.write(new File(dir, n).toPath(), n.getBytes());

        // Category 2, with a limit of one.
        Intent it = new Intent().putExtra("FileCategoryType", 2).putExtra("LimitNumber", 1);
        Activity a = Robolectric.buildActivity(SelectFileActivity.class, it).setup().get();
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.file_grid_view);
        // Waiting stops when the grid shows or when the toast 存储卡没有你要选择的资源 appears; in the toast
        // case the count check below then fails.
        StandIn.await(() -> grid.getVisibility() == android.view.View.VISIBLE
                || "存储卡没有你要选择的资源".equals(ShadowToast.getTextOfLatestToast()));
        // Only song.mp3 is listed.
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aServerPictureIsSavedToTheGallery() throws Exception {
        ArrayList<AttachBean> list = new ArrayList<>();
        for (String n : new String[] {"first.jpg", "photo.jpg"}) {
            // Both names get a copy of the same stub image in the server's files, and each
            // AttachBean's URL ends in that name.
            Files.copy(Paths.get("stubs/server/files/kantu1.jpg"), server.files().toPath().resolve(n));
            AttachBean picture = new AttachBean();
            picture.setUrl("http://m.files.example/" + n);
            list.add(picture);
        }
        // opened on the second picture, as a caller opens it at the tapped one
        Intent it = new Intent().putExtra(BrowseImageFileActivity.filePathList, list)
                .putExtra(BrowseImageFileActivity.initImageBrowsePosition, 1);
        // Opened at position 1, the second picture.
        BrowseImageFileActivity a = Robolectric.buildActivity(BrowseImageFileActivity.class, it).setup().get();
        StandIn.run(300);
        // the counter shows the page, also when the browser can't delete
        TextView counter = (TextView) a.findViewById(R.id.indication);
        // The counter reads position plus one over the list size: 1 + 1 over 2.
        assertEquals("2/2", counter.getText().toString());
        assertTrue(counter.isShown());
        // Called directly with 0; the test then expects photo.jpg, the picture shown, to be saved,
        // so this 0 does not pick first.jpg.
        a.onItemClick(0);
        // The system runs the download service the app asked for.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only one service is taken from the queue, the download for the save.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        // The success toast 图片保存成功 ends the wait.
        StandIn.await(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // the gallery got a row for the second picture
        ShadowContentResolver.InsertStatement row = shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getInsertStatements().get(0);
        // The first insert went to MediaStore's external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        // The saved file keeps the name at the end of its URL, in the local cache folder.
        assertEquals(true, new File(WisDomApplication.getInstance().getSDFileManager().getLoaclCachePath(), "photo.jpg").exists());
    }
}
