// Stand-in for GPUImage's GPUImageGammaFilter (a GPU renderer that cannot run here): gives back an unchanged copy.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    public GPUImageGammaFilter(float gamma) {
    }
}
