package mivevo.collage;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives touches through a view's dispatchTouchEvent as a finger would, in that view's own
 * coordinates (pass the decor view and window coordinates to go through the whole screen).
 */
final class Touch {
    private Touch() {
    }

    /** Window position of a point inside a view: {x, y}. */
    static float[] inWindow(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + x, at[1] + y};
    }

    static boolean send(View target, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean handled = target.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** DOWN then UP at one point. */
    static void tap(View target, float x, float y) {
        long down = SystemClock.uptimeMillis();
        send(target, down, MotionEvent.ACTION_DOWN, x, y);
        send(target, down, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** DOWN at the first point, a MOVE through each later one, UP at the last. */
    static void drag(View target, float... xy) {
        long down = SystemClock.uptimeMillis();
        send(target, down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            send(target, down, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        send(target, down, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
