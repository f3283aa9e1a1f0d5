package mivevo.collage;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import mivevo.collage.Utils.Const;

/**
 * Drawable of a text sticker: its text, one line per "\n", in the style TextEdit left in Const
 * when it was created (font, colour, bold/italic, underline, shadow and opacity).
 */
public class TextDraw extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Room around the text for the shadow and an italic overhang.
     */
    private final int pad;
    private String[] lines = {""};
    private int alpha;
    private int width, height;

    public TextDraw() {
        // the same 36.5sp TextEdit's EditText uses
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 36.5f, Resources.getSystem().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        int style = Const.bolditalic ? Typeface.BOLD_ITALIC : Const.bold ? Typeface.BOLD : Const.italic ? Typeface.ITALIC : Typeface.NORMAL;
        Typeface typeface = Typeface.create(Const.textfont, style);
        paint.setTypeface(typeface);
        // as TextView does, fake the part of the style the font itself lacks
        int missing = style & ~typeface.getStyle();
        paint.setFakeBoldText((missing & Typeface.BOLD) != 0);
        paint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0);
        paint.setColor(Const.textcolor);
        paint.setUnderlineText(Const.underline);
        if (Const.shadow) {
            paint.setShadowLayer(5, 4, 4, Color.BLUE);
        }
        alpha = Math.max(0, Math.min(255, Math.round(Const.fontopacity * 255)));
        pad = (int) (paint.getTextSize() / 4);
        setText("");
    }

    /**
     * Sets the text and measures it: widest line by line count times line height, plus pad.
     */
    public void setText(String text) {
        lines = (text == null ? "" : text).split("\n", -1);
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        width = (int) Math.ceil(widest) + 2 * pad;
        height = (int) Math.ceil(lines.length * paint.getFontSpacing()) + 2 * pad;
        invalidateSelf();
    }

    /**
     * The current alpha, 0-255.
     */
    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setAlpha(alpha);
        float y = b.top + pad - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, b.exactCenterX(), y, paint);
            y += paint.getFontSpacing();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
