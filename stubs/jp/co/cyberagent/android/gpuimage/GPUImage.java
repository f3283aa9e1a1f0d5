// Stand-in for the GPUImage library (a GPU renderer that cannot run here): it applies the current
// filter's colour matrix on the CPU; filters without one give back an unchanged copy.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (filter.colorMatrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix));
        }
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
