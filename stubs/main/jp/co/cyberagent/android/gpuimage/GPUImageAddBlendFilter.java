// Stand-in for GPUImage's add blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageAddBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageAddBlendFilter() {
        super(BlendMode.PLUS);
    }
}
