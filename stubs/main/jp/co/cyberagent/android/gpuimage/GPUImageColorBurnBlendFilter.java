// Stand-in for GPUImage's color burn blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageColorBurnBlendFilter() {
        super(BlendMode.COLOR_BURN);
    }
}
