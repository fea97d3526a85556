// Stand-in for GPUImage's overlay blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageOverlayBlendFilter() {
        super(BlendMode.OVERLAY);
    }
}
