package jp.co.cyberagent.android.gpuimage;

/** Stand-in: inverts each colour channel. */
public class GPUImageColorInvertFilter extends GPUImageFilter {
    public GPUImageColorInvertFilter() {
        colorMatrix = new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0};
    }
}
