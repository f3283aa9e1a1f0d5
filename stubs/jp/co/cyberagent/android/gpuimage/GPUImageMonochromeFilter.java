// Stand-in for GPUImage's GPUImageMonochromeFilter (a GPU renderer that cannot run here): the pixel's luminance tinted with the colour, mixed in by the intensity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageMonochromeFilter extends GPUImageFilter {
    public GPUImageMonochromeFilter(float intensity, float[] color) {
        float[] luminance = {0.2125f, 0.7154f, 0.0721f};
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[row * 5 + col] = intensity * color[row] * luminance[col] + (row == col ? 1f - intensity : 0f);
            }
        }
        m[18] = 1f;
        colorMatrix = new ColorMatrix(m);
    }
}
