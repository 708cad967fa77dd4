/*
 * Checks the crop screen by launching it on a generated 400 x 300 JPEG with a requested crop size
 * of 100, then pressing confirm and decoding the file whose path comes back in the result intent.
 * Each test does something different before the shared crop() step: nothing, a one-finger drag, or
 * two pinches. The colours sampled from the 100 x 100 output then show which part of the photo
 * ended up in the frame. The photo is rebuilt and a server started before every test, and the
 * server is stopped after it.
 */
package com.cyrevel.wisdom.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.minxue.CropImageActivity;
import com.cyrevel.wisdom.minxue.R;
import java.io.File;
import java.io.FileOutputStream;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/**
 * C25 cropping, started by its intent with the photo and the size: the square in the frame saved and its
 * path handed back.
 */
@RunWith(PhoneTestRunner.class)
public class CropImageTest {
    /**
     * Started from MediaSeed.JSON before each test and stopped in tearDown, so no test sees
     * another's server.
     */
    private StandInServer server;
    private File photo;
    private CropImageActivity a;

    /** 400 x 300: left half red, right half blue, a green square of 100 in the middle. */
    @Before
    public void setUp() throws Exception {
        server = StandIn.start(MediaSeed.JSON);
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 200, 300, p);
        p.setColor(Color.BLUE);
        c.drawRect(200, 0, 400, 300, p);
        p.setColor(Color.GREEN);
        // The green square spans x 150..250 and y 100..200, so it straddles the red/blue border at
        // x 200; every later colour check relies on these bounds.
        c.drawRect(150, 100, 250, 200, p);
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // JPEG at quality 95 softens edges and shifts colours slightly, which is why
            // assertColour allows a tolerance instead of exact pixel values.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra(CropImageActivity.CropFilePath, photo.getPath())
                .putExtra(CropImageActivity.CropSize, 100);
        // setup() takes the activity through its start-up lifecycle, so its views exist before the
        // tests look them up and touch them.
        a = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        StandIn.run(100);
    }

    /** Confirms and returns the saved crop. */
    private Bitmap crop() {
        a.findViewById(R.id.confirm_button).performClick();
        // The result code and intent are read only once the activity is finishing.
        StandIn.await(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String path = shadowOf(a).getResultIntent().getStringExtra(CropImageActivity.CropFilePath);
        // The path doubles as the failure message, so a missing or empty file reports where it was
        // looked for.
        assertTrue(path, new File(path).length() > 0);
        return BitmapFactory.decodeFile(path);
    }

    private static void assertColour(int expected, int pixel) {
        // Each channel must lie within 59 of the expected one. For example, a JPEG pixel of red
        // 230, green 20, blue 10 passes as Color.RED. The hex of the pixel is the failure message.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(expected) - Color.red(pixel)) < 60
                && Math.abs(Color.green(expected) - Color.green(pixel)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(pixel)) < 60);
    }

    private static void touch(View v, int action, float[]... points) {
        int n = points.length;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow argument order, so the same finger keeps the same id across every
            // event of a gesture.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        // The arguments after coords are metaState 0, buttonState 0, x and y precision 1, deviceId
        // 0, edgeFlags 0, source 0 and flags 0. Down time and event time are both t.
        MotionEvent e = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        // The obtained event goes back to the pool after dispatch; it must not be used again.
        e.recycle();
    }

    /** Two fingers from distance apart to distance * factor, about the middle of the view. */
    private static void pinch(View v, float factor) {
        float cx = v.getWidth() / 2f;
        float cy = v.getHeight() / 2f;
        // The fingers start 80 apart, 40 on each side of the centre. A factor of 0.5 ends them 40
        // apart, and a factor of 2 ends them 160 apart.
        float d = 40;
        touch(v, MotionEvent.ACTION_DOWN, new float[] {cx - d, cy});
        // Pointer index 1 shifted into the action's index bits marks the second finger as the one
        // going down; both pointers must be listed.
        touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] {cx - d, cy}, new float[] {cx + d, cy});
        touch(v, MotionEvent.ACTION_MOVE, new float[] {cx - d * factor, cy}, new float[] {cx + d * factor, cy});
        touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] {cx - d * factor, cy}, new float[] {cx + d * factor, cy});
        // By the final up only the first finger is left, so only its point is passed.
        touch(v, MotionEvent.ACTION_UP, new float[] {cx - d * factor, cy});
    }

    @Test
    public void cropsTheMiddleSquareAtTheAskedSize() {
        open();
        Bitmap out = crop();
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        // the photo scaled to cover the frame, centred: its middle 300 x 300
        assertColour(Color.RED, out.getPixel(10, 50));
        assertColour(Color.GREEN, out.getPixel(50, 50));
        assertColour(Color.BLUE, out.getPixel(90, 50));
    }

    @Test
    public void aDragStopsWhereThePhotoEnds() {
        open();
        View image = a.findViewById(R.id.cropImg);
        float cx = image.getWidth() / 2f;
        float cy = image.getHeight() / 2f;
        touch(image, MotionEvent.ACTION_DOWN, new float[] {cx, cy});
        // A 300 px drag is clamped so that source x 0..300 stays in the frame. Output (40,10) maps
        // to source (120,30), which is red; (60,50) maps to (180,150), which is green; (90,10)
        // maps to (270,30), which is blue.
        touch(image, MotionEvent.ACTION_MOVE, new float[] {cx + 300, cy});
        touch(image, MotionEvent.ACTION_UP, new float[] {cx + 300, cy});
        Bitmap out = crop();
        // moved right only until the photo's left edge meets the frame: its left 300 x 300
        assertColour(Color.RED, out.getPixel(40, 10));
        assertColour(Color.GREEN, out.getPixel(60, 50));
        assertColour(Color.BLUE, out.getPixel(90, 10));
    }

    @Test
    public void twoFingersZoomInButNeverBelowTheFrame() {
        open();
        View image = a.findViewById(R.id.cropImg);
        // narrowing first: the photo stays covering the frame
        pinch(image, 0.5f);
        pinch(image, 2f);
        Bitmap out = crop();
        // twice as large: the middle 150 x 150, the green square from 1/6 to 5/6
        assertColour(Color.GREEN, out.getPixel(25, 50));
        assertColour(Color.RED, out.getPixel(5, 5));
        assertColour(Color.BLUE, out.getPixel(95, 5));
    }

    @Test
    public void theBackArrowHandsBackNoPath() {
        open();
        a.findViewById(R.id.back_arrow).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Backing out still reports RESULT_OK and differs only in an empty path extra, so callers
        // must check the path rather than the result code.
        assertEquals("", shadowOf(a).getResultIntent().getStringExtra(CropImageActivity.CropFilePath));
    }
}
