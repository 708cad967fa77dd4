package com.cyrevel.wisdom.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.cyrevel.wisdom.StandIn;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.minxue.R;
import com.cyrevel.wisdom.preferences.UserSharedPreferences;
import com.cyrevel.wisdom.teacher.homework.activity.TeacherCorrectWrittenHomeworkActivity;
import launcher.PhoneTestRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/**
 * C36 the drawing board on a photo of written homework, opened as the homework's photo list opens it
 * (teacherhomework.TeacherCorrectWrittenHomeworkTest covers a tick saved and the homework passed): the
 * shapes, undo, and the text boxes undo removes.
 */
@RunWith(PhoneTestRunner.class)
public class DrawingBoardTest {
    private StandInServer server;
    private TeacherCorrectWrittenHomeworkActivity a;
    private View board;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start(MediaSeed.JSON);
        UserSharedPreferences.catchUserBean(RuntimeEnvironment.getApplication(),
                "{\"userId\":2001,\"userType\":\"teacher\",\"userName\":\"teacher1\",\"schoolId\":1,\"classId\":11}");
        AttachBean photo = new AttachBean();
        photo.setUrl(server.url() + "/files/page1.jpg");
        photo.setFileType("image");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherCorrectWrittenHomeworkActivity.class)
                .putExtra("position", 0).putExtra("AttachBean", photo).putExtra("ImageOperate", true);
        a = Robolectric.buildActivity(TeacherCorrectWrittenHomeworkActivity.class, intent).setup().get();
        StandIn.run(100);
        board = a.findViewById(R.id.drawingBoardView);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void tool(int id) {
        a.findViewById(id).performClick();
        StandIn.run(300);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        ((View) board.getParent()).dispatchTouchEvent(e);
        e.recycle();
    }

    private void stroke(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    /** What the board shows now (its first draw is skipped by design, so it is drawn twice). */
    private Bitmap shown() {
        Bitmap b = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(b));
        b.eraseColor(Color.TRANSPARENT);
        board.draw(new Canvas(b));
        return b;
    }

    private static boolean red(Bitmap b, int x, int y) {
        int p = b.getPixel(x, y);
        return Color.alpha(p) > 200 && Color.red(p) > 200 && Color.green(p) < 60;
    }

    private int textBoxes() {
        int n = 0;
        ViewGroup container = (ViewGroup) a.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof EditText) n++;
        }
        return n;
    }

    @Test
    public void eachShapeToolDrawsItsFigure() {
        tool(R.id.paint_tool1);
        stroke(20, 20, 100, 20);
        tool(R.id.paint_tool2);
        stroke(20, 60, 200, 60);
        tool(R.id.paint_tool3);
        stroke(40, 150, 140, 150);
        tool(R.id.paint_tool4);
        stroke(180, 100, 280, 200);
        tool(R.id.paint_tool7);
        stroke(40, 240, 120, 320);
        Bitmap b = shown();
        assertTrue(red(b, 60, 20));
        assertTrue(red(b, 110, 60));
        // circle on the stroke as a diameter: its top and bottom drawn, the centre empty
        assertTrue(red(b, 90, 100) && red(b, 90, 200));
        assertFalse(red(b, 90, 150));
        // rectangle: its edges, not its inside
        assertTrue(red(b, 230, 100) && red(b, 180, 150) && red(b, 280, 150));
        assertFalse(red(b, 230, 150));
        // cross: the diagonals meet in the middle of the box, the box's edges stay empty
        assertTrue(red(b, 80, 280));
        assertFalse(red(b, 80, 240));
    }

    @Test
    public void undoTakesOffTheLastStrokeAndKeepsTheRest() {
        tool(R.id.paint_tool2);
        stroke(20, 60, 200, 60);
        tool(R.id.paint_tool3);
        stroke(40, 150, 140, 150);
        assertTrue(red(shown(), 90, 100));

        tool(R.id.paint_tool8);
        Bitmap b = shown();
        assertFalse(red(b, 90, 100));
        assertTrue(red(b, 110, 60));

        tool(R.id.paint_tool8);
        assertFalse(red(shown(), 110, 60));
        // nothing left to undo: the tool does nothing
        tool(R.id.paint_tool8);
        assertFalse(red(shown(), 110, 60));
    }

    @Test
    public void aTextBoxIsAStepThatUndoRemoves() {
        tool(R.id.paint_tool2);
        stroke(20, 60, 200, 60);
        // the text tool: the board lets the tap through and a box opens where it fell
        tool(R.id.paint_tool5);
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        touch(MotionEvent.ACTION_UP, 150, 200);
        StandIn.run(300);
        assertEquals(1, textBoxes());
        assertFalse(red(shown(), 150, 200));

        tool(R.id.paint_tool8);
        assertEquals(0, textBoxes());
        assertTrue(red(shown(), 110, 60));
        tool(R.id.paint_tool8);
        assertFalse(red(shown(), 110, 60));
    }
}
