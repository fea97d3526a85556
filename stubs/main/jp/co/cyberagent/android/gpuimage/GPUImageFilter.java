// Stand-in for GPUImage's filter (see GPUImage): the plain filter draws the picture unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class GPUImageFilter {
    void draw(Canvas canvas, Bitmap source) {
        canvas.drawBitmap(source, 0, 0, null);
    }
}
