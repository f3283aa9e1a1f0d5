// Stand-in for GPUImage's filter base class (a GPU renderer that cannot run here): a filter is a
// colour matrix applied by GPUImage, or none for an unchanged copy.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    ColorMatrix colorMatrix;
}
