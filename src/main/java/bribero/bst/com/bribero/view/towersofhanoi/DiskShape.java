/*
 * Draws a Towers of Hanoi disk as an orange rectangle with rounded top corners, sized from a disk
 * number and x/y ratios and centred horizontally on the drawing origin; select and unSelect switch
 * it between half-transparent and opaque.
 */
package bribero.bst.com.bribero.view.towersofhanoi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public class DiskShape extends ShapeDrawable {
    /**
     * The first four values round the top two corners by 25 px; the bottom corners stay square.
     */
    private static float[] diskOuterRadius = {25, 25, 25, 25, 0, 0, 0, 0};
    float yRatio;
    int size;

    public DiskShape(int _size, float xRatio, float _yRatio) {
        super(new RoundRectShape(diskOuterRadius, null, null));
        yRatio = _yRatio;
        // Width is 17 units per size step; for example, size 3 at xRatio 1.5 gives (int) 76.5 =
        // 76.
        size = (int) (_size * 17 * xRatio);
        unSelect();
        setBound();
    }

    public void setBound() {
        setBounds(0, 0, size, (int) (24 * yRatio));
    }

    public void select() {
        getPaint().setColor(0x88ff8844);
    }

    public void unSelect() {
        getPaint().setColor(0xffff8844);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        canvas.save();
        // Shifts left by half the width so the disk is centred on x = 0.
        canvas.translate(-size / 2, 0);
        shape.draw(canvas, paint);
        canvas.restore();
    }
}
