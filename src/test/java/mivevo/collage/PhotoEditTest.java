/*
 * Robolectric tests that follow a photo from the gallery pick, through editing in Editactivity
 * with filters, frames and shape masks, to a StickerView on MainActivity's collage, including a
 * double-tap re-edit in place. The screens pass bitmaps through static fields such as
 * Const.sendbitmap and Editactivity.mybitmap, so reset() clears them and MainActivity's static
 * view state before each test. The Media provider answers the gallery query with a test file path.
 * Helpers build the editor, pick list items, tap through the window and render views to bitmaps.
 * MainActivity is paused while the editor runs, and stickers are checked after resume.
 */
package mivevo.collage;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import mivevo.collage.Utils.Const;
import mivevo.collage.sticker.library.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-10 and 12: a photo from the gallery, its editor (filter, frame, shape) and the collage. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditTest {
    /**
     * BLUE fills the test photos; INVERTED is the centre colour expected after filter 11, and
     * FRAME the colour expected at the photo's edges once frame 1 is merged.
     */
    private static final int BLUE = 0xFF3366CC, INVERTED = 0xFFCC9933, FRAME = 0xFFFFB300;

    /** Answers the gallery's DATA column for any picked Uri. */
    public static class Media extends ContentProvider {
        /**
         * Set by the test before the provider is registered, and returned by every query.
         */
        static String path;

        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // The Uri, columns, selection and sort order are all ignored: every query gets one row
            // with only the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * The remaining operations do nothing and return empty values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() {
        Const.sendbitmap = null;
        Const.sendbitmaporiginal = null;
        Const.fromgalary = false;
        Editactivity.mybitmap = null;
        MainActivity.mCurrentView = null;
        // textDrawArrayList is static and would otherwise keep entries from earlier tests.
        MainActivity.textDrawArrayList.clear();
    }

    @Test
    public void job6_galleryPhotoBecomesStickerWithSliders() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // The gallery button starts an ACTION_PICK for a result, with request code 5.
        click(activity, R.id.rel_btn_galary);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(5, pick.requestCode);
        main.pause();
        // A 2400 by 600 PNG is written into the cache directory as the picked file.
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            solid(2400, 600, BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Media.path = file.getPath();
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        main.resume();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Editactivity.class.getName(), edit.getComponent().getClassName());
        // The 2400 by 600 photo arrives scaled to a quarter, 600 by 150, keeping its 4:1 ratio.
        assertEquals(Arrays.asList(600, 150), Arrays.asList(Const.sendbitmap.getWidth(), Const.sendbitmap.getHeight()));

        main.pause();
        // Yes in the editor adds the photo to the collage once MainActivity resumes.
        click(editor(edit), R.id.rel_yes);
        idle();
        main.resume();
        StickerView sticker = onlySticker(activity);
        // A single tap selects the sticker and shows its panel, with two sliders whose maximums
        // are 255 and 50.
        tap(sticker, 1);
        ViewGroup panel = activity.findViewById(R.id.activity_main);
        assertEquals(View.VISIBLE, panel.getVisibility());
        List<SeekBar> bars = seekBars(panel, new ArrayList<SeekBar>());
        assertEquals(2, bars.size());
        assertEquals(255, bars.get(0).getMax());
        assertEquals(50, bars.get(1).getMax());

        // the picture is centred: 5 px below its bottom edge, in the middle, lies the shadow
        float[] edge = {300, 150};
        // (300,150) is the middle of the bottom edge of the 600 by 150 photo, and mapping it
        // through the sticker matrix gives that point in view coordinates.
        sticker.getmatrix().mapPoints(edge);
        Bitmap before = draw(sticker);
        assertEquals(BLUE, before.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
        bars.get(1).setProgress(50);
        Bitmap after = draw(sticker);
        // Five pixels below that edge lies outside the photo: the pixel is transparent before, and
        // partly covered once the second slider is at 50.
        int x = (int) edge[0], y = (int) edge[1] + 5;
        assertEquals(0, Color.alpha(before.getPixel(x, y)));
        assertTrue(Color.alpha(after.getPixel(x, y)) > 0);
    }

    @Test
    public void job7_doubleTapReEditsPhotoInPlace() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Bitmap photo = solid(80, 60, BLUE);
        StickerView sticker = photoSticker(main, photo);
        float[] place = new float[9];
        // The sticker's placement is recorded so the re-edit can be shown to leave it unmoved.
        sticker.getmatrix().getValues(place);
        // A gallery photo whose edit is cancelled first.
        main.pause();
        // A new gallery photo is cancelled with No first; onlySticker later shows it added nothing
        // to the collage.
        Const.fromgalary = true;
        Const.sendbitmap = solid(10, 10, Color.RED);
        click(editor(null), R.id.rel_no);
        main.resume();
        tap(sticker, 2);
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Editactivity.class.getName(), edit.getComponent().getClassName());
        // The double tap opens Editactivity on the sticker's own bitmap object, not on a copy.
        assertTrue(Const.sendbitmap == sticker.getbt() && photo.sameAs(Const.sendbitmap));

        main.pause();
        Editactivity editor = editor(edit);
        pick(editor, R.id.rel_filterBtn, 11);
        click(editor, R.id.rel_yes);
        idle();
        main.resume();
        // Yes updates the same sticker object rather than adding one: its matrix values match
        // exactly, its centre takes the filtered colour, and Editactivity.mybitmap is emptied.
        assertTrue(onlySticker(main.get()) == sticker);
        float[] now = new float[9];
        sticker.getmatrix().getValues(now);
        assertArrayEquals(place, now, 0f);
        assertEquals(INVERTED, centre(sticker));
        assertNull(Editactivity.mybitmap);
    }

    @Test
    public void job8_filtersApplyClearAndKeep() {
        Bitmap photo = Const.sendbitmap = solid(80, 60, BLUE);
        Editactivity editor = editor(null);
        // Position 7 turns the photo grey; the list holds 18 filters.
        pick(editor, R.id.rel_filterBtn, 7);
        RecyclerView list = editor.findViewById(R.id.shapelist);
        assertEquals(18, list.getAdapter().getItemCount());
        assertGrey(shown(editor, R.id.mainImageView).getPixel(40, 30));
        // Passing 0 as the button taps an item in the list that is already open; item 0 brings
        // back the unfiltered photo.
        pick(editor, 0, 0);
        assertTrue(photo.sameAs(shown(editor, R.id.mainImageView)));
        pick(editor, 0, 7);
        // Yes leaves the grey result in Editactivity.mybitmap and finishes the editor.
        click(editor, R.id.rel_yes);
        assertGrey(Editactivity.mybitmap.getPixel(40, 30));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void job9_frameIsMergedOverPhoto() {
        Const.sendbitmap = solid(80, 60, BLUE);
        Editactivity editor = editor(null);
        pick(editor, R.id.rel_frame, 1);
        // Three frames are offered, and item 0 clears the frame view.
        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.shapelist)).getAdapter().getItemCount());
        pick(editor, 0, 0); // item 0 is no frame
        assertNull(shown(editor, R.id.frameimages));
        pick(editor, 0, 1);
        Bitmap frame = shown(editor, R.id.frameimages);
        // The frame is scaled to the photo's size, 80 by 60.
        assertEquals(Arrays.asList(80, 60), Arrays.asList(frame.getWidth(), frame.getHeight()));
        click(editor, R.id.rel_yes);
        // After Yes, the merged bitmap has the frame colour one pixel in from the left and top
        // edges and the photo colour at its centre.
        assertEquals(FRAME, Editactivity.mybitmap.getPixel(1, 30));
        assertEquals(FRAME, Editactivity.mybitmap.getPixel(40, 1));
        assertEquals(BLUE, Editactivity.mybitmap.getPixel(40, 30));
    }

    @Test
    public void job10_shapeMaskDragsAndCutsPhoto() {
        Const.sendbitmap = solid(300, 300, BLUE);
        Editactivity editor = editor(null);
        click(editor, R.id.rel_shape);
        // Moves the clock on 150 ms so the shape panel's slide can finish and the mask shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        ImageView mask = editor.findViewById(R.id.maskimgview);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Dragging from (100,100) to (104,107) shifts the mask's image matrix by exactly (4,7).
        Touch.drag(mask, 100, 100, 104, 107);
        float[] m = new float[9];
        mask.getImageMatrix().getValues(m);
        assertEquals(Arrays.asList(4f, 7f), Arrays.asList(m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));
        View view = editor.findViewById(R.id.mainImageView);
        click(editor, R.id.rel_yes);
        Bitmap cut = Editactivity.mybitmap;
        int w = cut.getWidth(), h = cut.getHeight();
        // The cut is smaller than the view, its corners lie outside the shape and are transparent,
        // and its centre keeps the photo colour.
        assertTrue(w < view.getWidth() && h < view.getHeight());
        for (int[] corner : new int[][]{{0, 0}, {w - 1, 0}, {0, h - 1}, {w - 1, h - 1}}) {
            assertEquals(0, Color.alpha(cut.getPixel(corner[0], corner[1])));
        }
        assertEquals(BLUE, cut.getPixel(w / 2, h / 2));
    }

    @Test
    public void job12_noDiscardsTheEdit() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StickerView sticker = photoSticker(main, solid(80, 60, BLUE));
        tap(sticker, 2);
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        Editactivity editor = editor(edit);
        pick(editor, R.id.rel_filterBtn, 11);
        // No after filtering finishes the editor without storing a result, so the sticker keeps
        // its blue centre.
        click(editor, R.id.rel_no);
        assertTrue(editor.isFinishing());
        assertNull(Editactivity.mybitmap);
        main.resume();
        assertTrue(onlySticker(main.get()) == sticker);
        assertEquals(BLUE, centre(sticker));
    }

    @Test
    public void maskOverlayAndScaleRules() {
        Const.sendbitmap = solid(8, 8, BLUE);
        Editactivity editor = editor(null);

        Bitmap shape = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
        shape.setPixel(0, 0, Color.WHITE);
        shape.setPixel(0, 2, Color.WHITE);
        // makemask takes the mask's size, 2 by 3, and keeps source pixels only where the mask is
        // opaque: (0,2) stays red, while the transparent (0,1) and (1,0) become 0.
        Bitmap cut = editor.makemask(solid(4, 4, Color.RED), shape);
        assertEquals(Arrays.asList(2, 3), Arrays.asList(cut.getWidth(), cut.getHeight()));
        assertEquals(Color.RED, cut.getPixel(0, 2));
        assertEquals(0, cut.getPixel(0, 1));
        assertEquals(0, cut.getPixel(1, 0));

        // overlay keeps the first bitmap's size, 4 by 3, and draws the second at the top-left
        // corner, so (1,1) is green while (2,0) and (0,2) stay blue.
        Bitmap merged = editor.overlay(solid(4, 3, BLUE), solid(2, 2, Color.GREEN));
        assertEquals(Arrays.asList(4, 3), Arrays.asList(merged.getWidth(), merged.getHeight()));
        assertEquals(Color.GREEN, merged.getPixel(1, 1));
        assertEquals(BLUE, merged.getPixel(2, 0));
        assertEquals(BLUE, merged.getPixel(0, 2));

        Bitmap two = solid(2, 1, Color.RED);
        two.setPixel(1, 0, BLUE);
        // Stretching 2 by 1 to 6 by 4 keeps the left half red and the right half blue.
        Bitmap scaled = Editactivity.scaleBitmap(two, 6, 4);
        assertEquals(Arrays.asList(6, 4), Arrays.asList(scaled.getWidth(), scaled.getHeight()));
        assertEquals(Color.RED, scaled.getPixel(0, 3));
        assertEquals(BLUE, scaled.getPixel(5, 0));
    }

    /** A photo sticker as the app adds one: gallery flag, Editactivity, Yes, the "fromedit" broadcast. */
    private static StickerView photoSticker(ActivityController<MainActivity> main, Bitmap photo) {
        main.pause();
        Const.fromgalary = true;
        Const.sendbitmap = photo;
        click(editor(null), R.id.rel_yes);
        idle();
        main.resume();
        return onlySticker(main.get());
    }

    private static StickerView onlySticker(Activity activity) {
        ViewGroup collage = activity.findViewById(R.id.backgroundlayout);
        // Fails unless the collage holds exactly one child, which is then cast to StickerView.
        assertEquals(1, collage.getChildCount());
        return (StickerView) collage.getChildAt(0);
    }

    /** Opens a list with its button (0: already open) and clicks the item at a position. */
    private static void pick(Editactivity editor, int button, int position) {
        if (button != 0) {
            click(editor, button);
        }
        RecyclerView list = editor.findViewById(R.id.shapelist);
        // Scrolling and idling first make the view holder exist; findViewHolderForAdapterPosition
        // gives null for positions that are not laid out.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.shapeimages).performClick();
        idle();
    }

    /**
     * Taps a view's centre through the whole window. Two taps with no frame between them are a
     * double tap (idling runs the panel's fade, which moves the clock past the double-tap window).
     */
    private static void tap(View view, int times) {
        // The events go to the root view, so the view's centre is first turned into window
        // coordinates.
        float[] at = Touch.inWindow(view, view.getWidth() / 2f, view.getHeight() / 2f);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++) {
            Touch.send(view.getRootView(), down, MotionEvent.ACTION_DOWN, at[0], at[1]);
            Touch.send(view.getRootView(), down, MotionEvent.ACTION_UP, at[0], at[1]);
        }
        idle();
    }

    private static List<SeekBar> seekBars(View view, List<SeekBar> found) {
        // Depth-first walk that adds SeekBars to found in layout order and returns that same list.
        if (view instanceof SeekBar) {
            found.add((SeekBar) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            seekBars(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static Editactivity editor(Intent intent) {
        // A null intent lets Robolectric use a default one; the tests then supply the photo in
        // Const.sendbitmap.
        return Robolectric.buildActivity(Editactivity.class, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static int centre(View view) {
        // Renders the view and reads its centre pixel, so a check sees what is drawn after an
        // edit.
        return draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static Bitmap shown(Activity activity, int id) {
        // Only works for ImageViews that show a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void assertGrey(int p) {
        // Copies the blue byte into all three colour bytes and compares that with the pixel's RGB,
        // ignoring alpha: 0xFF808080 passes, 0xFF808081 fails, and the failure message shows the
        // pixel in hex.
        assertEquals(Integer.toHexString(p), 0x010101 * (p & 0xFF), p & 0xFFFFFF);
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with the colour, alpha included.
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
