// Stand-in for GPUImage's hue blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageHueBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageHueBlendFilter() {
        super(BlendMode.HUE);
    }
}
