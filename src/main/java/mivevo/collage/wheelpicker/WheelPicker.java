/*
 * Shows a list of strings as a vertical wheel five rows tall, drawing the middle row in the
 * selected colour and the others in grey. Touch moves build up dragOffset, a pixel shift away from
 * the selected row. onDraw turns selected plus that shift into a fractional row position and draws
 * the rows around it. Release rounds the shift to whole rows, stores the new selection and clears
 * the shift. The listener hears scroll state 1 when a drag starts, a pixel offset on each move,
 * then state 0 and the new position on release.
 */
package mivevo.collage.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vertical wheel of text items, five rows tall with the middle row selected. A drag scrolls the
 * rows, release settles on the nearest row and reports it. With setboolean(true) the items are
 * font asset paths and each row is drawn in its own font.
 */
public class WheelPicker extends View {

    private static final int VISIBLE_ROWS = 5;
    /**
     * The default height is VISIBLE_ROWS times this, 200 dp in all; at density 2 that is 400 px,
     * or 80 px per row.
     */
    private static final int DEFAULT_ROW_DP = 40;

    private List<String> data = new ArrayList<>();
    private boolean indicator, cyclic, fontItems, dragging;
    private int indicatorColor = Color.BLACK;
    private int selectedItemTextColor = Color.BLACK;
    private int selected;
    /**
     * dragOffset is the pixel shift from the selected row, positive towards later items, and zero
     * whenever no drag is in progress; lastY is the touch y that the next move is measured from.
     */
    private float dragOffset, lastY;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Loaded typefaces keyed by asset path; entries are only added, never removed.
     */
    private final Map<String, Typeface> typefaces = new HashMap<>();
    private OnWheelChangeListener listener;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The indicator lines are 2 dp thick at any screen density.
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setData(List<String> data) {
        // Copying means later changes to the caller's list do not reach the wheel; the selection
        // goes back to the first item and any drag shift is dropped.
        this.data = new ArrayList<>(data);
        selected = 0;
        dragOffset = 0;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    /**
     * true: the items are font asset paths, each row drawn in the typeface of its own asset.
     */
    public void setboolean(boolean fontItems) {
        this.fontItems = fontItems;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height falls back to five 40 dp rows, and resolveSize bends it to an exact or smaller
        // AT_MOST height from the parent; width follows the parent's spec.
        int defaultHeight = (int) (VISIBLE_ROWS * DEFAULT_ROW_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    private float rowHeight() {
        // Before layout getHeight() is 0, so the default height is used instead; after layout a
        // 500 px wheel gives 100 px rows.
        int h = getHeight() > 0 ? getHeight()
                : (int) (VISIBLE_ROWS * DEFAULT_ROW_DP * getResources().getDisplayMetrics().density);
        return h / (float) VISIBLE_ROWS;
    }

    // maps any row number onto the data (wrapping when cyclic), -1 when it has no item
    private int itemIndex(int row) {
        int size = data.size();
        if (cyclic) {
            // The double modulo keeps negative rows in range: with 4 items row -1 gives (-1 % 4 +
            // 4) % 4 = 3, and row 5 gives 1. Both callers return early on empty data, since size 0
            // would divide by zero here.
            return ((row % size) + size) % size;
        }
        return row >= 0 && row < size ? row : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float rowH = rowHeight();
        float centerY = getHeight() / 2f;
        // Fractional row at the centre line: selected 3, dragOffset 130 and 100 px rows give 4.3,
        // so base and middle are both 4, and row 4 is drawn 30 px above centre.
        float pos = selected + dragOffset / rowH;
        int base = (int) Math.floor(pos);
        int middle = Math.round(pos);
        textPaint.setTextSize(rowH * 0.45f);
        // Runs from -3 to 3, one row beyond the five visible on each side, so rows half scrolled
        // in at the top and bottom edges are drawn too.
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            int index = itemIndex(base + i);
            if (index < 0) {
                continue;
            }
            String item = data.get(index);
            textPaint.setTypeface(fontItems ? typeface(item) : Typeface.DEFAULT);
            // Only the row nearest the centre line gets the selected colour; at pos 4.6, for
            // example, Math.round picks row 5 although base is 4.
            textPaint.setColor(base + i == middle ? selectedItemTextColor : Color.GRAY);
            float y = centerY + (base + i - pos) * rowH;
            // ascent() is negative, so subtracting the mean of ascent and descent moves the
            // baseline down until the glyphs are centred on y.
            float baseline = y - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(fontItems ? label(item) : item, getWidth() / 2f, baseline, textPaint);
        }
        if (indicator) {
            linePaint.setColor(indicatorColor);
            // The two lines sit half a row above and below centre, framing the middle row.
            canvas.drawLine(0, centerY - rowH / 2, getWidth(), centerY - rowH / 2, linePaint);
            canvas.drawLine(0, centerY + rowH / 2, getWidth(), centerY + rowH / 2, linePaint);
        }
    }

    // created once per asset path, then reused on every draw
    private Typeface typeface(String asset) {
        Typeface typeface = typefaces.get(asset);
        if (typeface == null) {
            // createFromAsset reads the font file, so it runs only on a cache miss, not on every
            // frame.
            typeface = Typeface.createFromAsset(getContext().getAssets(), asset);
            typefaces.put(asset, typeface);
        }
        return typeface;
    }

    // "fonts/DejaVuSans.ttf" -> "DejaVuSans"
    private static String label(String asset) {
        // With no slash, lastIndexOf gives -1 and the whole string is kept; dot > 0 keeps a name
        // that starts with a dot whole, and "a/b.c.ttf" becomes "b.c".
        String name = asset.substring(asset.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            // With no items the event is left unhandled.
            return false;
        }
        float rowH = rowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture; returning true is
                    // what brings the later MOVE and UP events here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // Finger moving up scrolls the content up, towards the later items.
                float offset = dragOffset + lastY - event.getY();
                lastY = event.getY();
                if (!cyclic) {
                    // Keeps the wheel between the first and last item: with 5 items, selected 1
                    // and 100 px rows, the shift stays within -100 to 300.
                    offset = Math.max(-selected * rowH, Math.min((data.size() - 1 - selected) * rowH, offset));
                }
                // At a clamp limit the shift does not change, so no state change, report or redraw
                // follows.
                if (offset == dragOffset) {
                    return true;
                }
                dragOffset = offset;
                if (!dragging) {
                    dragging = true;
                    if (listener != null) {
                        listener.onWheelScrollStateChanged(1);
                    }
                }
                if (listener != null) {
                    // Reports the scroll in pixels from the first item: selected 1, shift 50 and
                    // 100 px rows give 150.
                    listener.onWheelScrolled(Math.round(selected * rowH + dragOffset));
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no move leaves the selection alone and sends nothing.
                if (!dragging) {
                    return true;
                }
                dragging = false;
                // Rounds the shift to whole rows: selected 1, shift 160 and 100 px rows give 3.
                // Without cyclic, the clamp keeps the result within 0 to size - 1, so -1 cannot
                // come back here; with cyclic it wraps.
                selected = itemIndex(selected + Math.round(dragOffset / rowH));
                dragOffset = 0;
                invalidate();
                if (listener != null) {
                    listener.onWheelScrollStateChanged(0);
                    listener.onWheelSelected(selected);
                }
                return true;
        }
        // Other actions, such as a second pointer, get the default View handling.
        return super.onTouchEvent(event);
    }
}
