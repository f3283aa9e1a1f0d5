/*
 * Draws one bitmap through a matrix that maps bitmap pixels to view pixels, with an optional
 * blurred shadow beneath it and, while in edit, a border and two corner handles. On each DOWN,
 * onTouchEvent decides whether the touch hits the delete handle, the scale-and-rotate handle or
 * the picture; returning false leaves the touch to views below. Later events drag, pinch or rotate
 * by rebuilding the matrix from startMatrix, the snapshot taken when the gesture started, and
 * report through OperationListener. place fits the picture once both a bitmap and a non-zero size
 * exist, unless setmatrix has already set a placement.
 */
package mivevo.collage.sticker.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * One picture sticker (or photo) on the collage. The view fills its parent and draws the bitmap
 * through a matrix; touches outside the picture fall through to the views below it.
 */
public class StickerView extends View {

    /**
     * DRAG moves with one finger, ZOOM scales and rotates about the two-finger midpoint, and
     * ROTATE scales and rotates about the picture centre while the bottom-right handle is dragged.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ROTATE = 3;

    private Bitmap bitmap;
    /**
     * Kept only for setbt and getbt; nothing here draws it.
     */
    private Bitmap bt;
    /**
     * Padded by shadowLevel on every side and rebuilt by makeShadow.
     */
    private Bitmap shadow;
    private final Matrix matrix = new Matrix();
    /**
     * Each move resets the matrix to this snapshot and applies the whole change since the gesture
     * began, so small steps do not add up rounding errors.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * Once true, neither setBitmap nor a size change re-centres the picture.
     */
    private boolean placed;
    private boolean inEdit;
    private int alpha = 255;
    /**
     * Only stored and returned; drawing does not read it.
     */
    private int progress;
    private int shadowLevel;
    private OperationListener listener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rotatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final int touchSlop;

    // Gesture state: mode, start point, and for zoom/rotate the pivot, distance and angle at start.
    private int mode = NONE;
    /**
     * In ZOOM, midX and midY are the finger midpoint at the start; in ROTATE they are the picture
     * centre on screen.
     */
    private float downX, downY, midX, midY, startDist, startAngle;
    private boolean moved;
    private boolean doubleTapped;
    /**
     * -1 means no tap is waiting for a second one.
     */
    private long lastTapUp = -1;

    /**
     * MainActivity only reacts to these; the view itself never removes or restacks itself.
     */
    public interface OperationListener {
        /**
         * Sent when DOWN hits the delete handle; the rest of that touch does nothing here.
         */
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);

        void onDoubletap(StickerView stickerView);

