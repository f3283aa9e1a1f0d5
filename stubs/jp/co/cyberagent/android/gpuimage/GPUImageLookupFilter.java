// Stand-in for GPUImage's GPUImageLookupFilter (a GPU renderer that cannot run here): gives back an unchanged copy.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    public void setBitmap(Bitmap lookupTable) {
    }
}
