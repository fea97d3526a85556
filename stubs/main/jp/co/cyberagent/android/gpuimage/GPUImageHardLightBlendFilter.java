// Stand-in for GPUImage's hard light blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageHardLightBlendFilter() {
        super(BlendMode.HARD_LIGHT);
    }
}
