package mivevo.collage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import mivevo.collage.Utils.Const;
import mivevo.collage.Utils.TextEdit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 (add styled text) and 14 (handle a text sticker), and TextEdit's style wheel rules. */
@RunWith(RobolectricTestRunner.class)
public class TextJobsTest {
    private static final int CRIMSON = Color.parseColor("#DC143C"); // colour cell 14
    private static final int DODGER = Color.parseColor("#1E90FF"); // colour cell 51

    private ActivityController<MainActivity> main;
    private ActivityController<TextEdit> editor;

    @Before
    public void reset() {
        MainActivity.textDrawArrayList.clear();
        Const.bold = Const.italic = Const.underline = Const.shadow = Const.bolditalic = false;
        Const.booleantext = Const.fromtext = false;
        Const.textfont = null;
        Const.textcolor = Color.BLACK;
        Const.fontopacity = 1f;
        Const.textstring = "";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void startMain() {
        // held, so no permission request is started a second after creation
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    private View str() {
        return main.get().findViewById(R.id.str);
    }

    /** The Text button; returns the intent it started, which must be for TextEdit. */
    private Intent clickText() {
        main.get().findViewById(R.id.rel_btn_text).performClick();
        return startedEditor();
    }

    private Intent startedEditor() {
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TextEdit.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private TextEdit openEditor(Intent started) {
        main.pause();
        editor = Robolectric.buildActivity(TextEdit.class, started).setup();
        idle();
        return editor.get();
    }

    /** Done, then the lifecycle back to MainActivity. */
    private void done() {
        TextEdit t = editor.get();
        t.findViewById(R.id.relDone).performClick();
        assertTrue(t.isFinishing());
        editor.pause();
        main.resume();
        editor.stop().destroy();
        idle();
    }

    private static void pickColour(TextEdit t, int position) {
        t.findViewById(R.id.colortab).performClick();
        idle();
        RecyclerView grid = t.findViewById(R.id.grid);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.colorimg).performClick();
    }

    /** Adds a text through the Text button; colour cell < 0 keeps black, opacity is the bar's 0-100. */
    private EditText addText(String text, int cell, int opacity) {
        TextEdit t = openEditor(clickText());
        EditText et = t.findViewById(R.id.edittext);
        et.setText(text);
        if (cell >= 0) {
            pickColour(t, cell);
        }
        if (opacity < 100) {
            ((SeekBar) t.findViewById(R.id.fontseekbar)).setProgress(opacity);
        }
        done();
        return et;
    }

    /** Drags a wheel up by rows row heights, through the window. */
    private static void spin(Activity a, int id, int rows) {
        View wheel = a.findViewById(id);
        float row = wheel.getHeight() / 5f;
        float[] p = Touch.inWindow(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f);
        Touch.drag(a.getWindow().getDecorView(), p[0], p[1], p[0], p[1] - rows * row);
    }

    /**
     * Two taps with no idle between: Touch.tap idles, and the slider's fade-in that the first tap
     * starts then moves the clock past the double-tap timeout.
     */
    private static void doubleTap(View v, float x, float y) {
        for (int i = 0; i < 2; i++) {
            long down = SystemClock.uptimeMillis();
            Touch.send(v, down, MotionEvent.ACTION_DOWN, x, y);
            Touch.send(v, down, MotionEvent.ACTION_UP, x, y);
        }
        idle();
    }

    private Bitmap shot() {
        View v = str();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** {count, left, top, right} of the pixels of exactly colour c. */
    private static int[] find(Bitmap b, int c) {
        int[] r = {0, Integer.MAX_VALUE, Integer.MAX_VALUE, -1};
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == c) {
                    r[0]++;
                    r[1] = Math.min(r[1], x);
                    r[2] = Math.min(r[2], y);
                    r[3] = Math.max(r[3], x);
                }
            }
        }
        return r;
    }

    private static int style(EditText et) {
        Typeface tf = et.getTypeface();
        return tf == null ? Typeface.NORMAL : tf.getStyle();
    }

