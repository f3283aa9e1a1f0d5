package mivevo.collage.newlib.com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the collage (its children) and draws the text stickers over it, so draw(canvas) of this
 * view is the whole collage. A touch that starts on a text, or on the delete icon of the selected
 * text, is handled here; any other touch clears the selection and goes on to the children.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onDoubletap(Sticker sticker);

        void removeline();

        void Ontap(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * The selected sticker, drawn with border lines and the delete icon; null when none is.
     */
    private Sticker current;
    private OnStickerOperationListener listener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;

    // State of a touch that this view took for itself (ownGesture) and the sticker it moves.
    private boolean ownGesture;
    private Sticker target;
    private int mode = NONE;
    private boolean moved;
    private float downX, downY, startDist, startAngle, startMidX, startMidY;
    private final Matrix startMatrix = new Matrix();
    // The sticker of the last tap (release without moving) and its event time, for a double tap.
    private Sticker lastTapped;
    private long lastTapUpTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        iconRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Color.DKGRAY);
        iconPaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the drawable at its intrinsic size, centred in the view, and selects it.
     */
    public void setDrawable(Drawable drawable, String text, int id) {
        Sticker sticker = new Sticker(drawable, text, id);
        Rect b = drawable.getBounds();
        sticker.matrix.setTranslate((getWidth() - b.width()) / 2f, (getHeight() - b.height()) / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /**
     * Deselects: no border lines or delete icon are drawn.
     */
    public void removeAllline() {
        current = null;
        invalidate();
    }

    public void removeCurrentSticker() {
        if (current != null) {
            stickers.remove(current);
            current = null;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null) {
            float[] c = current.corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            // delete icon on the top-left corner: a solid circle with an X
            float d = iconRadius * 0.4f;
            canvas.drawCircle(c[0], c[1], iconRadius, iconPaint);
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, crossPaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, crossPaint);
        }
    }

    /**
     * Whether a touch is ours is decided on its DOWN; the rest of an own touch never reaches the
     * children, and a touch that is not ours is passed on untouched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ownGesture = startGesture(ev);
            if (!ownGesture) {
                removeAllline();
                if (listener != null) {
                    listener.removeline();
                }
            }
        }
        if (!ownGesture) {
            return super.dispatchTouchEvent(ev);
        }
        if (action != MotionEvent.ACTION_DOWN) {
            continueGesture(ev);
        }
        return true;
    }

    /**
     * Handles a DOWN; returns false when it hit neither the delete icon nor a text.
     */
    private boolean startGesture(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        Sticker tapped = lastTapped;
        lastTapped = null;
        mode = NONE;
        if (current != null) {
            float[] c = current.corners();
            // the icon is hit a little beyond its drawn edge, as fingers are wide
            if (Math.hypot(x - c[0], y - c[1]) <= iconRadius * 1.5f) {
                Sticker deleted = current;
                removeCurrentSticker();
                if (listener != null) {
                    listener.onStickerDeleted(deleted);
                }
                return true;
            }
        }
        target = null;
        for (int i = stickers.size() - 1; i >= 0 && target == null; i--) {
            if (stickers.get(i).contains(x, y)) {
                target = stickers.get(i);
            }
        }
        if (target == null) {
            return false;
        }
        current = target;
        invalidate();
        if (target == tapped && ev.getEventTime() - lastTapUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
            // the rest of this touch does nothing more
            if (listener != null) {
                listener.onStickerDoubleTapped(target);
                listener.onDoubletap(target);
            }
            return true;
        }
        startMatrix.set(target.matrix);
        downX = x;
        downY = y;
        moved = false;
        mode = DRAG;
        return true;
    }

    private void continueGesture(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == DRAG && ev.getPointerCount() == 2) {
                    mode = ZOOM;
                    moved = true;
                    startMatrix.set(target.matrix);
                    startDist = distance(ev);
                    startAngle = angle(ev);
                    startMidX = (ev.getX(0) + ev.getX(1)) / 2;
                    startMidY = (ev.getY(0) + ev.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = ev.getX() - downX, dy = ev.getY() - downY;
                    if (!moved && Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        target.matrix.set(startMatrix);
                        target.matrix.postTranslate(dx, dy);
                        invalidate();
                    }
                } else if (mode == ZOOM && ev.getPointerCount() >= 2) {
                    // scale and rotate about the first midpoint, then follow the midpoint
                    float scale = startDist > 0 ? distance(ev) / startDist : 1;
                    target.matrix.set(startMatrix);
                    target.matrix.postScale(scale, scale, startMidX, startMidY);
                    target.matrix.postRotate(angle(ev) - startAngle, startMidX, startMidY);
                    target.matrix.postTranslate((ev.getX(0) + ev.getX(1)) / 2 - startMidX, (ev.getY(0) + ev.getY(1)) / 2 - startMidY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onStickerZoomFinished(target);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && moved) {
                    if (listener != null) {
                        listener.onStickerDragFinished(target);
                    }
                } else if (mode == DRAG) {
                    lastTapped = target;
                    lastTapUpTime = ev.getEventTime();
                    if (listener != null) {
                        listener.onStickerClicked(target);
                        listener.Ontap(target);
                    }
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
    }

    private static float distance(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    private static float angle(MotionEvent ev) {
        return (float) Math.toDegrees(Math.atan2(ev.getY(1) - ev.getY(0), ev.getX(1) - ev.getX(0)));
    }
}
