// Stand-in for GPUImage's lighten blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageLightenBlendFilter() {
        super(BlendMode.LIGHTEN);
    }
}
