// Stand-in for GPUImage's GPUImageSharpenFilter (a GPU renderer that cannot run here): gives back an unchanged copy.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    public void setSharpness(float sharpness) {
    }
}
