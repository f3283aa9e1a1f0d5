// Stand-in for GPUImage's GPUImageRGBFilter (a GPU renderer that cannot run here): scales each channel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageRGBFilter extends GPUImageFilter {
    public GPUImageRGBFilter(float red, float green, float blue) {
        colorMatrix = new ColorMatrix();
        colorMatrix.setScale(red, green, blue, 1f);
    }
}
