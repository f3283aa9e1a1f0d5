/*
 * Lets the user trace a freehand outline over a bitmap and cuts the traced region out with soft
 * edges. onTouch appends each touch position to the static points list until the outline closes.
 * It closes when the trace returns within a few pixels of the first point, or when the finger
 * lifts after more than 12 points. Closing appends the first point again and shows the Cutimages
 * done and reset buttons. onDraw redraws the bitmap with a dashed, smoothed path, done() renders
 * the masked image into Const.sendbitmap, and recet() clears everything for a new trace.
 */
package mivevo.collage.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CropView extends View implements View.OnTouchListener {

    /**
     * Static, so it is shared by every CropView and by isLoopClosed; each constructor replaces it
     * with an empty list.
     */
    public static List<Point> points;
    int threshold = 2;
    boolean collecting = true;
    Point firstPoint = null;
    boolean hasFirstPoint = false;
    Point lastPoint = null;
    Path path = new Path();
    Bitmap bitmap;
    Paint mPaint, outlinePaint, bgBlackPaint;
    boolean zooming = false;
    PointF zoomPos;
    BitmapShader mShader;
    Matrix matrix;
    Context context;
    private Paint dashPaint;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is exactly the bitmap's size, so touch coordinates map 1:1 to bitmap pixels;
        // bitmap must be set before measuring.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2);
        dashPaint.setColor(Color.WHITE);
        this.setOnTouchListener(this);
        points = new ArrayList<>();
        matrix = new Matrix();
        hasFirstPoint = false;
    }

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px with gaps of 20 px mark the traced outline.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        dashPaint.setStrokeWidth(4);
        dashPaint.setColor(Color.WHITE);
        this.setOnTouchListener(this);
        points = new ArrayList<>();
        hasFirstPoint = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        boolean first = true;
        this.path = new Path();
        // Points are consumed in pairs as quadratic control and end points. With 5 points, index 0
        // moves to p0 and index 2 curves via p2 to p3. Index 4 has no partner, so it draws a line
        // to p4 and records it as lastPoint; p1 is not drawn.
        for (int n = 0; n < CropView.points.size(); n += 2) {
            Point point = CropView.points.get(n);
            if (first) {
                this.path.moveTo(point.x, point.y);
                first = false;
            } else {
                if (n < CropView.points.size() - 1) {
                    Point next = CropView.points.get(n + 1);
                    this.path.quadTo(point.x, point.y, next.x, next.y);
                } else {
                    this.lastPoint = CropView.points.get(n);
                    this.path.lineTo(point.x, point.y);
                }
            }
        }

        canvas.drawPath(this.path, this.dashPaint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Point point = new Point(this);
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        // Every event type (down, move, up) adds one point while collecting; the first becomes the
        // anchor that later points are tested against.
        if (this.collecting) {
            if (!this.hasFirstPoint) {
                CropView.points.add(point);
            } else if (CropView.isLoopClosed(this.firstPoint, point)) {
                CropView.points.add(this.firstPoint);
                this.collecting = false;
                Cutimages.done.setVisibility(VISIBLE);
                Cutimages.recet.setVisibility(VISIBLE);
            } else {
                CropView.points.add(point);
            }
            if (!this.hasFirstPoint) {
                this.firstPoint = point;
                this.hasFirstPoint = true;
            }
        }
        this.invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.lastPoint = point;
            // Lifting the finger after more than 12 points closes the outline even if it ended far
            // from the start; shorter traces stay open, and the next touch continues them.
            if (this.collecting && CropView.points.size() > 12 && !CropView.isLoopClosed(this.firstPoint, this.lastPoint)) {
                this.collecting = false;
                CropView.points.add(this.firstPoint);
                Cutimages.done.setVisibility(VISIBLE);
                Cutimages.recet.setVisibility(VISIBLE);
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                zooming = true;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                zooming = true;
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                zooming = false;
                invalidate();
                break;
        }


        // The zoom position and paints are rebuilt from the latest touch on every event.
        zoomPos = new PointF();
        zoomPos.x = event.getX();
        zoomPos.y = event.getY();
        matrix = new Matrix();
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint();
        mPaint.setShader(mShader);
        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2);
        outlinePaint.setColor(Color.WHITE);
        bgBlackPaint = new Paint();
        bgBlackPaint.setStyle(Paint.Style.FILL);
        bgBlackPaint.setStrokeWidth(2);
        bgBlackPaint.setColor(Color.BLACK);
        return true;

    }

    // true when fp lies within 3 px of lp and enough points have been collected
    private static boolean isLoopClosed(Point fp, Point lp) {
        // Both coordinates must lie strictly inside the cast bounds: with lp.x 50 the bounds are
        // 47 and 53, so fp.x must be 48 to 52.
        return (int) (lp.x - 3.0f) < fp.x && fp.x < (int) (lp.x + 3.0f)
                && (int) (lp.y - 3.0f) < fp.y && fp.y < (int) (lp.y + 3.0f)
                && CropView.points.size() >= 10;
    }

    /**
     * Returns the view to collecting mode; the next touch becomes the new first point.
     */
    public final void recet() {
        points.clear();
        dashPaint.setColor(Color.WHITE);
        this.dashPaint.setStyle(Paint.Style.STROKE);
        this.collecting = true;
        this.firstPoint = null;
        this.lastPoint = null;
        this.hasFirstPoint = false;
        this.path.reset();
        invalidate();
    }

    public final void done() {
        // The output takes the size of Cutimages.bt, the bitmap Cutimages built this view with, so
        // the points map directly onto it.
        Bitmap bm = Bitmap.createBitmap(Cutimages.bt.getWidth(), Cutimages.bt.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bm);

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The paint fills the path (default FILL style) with a 20 px blur, giving the mask a soft
        // edge; its color does not matter because SRC_IN below keeps only the destination's alpha.
        paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        RectF rect = this.rect;
        rect.top = rectHeight;
        rect.bottom = rect.top + rectHeight / 2;
        rect.left = 0;
        rect.right = 10;

        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(path, paint);
        // SRC_IN draws the bitmap only where the blurred mask left alpha, so pixels outside the
        // outline stay transparent and TrimBitmap can crop them away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        Const.sendbitmap = Const.TrimBitmap(bm);
    }


    class Point {


        /**
         * Set from truncated int touch coordinates, so they hold whole numbers.
         */
        float x, y;
        final CropView view;

        Point(CropView view) {
            this.view = view;
        }

        @Override
        public final String toString() {
            return x + ", " + y;
        }
    }

    private int rectHeight = 100;
    private RectF rect = new RectF();
}
