// Stand-in for GPUImage's difference blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageDifferenceBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageDifferenceBlendFilter() {
        super(BlendMode.DIFFERENCE);
    }
}
