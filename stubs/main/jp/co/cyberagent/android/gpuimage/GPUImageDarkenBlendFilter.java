// Stand-in for GPUImage's darken blend (see GPUImage).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageDarkenBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageDarkenBlendFilter() {
        super(BlendMode.DARKEN);
    }
}
