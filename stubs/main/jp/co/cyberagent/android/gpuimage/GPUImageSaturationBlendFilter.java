// Stand-in for GPUImage's saturation blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageSaturationBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageSaturationBlendFilter() {
        super(BlendMode.SATURATION);
    }
}