    /** The slider panel: visible, one row holding exactly one SeekBar (0-255). */
    private SeekBar slider() {
        ViewGroup panel = main.get().findViewById(R.id.activity_main);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(1, panel.getChildCount());
        ViewGroup row = (ViewGroup) panel.getChildAt(0);
        SeekBar bar = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof SeekBar) {
                assertNull(bar);
                bar = (SeekBar) row.getChildAt(i);
            }
        }
        assertEquals(255, bar.getMax());
        return bar;
    }

    @Test
    public void job13_addStyledText() {
        startMain();
        assertEquals(0, find(shot(), CRIMSON)[0]);
        TextEdit t = openEditor(clickText());
        EditText et = t.findViewById(R.id.edittext);
        et.setText("Wave");

        t.findViewById(R.id.fonttab).performClick();
        idle();
        spin(t, R.id.demo, 1);
        assertNotNull(Const.textfont);
        assertSame(Const.textfont, et.getTypeface());
        // item 1 of R.array.FontFamily is DejaVuSerif: the EditText measures as that font does
        Paint serif = new Paint();
        serif.setTextSize(et.getTextSize());
        serif.setTypeface(Typeface.createFromAsset(t.getAssets(), "fonts/DejaVuSerif.ttf"));
        assertEquals(serif.measureText("Wave"), et.getPaint().measureText("Wave"), 0.01f);

        t.findViewById(R.id.styletab).performClick();
        idle();
        spin(t, R.id.styleview, 1);
        assertTrue(Const.bold);
        assertEquals(Typeface.BOLD, style(et));

        pickColour(t, 14);
        assertEquals(CRIMSON, Const.textcolor);

        done();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("sendfont", sent.get(sent.size() - 1).getAction());
        assertEquals(1, MainActivity.textDrawArrayList.size());
        TextDraw d = MainActivity.textDrawArrayList.get(0);
        assertEquals(255, d.getAlpha());
        // measured in the bold serif the editor showed (pad = a quarter of the text size each side)
        assertEquals((int) Math.ceil(et.getPaint().measureText("Wave")) + 2 * (int) (et.getTextSize() / 4), d.getIntrinsicWidth());
        int[] drawn = find(shot(), CRIMSON);
        assertTrue(drawn[0] > 50);
        assertEquals(str().getWidth() / 2f, (drawn[1] + drawn[3]) / 2f, 4);
    }

    @Test
    public void job14_handleTextSticker() {
        startMain();
        EditText first = addText("One", -1, 45);
        // the opacity bar: 45 -> 0.45 in Const and on the EditText, the text added at round(0.45*255)
        assertEquals(0.45f, Const.fontopacity, 1e-6f);
        assertEquals(0.45f, first.getAlpha(), 1e-6f);
        assertEquals(115, MainActivity.textDrawArrayList.get(0).getAlpha());
        addText("Two", 14, 100);
        View str = str();
        float cx = str.getWidth() / 2f, cy = str.getHeight() / 2f;

        // "Two" lies over "One": the drag moves it (and only its pixels) 60 px down
        int[] before = find(shot(), CRIMSON);
        assertTrue(before[0] > 50);
        Touch.drag(str, cx, cy, cx, cy + 60);
        int[] after = find(shot(), CRIMSON);
        assertEquals(before[0], after[0]);
        assertEquals(before[1], after[1]);
        assertEquals(before[2] + 60, after[2]);

        later();
        Touch.tap(str, cx, cy + 60);
        SeekBar bar = slider();
        assertEquals(255, bar.getProgress());
        bar.setProgress(100);
        assertEquals(100, MainActivity.textDrawArrayList.get(1).getAlpha());
        assertEquals(115, MainActivity.textDrawArrayList.get(0).getAlpha());
        assertEquals(0, find(shot(), CRIMSON)[0]); // now drawn faded

        later();
        doubleTap(str, cx, cy + 60);
        Intent reopen = startedEditor();
        assertTrue(Const.booleantext);
        assertEquals("Two", Const.textstring);
        TextEdit t = openEditor(reopen);
        EditText et = t.findViewById(R.id.edittext);
        assertEquals("Two", et.getText().toString());
        et.setText("Three");
        pickColour(t, 51);
        done();
        int[] three = find(shot(), DODGER);
        assertTrue(three[0] > 50);

        // the delete icon on the new text's top-left corner (texts are added centred)
        TextDraw d = MainActivity.textDrawArrayList.get(MainActivity.textDrawArrayList.size() - 1);
        later();
        Touch.tap(str, (str.getWidth() - d.getIntrinsicWidth()) / 2f, (str.getHeight() - d.getIntrinsicHeight()) / 2f);
        assertEquals(0, find(shot(), DODGER)[0]);

        // only "One" is left: a tap on the centre selects it and shows its own opacity
        later();
        Touch.tap(str, cx, cy);
        assertEquals(115, slider().getProgress());
        assertTrue(find(shot(), Color.RED)[0] > 0);
        // where "Two" was is bare background now: the touch clears the selection, hides the slider
        later();
        Touch.tap(str, cx, cy + 60);
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.activity_main).getVisibility());
        assertEquals(0, find(shot(), Color.RED)[0]);
    }

    /** The Const style flags set: b(old) i(talic) u(nderline) s(hadow) x (bolditalic). */
    private static String flags() {
        return (Const.bold ? "b" : "") + (Const.italic ? "i" : "") + (Const.underline ? "u" : "")
                + (Const.shadow ? "s" : "") + (Const.bolditalic ? "x" : "");
    }

    /** Const flags, then the EditText's typeface style, underline paint flag and shadow radius. */
    private static void assertStyle(EditText et, String flags, int style, boolean underlined, float shadow) {
        assertEquals(flags, flags());
        assertEquals(style, style(et));
        assertEquals(underlined, (et.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(shadow, et.getShadowRadius(), 0);
    }

    @Test
    public void styleWheelSetsSixStyles() {
        TextEdit t = Robolectric.buildActivity(TextEdit.class).setup().get();
        idle();
        EditText et = t.findViewById(R.id.edittext);
        t.findViewById(R.id.styletab).performClick();
        idle();
        spin(t, R.id.styleview, 1); // Bold
        assertStyle(et, "b", Typeface.BOLD, false, 0);
        spin(t, R.id.styleview, 1); // Italic
        assertStyle(et, "i", Typeface.ITALIC, false, 0);
        spin(t, R.id.styleview, 1); // Underline keeps the typeface and its italic
        assertStyle(et, "iu", Typeface.ITALIC, true, 0);
        spin(t, R.id.styleview, 1); // Shadow adds only the shadow
        assertStyle(et, "ius", Typeface.ITALIC, true, 5);
        assertEquals(4, et.getShadowDx(), 0);
        assertEquals(4, et.getShadowDy(), 0);
        assertEquals(Color.BLUE, et.getShadowColor());
        spin(t, R.id.styleview, 1); // Bolditalic drops the underline and leaves the shadow alone
        assertStyle(et, "sx", Typeface.BOLD_ITALIC, false, 5);
        spin(t, R.id.styleview, -4); // Bold drops the shadow
        assertStyle(et, "b", Typeface.BOLD, false, 0);
        spin(t, R.id.styleview, -1); // Normal clears everything
        assertStyle(et, "", Typeface.NORMAL, false, 0);
    }

    @Test
    public void styleWheelWrapsAround() {
        TextEdit t = Robolectric.buildActivity(TextEdit.class).setup().get();
        idle();
        t.findViewById(R.id.styletab).performClick();
        idle();
        EditText et = t.findViewById(R.id.edittext);
        spin(t, R.id.styleview, -1); // from item 0 one row back: the last, Bolditalic
        assertEquals("x", flags());
        assertEquals(Typeface.BOLD_ITALIC, style(et));
        spin(t, R.id.styleview, 1); // from the last one row on: item 0, Normal
        assertEquals("", flags());
        assertEquals(Typeface.NORMAL, style(et));
    }
}
