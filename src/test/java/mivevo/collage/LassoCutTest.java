/*
 * Robolectric tests for cutting a piece out of a photo with a lasso drawn on the CropView in
 * Cutimages. The full flow takes a gallery photo from MainActivity through Editactivity to
 * Cutimages, where a closed loop brings up the done and reset buttons, and done finishes both
 * screens. Back in MainActivity a sticker is added, and Const.sendbitmap holds the cut piece.
 * Other tests pin when the loop closes, read through the static CropView.points list, whether the
 * crop tip comes back, and how Const.TrimBitmap crops to the drawn pixels.
 */
package mivevo.collage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import mivevo.collage.Utils.Const;
import mivevo.collage.Utils.CropView;
import mivevo.collage.Utils.Cutimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the lasso cut (Cutimages, CropView, CropToolDialog, Const.TrimBitmap). */
@RunWith(RobolectricTestRunner.class)
public class LassoCutTest {
    /**
     * Opaque colour that fills the test photo, so any pixel from inside the cut can be compared
     * with it exactly.
     */
    private static final int PHOTO = 0xFF3366CC;

    /** A square from (50,50) round (150,150) and back next to the start. */
    private static final float[] SQUARE = {50, 50, 75, 50, 100, 50, 125, 50, 150, 50, 150, 75,
            150, 100, 150, 125, 150, 150, 125, 150, 100, 150, 75, 150, 50, 150, 50, 125, 50, 100,
            50, 75, 51, 51};

    @Before
    public void reset() {
        // The screens pass bitmaps through these static fields, so clearing them keeps one test's
        // bitmap out of the next.
        Const.sendbitmap = null;
        Const.sendbitmaporiginal = null;
        Const.threebitmap = null;
        Const.fromgalary = false;
        Editactivity.mybitmap = null;
    }

    private static Bitmap photo() {
        // At 200 by 200, the photo holds the 100 px square entirely.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        return photo;
    }

    private static View cropView(Cutimages cut) {
        // The CropView is the first child of the croplayout container.
        return ((ViewGroup) cut.findViewById(R.id.croplayout)).getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void galleryPhotoIsCutOutByTheLassoOntoTheCollage() {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ViewGroup collage = (ViewGroup) main.findViewById(R.id.backgroundlayout);
        // Counts the collage's children before the cut, so the test can expect exactly one more
        // afterwards.
        int stickers = collage.getChildCount();

        Bitmap photo = photo();
        // Editactivity opens on Const.sendbitmap, with the gallery flag set as for a newly picked
        // photo.
        Const.sendbitmap = photo;
        Const.fromgalary = true;
        // MainActivity is paused while the other screens run, and the sticker is only checked
        // after the later resume.
        mainController.pause();
        Editactivity edit = Robolectric.buildActivity(Editactivity.class).setup().get();
        edit.findViewById(R.id.rel_cutpaste).performClick();
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(Cutimages.class.getName(), started.getComponent().getClassName());

        Cutimages cut = Robolectric.buildActivity(Cutimages.class, started).setup().get();
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNotNull(tip.findViewById(R.id.checkDoNotShow));
        // The tip must be closed before the lasso can be drawn on the screen beneath it.
        tip.findViewById(R.id.btnDismiss).performClick();

        View crop = cropView(cut);
        View done = cut.findViewById(R.id.cropdone);
        View reset = cut.findViewById(R.id.croprecet);
        // Done stays hidden until a loop is closed.
        assertEquals(View.INVISIBLE, done.getVisibility());
        Touch.drag(crop, SQUARE);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.VISIBLE, reset.getVisibility());

        // Reset hides both buttons again and empties the static points list.
        reset.performClick();
        assertEquals(View.INVISIBLE, done.getVisibility());
        assertEquals(View.INVISIBLE, reset.getVisibility());
        assertTrue(CropView.points.isEmpty());

        Touch.drag(crop, SQUARE);
        done.performClick();
        // Done finishes Cutimages and the Editactivity under it, so the flow returns straight to
        // the collage.
        assertTrue(cut.isFinishing());
        assertTrue(edit.isFinishing());
        idle();
        mainController.resume();

        assertEquals(stickers + 1, collage.getChildCount());
        View sticker = collage.getChildAt(collage.getChildCount() - 1);
        assertTrue(sticker instanceof mivevo.collage.sticker.library.StickerView);
        // The new sticker holds the very photo object, while Const.sendbitmap now holds the cut
        // piece and the gallery flag is cleared.
        assertSame(photo, ((mivevo.collage.sticker.library.StickerView) sticker).getbt());
        assertFalse(Const.fromgalary);

        Bitmap piece = Const.sendbitmap;
        int w = piece.getWidth();
        int h = piece.getHeight();
        // The square spans 100 px, and the bounds allow the piece to be up to 180 px either way.
        assertTrue("width " + w, w >= 100 && w <= 180);
        assertTrue("height " + h, h >= 100 && h <= 180);
        // The centre lies inside the loop and keeps the exact photo colour; the corner lies
        // outside and is almost fully transparent.
        assertEquals(PHOTO, piece.getPixel(w / 2, h / 2));
        assertTrue("corner alpha " + Color.alpha(piece.getPixel(0, 0)), Color.alpha(piece.getPixel(0, 0)) < 8);
    }

