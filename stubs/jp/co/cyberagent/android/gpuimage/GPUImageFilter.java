package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

/**
 * Stand-in for a GL filter. The shader texts are kept, not compiled; the colour matrix that the
 * stand-in draws with is null for a plain filter, which leaves colours as they are.
 */
public class GPUImageFilter {
    final String vertexShader;
    final String fragmentShader;
    float[] colorMatrix;

    public GPUImageFilter() {
        // The library passes pass-through shaders here, not null.
        this(null, null);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** The colour filter that the stand-in draws with, or null to leave colours as they are. */
    ColorFilter colorFilter() {
        return colorMatrix == null ? null : new ColorMatrixColorFilter(colorMatrix);
    }
}
