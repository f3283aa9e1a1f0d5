// Stand-in for GPUImage's GPUImageExposureFilter (a GPU renderer that cannot run here): scales each channel by 2 to the exposure.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageExposureFilter extends GPUImageFilter {
    public GPUImageExposureFilter(float exposure) {
        float gain = (float) Math.pow(2.0, exposure);
        colorMatrix = new ColorMatrix();
        colorMatrix.setScale(gain, gain, gain, 1f);
    }
}
