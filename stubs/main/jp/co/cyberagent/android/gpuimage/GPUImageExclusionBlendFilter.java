// Stand-in for GPUImage's exclusion blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageExclusionBlendFilter() {
        super(BlendMode.EXCLUSION);
    }
}
