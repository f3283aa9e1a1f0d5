/*
 * Holds static state shared across screens: the bitmap handed to the cropping screen (threebitmap)
 * and the one it produces (sendbitmap), text style flags, colors and selections. It also offers
 * small bitmap, unit and date helpers. A value stays in these fields until another screen
 * overwrites it.
 */
package mivevo.collage.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import mivevo.collage.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Const {

    public static Bitmap sendbitmaporiginal;
    public static Typeface textfont;
    public static boolean bold = false, italic = false, underline = false, shadow = false, bolditalic, booleantext, sticker;
    public static Bitmap sendbitmap, threebitmap;
    public static boolean fromtext;
    public static boolean fromgalary;
    public static int textcolor = Color.BLACK;
    public static String textstring = "Hello";
    public static int rateCnt = 3;
    public static int imgcount;
    public static int bgcolorpositionselected;
    public static int backgroundpositionselected;
    /**
     * Glide options that show a placeholder drawable while loading and request the image at its
     * original size instead of the target view's size.
     */
    public static RequestOptions albumoption = new RequestOptions().placeholder(R.drawable.empty_place).override(Target.SIZE_ORIGINAL);
    public static float fontopacity;

    /**
     * Decodes an asset path, such as one returned by the sticker grid, into a bitmap;
     * try-with-resources closes the stream, and an IOException leaves the result null.
     */
    public static Bitmap getbitmapfromsticker(Context context, String imgname) {

        Bitmap bitmap = null;
        try (InputStream stream = context.getAssets().open(imgname)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Uses the system display density and truncates: 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Crops away rows and columns whose pixels are all 0 (fully transparent); for a 100 x 100
     * image with content spanning x 20..79 and y 10..89 the result starts at (20, 10) and is 60 x
     * 80.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        // each scan stops once a non-transparent pixel has set its edge
        int smallX = -1;
        // Pixels are compared as whole ARGB ints, so only a value of exactly 0 counts as empty.
        for (int i = 0; i < imgWidth && smallX == -1; i++) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != 0) {
                    smallX = i;
                    break;
                }
            }
        }

        // 0 doubles as the not-found marker; if content sits only in column 0, the scan runs to
        // the end and still leaves 0, which is then the correct right edge.
        int largeX = 0;
        for (int i = imgWidth - 1; i >= 0 && largeX == 0; i--) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != 0) {
                    largeX = i;
                    break;
                }
            }
        }

        int smallY = -1;
        for (int i = 0; i < imgHeight && smallY == -1; i++) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != 0) {
                    smallY = i;
                    break;
                }
            }
        }

        int largeY = 0;
        for (int i = imgHeight - 1; i >= 0 && largeY == 0; i--) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != 0) {
                    largeY = i;
                    break;
                }
            }
        }


        // The +1 makes both found edges inclusive, so a single content pixel yields a 1 x 1
        // bitmap.
        Bitmap bmpNew = Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);

        return bmpNew;
    }

    /**
     * Shifts by whole calendar days in the default time zone; negative values go back, and month
     * or year boundaries roll over.
     */
    public static Date addDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

}
