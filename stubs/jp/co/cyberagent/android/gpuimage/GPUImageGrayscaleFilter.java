// Stand-in for GPUImage's GPUImageGrayscaleFilter (a GPU renderer that cannot run here): removes the colour.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
    public GPUImageGrayscaleFilter() {
        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);
    }
}
