// Stand-in for GPUImage's GPUImageGaussianBlurFilter (a GPU renderer that cannot run here): gives back an unchanged copy.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
}
