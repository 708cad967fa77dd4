package com.cyrevel.wisdom.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.PlayVideoActivity;
import com.cyrevel.wisdom.minxue.R;
import java.io.File;
import java.nio.file.Files;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import server.StandInServer;

/** C22 the video player, started by an intent with its "VideoPath" as the system would. */
@RunWith(PhoneTestRunner.class)
public class PlayVideoTest {
    private StandInServer server;
    private File video;
    private ActivityController<PlayVideoActivity> controller;
    private PlayVideoActivity a;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start(MediaSeed.JSON);
        Application app = RuntimeEnvironment.getApplication();
        video = new File(app.getCacheDir(), "lesson.mp4");
        // The content is never decoded; only the path matters, and the file must exist at it.
        Files.write(video.toPath(), new byte[2048]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(Intent intent) {
        // setup() carries the activity through create, start and resume, so playback has already
        // been asked for when open returns.
        controller = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        a = controller.get();
        StandIn.run(100);
    }

    private Intent withPath() {
        return new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra(PlayVideoActivity.VideoPath, video.getPath());
    }

    private ShadowVideoView screen() {
        return shadowOf((VideoView) a.findViewById(R.id.play_video_view));
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The device's decoder has read the file: a player of that length is ready. */
    private MediaPlayer prepared(int millis) throws Exception {
        // MediaInfo takes the duration and a preparation delay; a delay of 0 lets prepare() below
        // finish at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        return mp;
    }

    @Test
    public void playsTheFileSeeksPausesAndEnds() throws Exception {
        open(withPath());
        assertEquals(video.getPath(), screen().getVideoPath());
        assertEquals(ShadowVideoView.START, screen().getCurrentVideoState());
        // no host listens for full screen here
        assertEquals(View.GONE, a.findViewById(R.id.play_video_full_screen).getVisibility());

        MediaPlayer mp = prepared(65000);
        // Hands the ready player to the screen's own listener, as the VideoView would once
        // decoding is ready.
        screen().getOnPreparedListener().onPrepared(mp);
        SeekBar bar = (SeekBar) a.findViewById(R.id.play_video_seek_bar);
        // The seek bar's range is the duration in ms: 65000 ms is 65 s, which shows as 1 minute 5
        // seconds, "01:05".
        assertEquals(65000, bar.getMax());
        assertEquals("01:05", text(R.id.play_video_total_time));

        // the seek bar moved by the user (one key step is a twentieth) moves the video
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        StandIn.run(600);
        // One key step is 65000 / 20 = 3250 ms, and 3250 ms shows as "00:03" because the seconds
        // are truncated.
        assertEquals(3250, ((VideoView) a.findViewById(R.id.play_video_view)).getCurrentPosition());
        assertEquals("00:03", text(R.id.play_video_current_time));

        // The first tap pauses, since the video was already started when the screen opened.
        a.findViewById(R.id.play_video_play_button).performClick();
        assertEquals(ShadowVideoView.PAUSE, screen().getCurrentVideoState());
        a.findViewById(R.id.play_video_play_button).performClick();
        assertEquals(ShadowVideoView.START, screen().getCurrentVideoState());

        screen().getOnCompletionListener().onCompletion(mp);
        // On completion the bar is moved to its end, 65000.
        assertEquals(65000, bar.getProgress());
        // ended: the button plays it again
        a.findViewById(R.id.play_video_play_button).performClick();
        assertEquals(ShadowVideoView.START, screen().getCurrentVideoState());
    }

    @Test
    public void turningTheScreenKeepsOnePlayerWithTheVideo() {
        open(withPath());
        controller.recreate();
        a = controller.get();
        StandIn.run(100);
        // After recreate the container holds exactly one child, so the player is not added a
        // second time.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fragment_container)).getChildCount());
        assertEquals(video.getPath(), screen().getVideoPath());
        assertEquals(ShadowVideoView.START, screen().getCurrentVideoState());
    }

    @Test
    public void withoutAPathNothingLoadsOrPlays() {
        open(new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class));
        // With no path extra, nothing is ever handed to the VideoView.
        assertNull(screen().getVideoPath());
        a.findViewById(R.id.play_video_play_button).performClick();
        // The play button does not start playback when there is no path.
        assertNotEquals(ShadowVideoView.START, screen().getCurrentVideoState());
    }

    @Test
    public void aFileThatFailsSaysSoAndStops() throws Exception {
        open(withPath());
        // The error arrives with a prepared one-second player, MEDIA_ERROR_UNKNOWN as "what" and 0
        // as the extra code.
        screen().getOnErrorListener().onError(prepared(1000), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("视频播放失败", ShadowToast.getTextOfLatestToast());
        // not playing any more: a tap starts it again instead of pausing
        a.findViewById(R.id.play_video_play_button).performClick();
        assertEquals(ShadowVideoView.START, screen().getCurrentVideoState());
    }

    @Test
    public void leavingTheScreenPausesAndReturningDoesNotRestart() {
        open(withPath());
        // Pausing the screen pauses the video.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, screen().getCurrentVideoState());
        controller.resume();
        StandIn.run(100);
        // After resume the video stays paused rather than starting again.
        assertEquals(ShadowVideoView.PAUSE, screen().getCurrentVideoState());
    }
}
