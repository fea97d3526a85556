// Stand-in for GPUImage's screen blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageScreenBlendFilter() {
        super(BlendMode.SCREEN);
    }
}
