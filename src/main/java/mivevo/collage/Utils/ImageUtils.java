package mivevo.collage.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads gallery pictures small enough to edit: the file is decoded sampled down by a power of two
 * until neither side exceeds MAX_SIDE.
 */
public class ImageUtils {

    private static final int MAX_SIDE = 1024;
    private static ImageUtils instance;

    public static ImageUtils getInstant() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * For example a 3000 x 2000 picture is decoded at a sample size of 4, as 750 x 500. Returns
     * null when the file cannot be decoded.
     */
    public Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
