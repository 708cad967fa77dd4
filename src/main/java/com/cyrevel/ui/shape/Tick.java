package com.cyrevel.ui.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 对号: a tick mark filling the box spanned by the stroke's start and end points.
 */
public class Tick implements ShapesDrawInterface {

    private ShapeActionInterface shapeAction;
    private RectF rect = new RectF();
    private Path path = new Path();

    public Tick(ShapeActionInterface shapeAction) {
        this.shapeAction = shapeAction;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        rect.set(shapeAction.getStartX(), shapeAction.getStartY(), shapeAction.getCurrentX(), shapeAction.getCurrentY());
        rect.sort();
        // Short arm from the middle of the left edge down to the bottom, long arm up to the top
        // right corner.
        path.reset();
        path.moveTo(rect.left, rect.top + rect.height() * 0.55f);
        path.lineTo(rect.left + rect.width() * 0.4f, rect.bottom);
        path.lineTo(rect.right, rect.top);
        canvas.drawPath(path, paint);
    }
}