        void onmove(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setShadowLayer(density, 0, 0, Color.BLACK);
        deletePaint.setColor(Color.RED);
        rotatePaint.setColor(0xFF2196F3);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    /**
     * A sticker without a placement yet is centred and fitted to half the view's smaller side,
     * now or on the first size change. A placed sticker keeps its matrix; setmatrix decides.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (!placed) {
            place();
        }
        // The shadow is rebuilt because its size follows the bitmap's size.
        if (shadowLevel > 0) {
            makeShadow();
        }
        invalidate();
    }

    public void setbt(Bitmap bt) {
        this.bt = bt;
    }

    public Bitmap getbt() {
        return bt;
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * The live matrix used for drawing, not a copy.
     */
    public Matrix getmatrix() {
        // Changes made through it appear on the next redraw; they do not invalidate this view.
        return matrix;
    }

    public void setmatrix(Matrix m) {
        // placed is set so that place never overrides a matrix given here.
        matrix.set(m);
        placed = true;
        invalidate();
    }

    public int getalpha() {
        return alpha;
    }

    /**
     * Applied through bitmapPaint to both the shadow and the picture.
     */
    public void setalphabt(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    /**
     * Shows a blurred dark copy of the picture's outline under it; the blur radius is the level in
     * bitmap pixels. Does not change progress.
     */
    public void setshadow(int level) {
        // A level of 0 or below leaves shadow null, as makeShadow returns early.
        shadowLevel = level;
        makeShadow();
        invalidate();
    }

    public void recetshadow() {
        shadowLevel = 0;
        shadow = null;
        invalidate();
    }

    public int getprogress() {
        return progress;
    }

    public void setprogress(int progress) {
        this.progress = progress;
    }

    /**
     * Recycles the displayed bitmap; the view draws nothing and takes no touches afterwards.
     */
    public void destroybitmap() {
        // The guard keeps an already recycled bitmap from being recycled again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // With bitmap null, hasBitmap is false, so onDraw and onTouchEvent return at once.
        bitmap = null;
        shadow = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout the size is 0, so a bitmap set then is placed here instead.
        if (!placed) {
            place();
        }
    }

    private boolean hasBitmap() {
        return bitmap != null && !bitmap.isRecycled();
    }

    private void place() {
        int w = getWidth(), h = getHeight();
        if (!hasBitmap() || w == 0 || h == 0) {
            return;
        }
        // For a 1080 x 1920 view and a 2000 x 1000 bitmap: 540 / 2000 gives a scale of 0.27, a 540
        // x 270 picture, and a translation of (270, 825).
        float scale = Math.min(w, h) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    private void makeShadow() {
        // Cleared first so that an early return leaves no shadow from an earlier bitmap or level.
        shadow = null;
        if (!hasBitmap() || shadowLevel <= 0) {
            return;
        }
        // Drawn once into its own software bitmap, padded by the radius so the blur is not cut.
        int r = shadowLevel;
        // extractAlpha keeps only the alpha channel, so painting it with p gives the picture's
        // shape in p's translucent black.
        Bitmap outline = bitmap.extractAlpha();
        // For example, a 500 x 400 bitmap with r = 10 gives a 520 x 420 shadow, and the outline is
        // drawn at (10, 10).
        shadow = Bitmap.createBitmap(bitmap.getWidth() + 2 * r, bitmap.getHeight() + 2 * r, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0x99000000);
        p.setMaskFilter(new BlurMaskFilter(r, BlurMaskFilter.Blur.NORMAL));
        new Canvas(shadow).drawBitmap(outline, r, r, p);
        outline.recycle();
    }

    /**
     * The picture's corners on screen: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasBitmap()) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        if (shadow != null) {
            // The shadow bitmap is placed at -level/2 in bitmap coordinates; for level 10 that is
            // (-5, -5), which puts the outline at (5, 5), half the radius right of and below the
            // picture.
            float offset = shadowLevel / 2f;
            bitmapPaint.setAlpha(alpha);
            canvas.drawBitmap(shadow, offset - shadowLevel, offset - shadowLevel, bitmapPaint);
        }
        bitmapPaint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();

        // The border and handles are drawn after restore, in view coordinates, so they keep their
        // size when the picture is scaled.
        if (inEdit) {
            float[] c = corners();
            Path border = new Path();
            border.moveTo(c[0], c[1]);
            border.lineTo(c[2], c[3]);
            border.lineTo(c[4], c[5]);
            border.lineTo(c[6], c[7]);
            border.close();
            canvas.drawPath(border, borderPaint);

            // Delete handle: red circle with a white X at the top-left corner.
            canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
            float k = handleRadius * 0.4f;
            canvas.drawLine(c[0] - k, c[1] - k, c[0] + k, c[1] + k, markPaint);
            canvas.drawLine(c[0] - k, c[1] + k, c[0] + k, c[1] - k, markPaint);

            // Scale-and-rotate handle: blue circle with a white ring at the bottom-right corner.
            canvas.drawCircle(c[4], c[5], handleRadius, rotatePaint);
            canvas.drawCircle(c[4], c[5], handleRadius * 0.45f, markPaint);
        }
    }

    private boolean onHandle(float x, float y, float hx, float hy) {
        // A touch counts within 1.5 times the drawn radius, so 18 dp for a 12 dp handle.
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted, and any touch then misses.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // The edges count as inside.
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    private static float angle(float dx, float dy) {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Restarts the gesture from the current matrix with the pointers still down (skip is the
     * index of a pointer going up, or -1): two or more pinch, one drags.
     */
    private void restartGesture(MotionEvent event, int skip) {
        // Only the first two pointers still down are kept; further fingers are ignored.
        float[] xs = new float[2], ys = new float[2];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i != skip) {
                xs[n] = event.getX(i);
                ys[n] = event.getY(i);
                n++;
            }
        }
        startMatrix.set(matrix);
        // Setting moved means the final release is not taken as a tap.
        moved = true;
        if (n == 2) {
            mode = ZOOM;
            midX = (xs[0] + xs[1]) / 2f;
            midY = (ys[0] + ys[1]) / 2f;
            // The floor of 1 keeps the later division from producing a huge scale or dividing by
            // zero.
            startDist = Math.max(1f, (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]));
            startAngle = angle(xs[1] - xs[0], ys[1] - ys[0]);
        } else {
            mode = DRAG;
            downX = xs[0];
            downY = ys[0];
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasBitmap()) {
            return false;
        }
        // These are the coordinates of the first pointer.
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The pending tap is used up here, so only the DOWN right after a tap can become a
                // double tap.
                long lastUp = lastTapUp;
                lastTapUp = -1;
                mode = NONE;
                float[] c = corners();
                // The delete handle is checked first; returning with mode NONE makes the rest of
                // the touch do nothing.
                if (inEdit && onHandle(x, y, c[0], c[1])) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                    return true;
                }
                startMatrix.set(matrix);
                downX = x;
                downY = y;
                moved = false;
                doubleTapped = false;
                // The handle is checked before onPicture, so it works even where it sticks out
                // beyond the picture.
                if (inEdit && onHandle(x, y, c[4], c[5])) {
                    mode = ROTATE;
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    midX = centre[0];
                    midY = centre[1];
                    // The scale is the finger's later distance from the centre divided by this
                    // one: from 100 px out to 150 px gives 1.5.
                    startDist = Math.max(1f, (float) Math.hypot(x - midX, y - midY));
                    startAngle = angle(x - midX, y - midY);
                    return true;
                }
                // Returning false on DOWN means this view gets no more of the touch, so the parent
                // can offer it to the views below.
                if (!onPicture(x, y)) {
                    return false;
                }
                mode = DRAG;
                // A double tap is a DOWN on the picture within the system double-tap timeout of
                // the last tap's release.
                doubleTapped = lastUp >= 0 && event.getEventTime() - lastUp <= ViewConfiguration.getDoubleTapTimeout();
                if (listener != null) {
                    listener.onEdit(this);
                    if (doubleTapped) {
                        listener.onDoubletap(this);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a gesture this view owns is restarted.
                if (mode != NONE) {
                    restartGesture(event, -1);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode != NONE) {
                    // The lifting pointer is skipped, so a pinch carries on as a drag with the
                    // remaining finger without a jump.
                    restartGesture(event, event.getActionIndex());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Until the finger passes the touch slop the picture stays put, and the touch
                    // can still end as a tap.
                    if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    matrix.set(startMatrix);
                    matrix.postTranslate(x - downX, y - downY);
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    float x1 = event.getX(1), y1 = event.getY(1);
                    // Pointers 0 and 1 are used: a start distance of 200 px that grows to 300 px
                    // gives a scale of 1.5.
                    float scale = (float) Math.hypot(x1 - x, y1 - y) / startDist;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(x1 - x, y1 - y) - startAngle, midX, midY);
                    // After scaling and rotating about the start midpoint, the picture follows the
                    // midpoint's movement.
                    matrix.postTranslate((x + x1) / 2f - midX, (y + y1) / 2f - midY);
                } else if (mode == ROTATE) {
                    // The rotate handle has no slop, and any movement of it counts as a move.
                    moved = true;
                    float scale = (float) Math.hypot(x - midX, y - midY) / startDist;
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(x - midX, y - midY) - startAngle, midX, midY);
                } else {
                    // In NONE, or in ZOOM with fewer than two pointers, there is nothing to do.
                    return true;
                }
                invalidate();
                if (listener != null) {
                    listener.onmove(this);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release without moving is a tap; its time starts the double-tap window.
                if (mode == DRAG && !moved && !doubleTapped) {
                    // A double tap's release is left out, so a third tap does not make another
                    // double tap.
                    lastTapUp = event.getEventTime();
                    if (listener != null) {
                        listener.onTop(this);
                    }
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                // Other actions are consumed only while a gesture is running.
                return mode != NONE;
        }
    }
}
