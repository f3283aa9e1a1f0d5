// Stand-in for GPUImage's GPUImageHazeFilter (a GPU renderer that cannot run here): gives back an unchanged copy.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHazeFilter extends GPUImageFilter {
}
