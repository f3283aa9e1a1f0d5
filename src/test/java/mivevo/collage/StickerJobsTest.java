/*
 * Drives MainActivity under Robolectric through the picture-sticker flow. The Stickers button
 * starts CalliStickerGridActivity for a result with request code 1, and the test builds that
 * activity from the started intent. It then clicks a grid cell and feeds the grid's result code
 * and intent back to MainActivity, which adds a StickerView as the last child of the
 * backgroundlayout container. Touches go to the window's decor view through the Touch helper, so
 * hit-testing runs as it does for real input, and the main looper is idled after each step.
 */
package mivevo.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import mivevo.collage.Utils.CalliStickerGridActivity;
import mivevo.collage.sticker.library.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picture stickers: picking one in the grid and handling it on the collage.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest {
    private MainActivity activity;
    /**
     * The container the result handler adds stickers to; pickFirst takes its last child as the new
     * sticker, and the tests count its children.
     */
    private ViewGroup stickers;
    /**
     * The opacity panel whose visibility the tests check; its first child is a row holding the
     * SeekBar at index 1.
     */
    private View slider;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        stickers = activity.findViewById(R.id.backgroundlayout);
        slider = activity.findViewById(R.id.activity_main);
        // Runs work posted during setup, so each test starts from a settled collage.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later() {
        // Advances the looper clock by one second as well as running the tasks that fall due,
        // which spaces one gesture apart from the next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the grid from the Stickers button, as the collage does. */
    private CalliStickerGridActivity openGrid() {
        activity.findViewById(R.id.rel_btn_stickers).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The grid must be started for a result with code 1.
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(CalliStickerGridActivity.class, started.intent).setup().get();
    }

    /** Picks the first sticker of the grid's current tab and hands the result back. */
    private StickerView pickFirst(CalliStickerGridActivity grid) {
        GridView cells = grid.findViewById(R.id.gridView);
        // The view argument is null and the id is 0; only position 0 matters, which selects the
        // first asset of the current tab.
        cells.performItemClick(null, 0, 0);
        ShadowActivity result = shadowOf(grid);
        // Replays the grid's recorded result code and intent into MainActivity's result handling,
        // under the request made for CalliStickerGridActivity.
        shadowOf(activity).receiveResult(new Intent(activity, CalliStickerGridActivity.class),
                result.getResultCode(), result.getResultIntent());
        idle();
        // A newly added sticker is appended, so it is the last child.
        return (StickerView) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    private static Bitmap drawn(View view) {
        // The view must already be laid out, because createBitmap rejects a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void gridTabsSwitchFolderAndATapAddsTheSticker() throws Exception {
        CalliStickerGridActivity grid = openGrid();
        GridView cells = grid.findViewById(R.id.gridView);
        // The default tab is the cool folder: the adapter holds one cell per asset file in
        // symbol/cool.
        assertEquals(grid.getAssets().list("symbol/cool").length, cells.getAdapter().getCount());
        assertTrue(grid.findViewById(R.id.coolBtn).isSelected());

        grid.findViewById(R.id.loutHeart).performClick();
        String[] hearts = grid.getAssets().list("symbol/heart");
        assertEquals(hearts.length, cells.getAdapter().getCount());
        assertTrue(grid.findViewById(R.id.heartBtn).isSelected());
        assertFalse(grid.findViewById(R.id.coolBtn).isSelected());

        StickerView sticker = pickFirst(grid);
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        // The result carries the asset path as folder plus file name in the path extra.
        assertEquals("symbol/heart/" + hearts[0], shadowOf(grid).getResultIntent().getStringExtra("path"));
        assertTrue(grid.isFinishing());
        assertEquals(1, stickers.getChildCount());
        // The picture is drawn centred: the heart's own middle pixel is in the view's middle.
        Bitmap heart = BitmapFactory.decodeStream(grid.getAssets().open("symbol/heart/" + hearts[0]));
        assertEquals(heart.getPixel(heart.getWidth() / 2, heart.getHeight() / 2),
                drawn(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));

        CalliStickerGridActivity again = openGrid();
        again.findViewById(R.id.backBtnLayout).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aStickerFadesMovesAndIsDeleted() {
        StickerView sticker = pickFirst(openGrid());
        View screen = activity.getWindow().getDecorView();
        // Converts view-local points to window coordinates, because taps are sent to the decor
        // view.
        float[] middle = Touch.inWindow(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);

        // A tap shows the opacity slider, which fades the picture.
        Touch.tap(screen, middle[0], middle[1]);
        assertEquals(View.VISIBLE, slider.getVisibility());
        SeekBar opacity = (SeekBar) ((ViewGroup) ((ViewGroup) slider).getChildAt(0)).getChildAt(1);
        assertEquals(255, opacity.getMax());
        assertEquals(255, opacity.getProgress());
        int opaque = drawn(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        // Slider progress is used directly as the sticker's alpha on the 0 to 255 scale, so 60
        // reads back as 60.
        opacity.setProgress(60);
        assertEquals(60, sticker.getalpha());
        assertNotEquals(opaque, drawn(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));

        // A drag moves it and closes the slider.
        later();
        float[] before = new float[9];
        sticker.getmatrix().getValues(before);
        // Two moves add up to (+40, +30), and the matrix translation is expected to shift by the
        // same amount within half a pixel.
        Touch.drag(screen, middle[0], middle[1], middle[0] + 20, middle[1] + 10, middle[0] + 40, middle[1] + 30);
        float[] after = new float[9];
        sticker.getmatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 40, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 30, after[Matrix.MTRANS_Y], 0.5f);
        assertEquals(View.INVISIBLE, slider.getVisibility());

        // Bare background closes the slider.
        later();
        // After the drag, the picture's middle lies at middle plus (40, 30), so this tap reselects
        // the sticker and shows the slider again.
        Touch.tap(screen, middle[0] + 40, middle[1] + 30);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The view's own point (2, 2) lies off the moved picture, so tapping it lands on bare
        // background.
        float[] corner = Touch.inWindow(sticker, 2, 2);
        Touch.tap(screen, corner[0], corner[1]);
        assertEquals(View.INVISIBLE, slider.getVisibility());

        // The delete handle sits on the picture's top-left corner while it is in edit mode.
        later();
        Touch.tap(screen, middle[0] + 40, middle[1] + 30);
        float[] handle = {0, 0};
        // Mapping the local origin through the sticker matrix gives the picture's top-left corner
        // in view coordinates.
        sticker.getmatrix().mapPoints(handle);
        handle = Touch.inWindow(sticker, handle[0], handle[1]);
        later();
        Touch.tap(screen, handle[0], handle[1]);
        assertEquals(0, stickers.getChildCount());

        // Of two overlapping stickers, the touched one comes on top.
        StickerView lower = pickFirst(openGrid());
        later();
        // Moves the first sticker by (40, 30), so the next one, added at the default place,
        // overlaps it only in part.
        Touch.drag(screen, middle[0], middle[1], middle[0] + 20, middle[1] + 10, middle[0] + 40, middle[1] + 30);
        pickFirst(openGrid());
        // Once mapped through the lower sticker's matrix, this point falls inside the lower
        // picture but outside the upper one.
        float[] lowerOnly = {90, 90}; // near the corner of the 96 px picture, outside the upper one
        lower.getmatrix().mapPoints(lowerOnly);
        lowerOnly = Touch.inWindow(lower, lowerOnly[0], lowerOnly[1]);
        later();
        Touch.tap(screen, lowerOnly[0], lowerOnly[1]);
        // The tapped sticker is moved to the top, which is index 1 of the two children.
        assertTrue(stickers.getChildAt(1) == lower);
    }

    @Test
    public void backClosesTheSliderFirst() {
        StickerView sticker = pickFirst(openGrid());
        float[] middle = Touch.inWindow(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        Touch.tap(activity.getWindow().getDecorView(), middle[0], middle[1]);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // While the slider is showing, a back press only hides it and leaves the activity running.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, slider.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
