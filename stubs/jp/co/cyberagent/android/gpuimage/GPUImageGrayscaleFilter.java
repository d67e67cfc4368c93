package jp.co.cyberagent.android.gpuimage;

/** Stand-in: grey by luminance. */
public class GPUImageGrayscaleFilter extends GPUImageFilter {
    public GPUImageGrayscaleFilter() {
        // The library's grayscale shader weights the channels differently from these.
        colorMatrix = new float[]{
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0};
    }
}