    @Test
    public void loopClosesBackAtStartAfterTenPointsOrOnReleaseAfterTwelve() {
        Const.threebitmap = photo();
        // Built with no intent; the photo comes from Const.threebitmap.
        Cutimages cut = Robolectric.buildActivity(Cutimages.class).setup().get();
        View crop = cropView(cut);
        View done = cut.findViewById(R.id.cropdone);
        View reset = cut.findViewById(R.id.croprecet);
        // points is static on CropView and is the same list the view adds to and reset empties, so
        // its size can be checked between events.
        List<?> points = CropView.points;

        // Back within 2 px of the start after 5 points: still open.
        long down = SystemClock.uptimeMillis();
        // Six points: the last one, (52,52), is within 2 px of the start, but only five points
        // precede it, so the loop stays open.
        float[] early = {50, 50, 60, 50, 70, 50, 70, 60, 60, 60, 52, 52};
        for (int i = 0; i < early.length; i += 2) {
            Touch.send(crop, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, early[i], early[i + 1]);
        }
        assertEquals(View.INVISIBLE, done.getVisibility());
        assertEquals(6, points.size());
        // Four more points away from the start make ten; the next one on the start closes.
        float[] more = {80, 80, 90, 90, 80, 100, 60, 90, 52, 51};
        for (int i = 0; i < more.length; i += 2) {
            Touch.send(crop, down, MotionEvent.ACTION_MOVE, more[i], more[i + 1]);
        }
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertEquals(11, points.size());
        assertSame(points.get(0), points.get(10));
        // A release after the loop has closed adds nothing.
        Touch.send(crop, down, MotionEvent.ACTION_UP, 52, 51);
        assertEquals(11, points.size());

        // Released far from the start: 13 points close the loop, 12 leave it open.
        reset.performClick();
        // line(12) gives 12 positions and drag sends 13 events, so 13 points are stored and the
        // release appends the first point again, making 14 entries.
        Touch.drag(crop, line(13 - 1));
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(14, points.size());
        assertSame(points.get(0), points.get(13));

        reset.performClick();
        // One event fewer leaves 12 points, too few to close on release: the buttons stay hidden
        // and nothing is appended.
        Touch.drag(crop, line(12 - 1));
        assertEquals(View.INVISIBLE, done.getVisibility());
        assertEquals(View.INVISIBLE, reset.getVisibility());
        assertEquals(12, points.size());
    }

    /** n touch positions along a straight line, 10 px apart (drag sends n + 1 events). */
    private static float[] line(int n) {
        // line(3), for example, gives (10,100), (20,100) and (30,100).
        float[] xy = new float[n * 2];
        for (int i = 0; i < n; i++) {
            xy[2 * i] = 10 + 10 * i;
            xy[2 * i + 1] = 100;
        }
        return xy;
    }

    @Test
    public void cropTipStaysAwayOnceDoNotShowIsChecked() {
        Const.threebitmap = photo();
        // Unchecked: dismissing leaves the tip on for the next time; cancel closes the screen.
        Cutimages first = Robolectric.buildActivity(Cutimages.class).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btnDismiss).performClick();
        assertFalse(tip.isShowing());
        first.findViewById(R.id.cropcancle).performClick();
        assertTrue(first.isFinishing());

        Cutimages second = Robolectric.buildActivity(Cutimages.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        // Dismissing without the tick leaves the tip on, so the second screen builds a new dialog
        // and shows it.
        assertNotSame(tip, again);
        assertTrue(again.isShowing());
        // Ticking the box before dismissing turns the tip off, and the choice outlasts the
        // activity.
        again.findViewById(R.id.checkDoNotShow).performClick();
        again.findViewById(R.id.btnDismiss).performClick();
        second.findViewById(R.id.cropcancle).performClick();

        Robolectric.buildActivity(Cutimages.class).setup();
        idle();
        // The third screen creates no dialog at all: the latest dialog is still the second one,
        // and it is not showing.
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(again.isShowing());
    }

    @Test
    public void trimBitmapKeepsExactlyTheContent() {
        // The content spans x 20 to 79 and y 10 to 89, so the trimmed bitmap is 60 by 80, with
        // each coloured pixel in one of its corners.
        Bitmap inner = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        inner.setPixel(20, 10, Color.RED);
        inner.setPixel(79, 10, Color.GREEN);
        inner.setPixel(20, 89, Color.BLUE);
        inner.setPixel(79, 89, Color.YELLOW);
        Bitmap trimmed = Const.TrimBitmap(inner);
        assertEquals(60, trimmed.getWidth());
        assertEquals(80, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
        assertEquals(Color.GREEN, trimmed.getPixel(59, 0));
        assertEquals(Color.BLUE, trimmed.getPixel(0, 79));
        assertEquals(Color.YELLOW, trimmed.getPixel(59, 79));

        // Content that touches the top-left edge, from (0,0) to (9,9), must give 10 by 10, so
        // bounds that start at zero are kept.
        Bitmap edge = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        edge.setPixel(0, 0, Color.RED);
        edge.setPixel(9, 9, Color.BLUE);
        trimmed = Const.TrimBitmap(edge);
        assertEquals(10, trimmed.getWidth());
        assertEquals(10, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
        assertEquals(Color.BLUE, trimmed.getPixel(9, 9));
    }
}
