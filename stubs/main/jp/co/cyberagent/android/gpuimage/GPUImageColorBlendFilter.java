// Stand-in for GPUImage's color blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageColorBlendFilter() {
        super(BlendMode.COLOR);
    }
}
