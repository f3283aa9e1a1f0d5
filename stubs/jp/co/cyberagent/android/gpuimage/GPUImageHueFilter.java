// Stand-in for GPUImage's GPUImageHueFilter (a GPU renderer that cannot run here): gives back an unchanged copy.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    public GPUImageHueFilter(float hue) {
    }
}
