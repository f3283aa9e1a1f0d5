/*
 * Robolectric tests that drive MainActivity, the collage screen, through its real views. Each test
 * starts from a freshly built activity whose background pattern and colour selections are set back
 * to the first entry. The tests cover the start state and the storage permission request, the
 * pattern and colour strips, saving the collage as a JPEG and opening it in Saveimageview, and the
 * back button. Helpers run the main looper, decode asset images and read the bitmap an ImageView
 * shows, so expected and shown images can be compared with sameAs.
 */
package mivevo.collage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import mivevo.collage.Utils.Const;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collage screen itself: start, background pattern and colour, save and back.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageScreenTest {
    private MainActivity activity;

    @Before
    public void start() {
        // These Const selections are static, so they are set back to 0 before the activity is
        // built, and the first test can expect the first pattern.
        Const.backgroundpositionselected = 0;
        Const.bgcolorpositionselected = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper, such as posted layout work, without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap asset(String path) throws Exception {
        // Decodes an asset image so it can be compared pixel for pixel with what a view shows.
        return BitmapFactory.decodeStream(activity.getAssets().open(path));
    }

    private Bitmap shown(int imageViewId) {
        // Throws ClassCastException unless the view shows a BitmapDrawable, so it is only used
        // after a bitmap has been set.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    private View stripItem(int position) {
        // A RecyclerView only has view holders for positions it has laid out; idling first lets it
        // lay out, and an off-screen position would give null and a NullPointerException.
        idle();
        RecyclerView list = activity.findViewById(R.id.background_shap_listview);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startShowsTheCollageAndAsksForStorage() throws Exception {
        // The ad view starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        BitmapDrawable background = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.backgroundimages)).getDrawable();
        // The default background is the first dots pattern, tiled in both directions, and the
        // bottom bar holds six buttons.
        assertEquals(Shader.TileMode.REPEAT, background.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, background.getTileModeY());
        assertTrue(background.getBitmap().sameAs(asset("bg_original/01_dots2@2x.png")));
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.bottombtn)).getChildCount());

        ShadowActivity shadow = shadowOf(activity);
        // No request is made at creation; one appears only after the clock moves on by a second.
        assertNull(shadow.getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Refused: a dialog that cannot be dismissed asks again.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        // The positive button makes a new request with the same code 1, so the last request is a
        // different object afterwards.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(request, shadow.getLastRequestedPermission());
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void patternStripTilesTheTappedPattern() throws Exception {
        // The strip has one item per file in the bg_original asset folder, in the order list()
        // returns them.
        String[] patterns = activity.getAssets().list("bg_original");
        activity.findViewById(R.id.rel_btn_background).performClick();
        View strip = activity.findViewById(R.id.backgroud_shap_layout);
        assertEquals(View.VISIBLE, strip.getVisibility());
        RecyclerView list = activity.findViewById(R.id.background_shap_listview);
        assertEquals(patterns.length, list.getAdapter().getItemCount());

        // Tapping item 2 tiles that file as the background and moves the selection frame from item
        // 0 to item 2.
        stripItem(2).findViewById(R.id.shapeimages).performClick();
        BitmapDrawable background = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.backgroundimages)).getDrawable();
        assertEquals(Shader.TileMode.REPEAT, background.getTileModeX());
        assertTrue(background.getBitmap().sameAs(asset("bg_original/" + patterns[2])));
        assertEquals(View.VISIBLE, stripItem(2).findViewById(R.id.loutSelected).getVisibility());
        assertEquals(View.GONE, stripItem(0).findViewById(R.id.loutSelected).getVisibility());

        // A second tap on the same button hides the strip; idling runs the hide, which leaves it
        // INVISIBLE rather than GONE.
        activity.findViewById(R.id.rel_btn_background).performClick();
        idle();
        assertEquals(View.INVISIBLE, strip.getVisibility());
    }

    @Test
    public void colourPaintsTheCollageUntilAPatternIsChosen() throws Exception {
        // The colour strip reuses the pattern strip's RecyclerView, now with one item per file in
        // bg_color.
        String[] colours = activity.getAssets().list("bg_color");
        activity.findViewById(R.id.rel_btn_backgroundcolor).performClick();
        RecyclerView list = activity.findViewById(R.id.background_shap_listview);
        assertEquals(colours.length, list.getAdapter().getItemCount());
        stripItem(1).findViewById(R.id.shapeimages).performClick();
        // The chosen colour image fills both the background and the colour button's icon.
        Bitmap colour = asset("bg_color/" + colours[1]);
        assertTrue(shown(R.id.backgroundimages).sameAs(colour));
        assertTrue(shown(R.id.btn_backgroundcolor).sameAs(colour));

        // The open colour strip switches to the patterns after its slide; a pattern puts the
        // picker icon back on the colour button.
        activity.findViewById(R.id.rel_btn_background).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        stripItem(0).findViewById(R.id.shapeimages).performClick();
        ImageView colourButton = activity.findViewById(R.id.btn_backgroundcolor);
        // A pattern clears the colour choice: the button shows the ic_picker drawable again, and
        // the background shows the first pattern.
        assertEquals(R.drawable.ic_picker, shadowOf(colourButton.getDrawable()).getCreatedFromResId());
        assertTrue(shown(R.id.backgroundimages).sameAs(asset("bg_original/" + activity.getAssets().list("bg_original")[0])));
    }

    @Test
    public void saveWritesTheWholeCollageAndShowsIt() throws Exception {
        // A red text through the route TextEdit takes.
        Const.textcolor = Color.RED;
        // The text travels to MainActivity in static Const fields, and the "sendfont" broadcast
        // makes it add the text to the collage.
        Const.fontopacity = 1f;
        Const.textstring = "HI";
        Const.fromtext = true;
        activity.sendBroadcast(new Intent("sendfont"));
        idle();

        activity.findViewById(R.id.rel_btn_save).performClick();
        // Saved files go to a folder named after the app in external storage; this test expects
        // exactly one file there.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Names are "Image" with an optional hyphen before the digits, such as "Image-42.jpg" or
        // "Image42.jpg".
        assertTrue(saved[0].getName().matches("Image-?\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        View collage = activity.findViewById(R.id.str);
        // The JPEG has the size of the view with id str, so the saved image covers that whole
        // view.
        assertEquals(collage.getWidth(), jpeg.getWidth());
        assertEquals(collage.getHeight(), jpeg.getHeight());
        // The dotted background in a corner, the red text in the middle.
        Bitmap tile = asset("bg_original/01_dots2@2x.png");
        // JPEG is lossy, so pixels are compared with near() rather than for equality; pixel (1,1)
        // of the collage should match (1,1) of the tile because tiling starts at the top-left
        // corner.
        assertTrue(near(tile.getPixel(1, 1), jpeg.getPixel(1, 1)));
        int[] pixels = new int[jpeg.getWidth() * jpeg.getHeight()];
        jpeg.getPixels(pixels, 0, jpeg.getWidth(), 0, 0, jpeg.getWidth(), jpeg.getHeight());
        boolean red = false;
        // One near-red pixel anywhere in the image is enough to show the text was drawn.
        for (int pixel : pixels) {
            red |= near(Color.RED, pixel);
        }
        assertTrue(red);

        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(Saveimageview.class.getName(), show.getComponent().getClassName());
        // The file's absolute path reaches Saveimageview in the "shareUri" extra, and that screen
        // shows a bitmap as wide as the JPEG.
        assertEquals(saved[0].getAbsolutePath(), show.getStringExtra("shareUri"));
        Saveimageview view = Robolectric.buildActivity(Saveimageview.class, show).setup().get();
        Bitmap displayed = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.savedimage)).getDrawable()).getBitmap();
        assertEquals(jpeg.getWidth(), displayed.getWidth());
    }

    private static boolean near(int expected, int actual) {
        // Red, green and blue must each differ by less than 40, and alpha is ignored: expected
        // (255,0,0) accepts (230,20,10) but not (200,0,0).
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void backClosesTheStripThenAsksToDiscard() {
        activity.findViewById(R.id.rel_btn_background).performClick();
        // With the strip open, the first back only hides it: no dialog appears and the activity
        // keeps running.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.backgroud_shap_layout).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());

        // The second back asks whether to discard, and the dialog's positive button finishes the
        // activity.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.discard_msg), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
