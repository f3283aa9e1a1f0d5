package mivevo.collage.newlib.com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One text sticker of StickerView: a drawable placed on the view by its matrix, with the text and
 * id it was added with.
 */
public class Sticker {

    final Drawable drawable;
    final Matrix matrix = new Matrix();
    private final String text;
    private final int id;

    Sticker(Drawable drawable, String text, int id) {
        this.drawable = drawable;
        this.text = text;
        this.id = id;
        drawable.setBounds(0, 0, Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()));
    }

    public String gettext() {
        return text;
    }

    public int getid() {
        return id;
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * The drawable's corners in view coordinates, as x,y pairs: top-left, top-right, bottom-right,
     * bottom-left.
     */
    float[] corners() {
        Rect b = drawable.getBounds();
        float[] pts = {b.left, b.top, b.right, b.top, b.right, b.bottom, b.left, b.bottom};
        matrix.mapPoints(pts);
        return pts;
    }

    /**
     * True when the view point (x, y), mapped back through the inverse matrix, lies on the drawable.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return new RectF(drawable.getBounds()).contains(p[0], p[1]);
    }
}
