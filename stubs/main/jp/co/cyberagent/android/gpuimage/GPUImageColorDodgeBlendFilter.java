// Stand-in for GPUImage's color dodge blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageColorDodgeBlendFilter() {
        super(BlendMode.COLOR_DODGE);
    }
}
