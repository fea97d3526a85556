// Stand-in for GPUImage's normal blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageNormalBlendFilter() {
        super(BlendMode.SRC_OVER);
    }
}
